package com.meltezo.novel.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HobbyGuideActivity;
import com.meltezo.novel.home.activity.HobbySortGuideActivity;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScratchTest extends ScreenCase {
    @Test
    public void run() {
        logInWithWeChat();
        HobbyGuideActivity.start(RuntimeEnvironment.getApplication(), 0, true);
        HobbyGuideActivity guide = build(HobbyGuideActivity.class, opened(HobbyGuideActivity.class));
        System.out.println("GUIDE " + texts(guide));
        guide.onBackPressed();
        System.out.println("finishing after back " + guide.isFinishing());
        guide.findViewById(R.id.ll_girl).performClick();
        HobbySortGuideActivity sort = build(HobbySortGuideActivity.class, opened(HobbySortGuideActivity.class));
        CRecyclerView list = sort.findViewById(R.id.recycler_view);
        waitUntil("cats", () -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        System.out.println("SORT " + texts(sort));
        for (int i = 0; i < 3; i++) { list.getRecyclerView().findViewHolderForAdapterPosition(i).itemView.performClick(); pass(100); }
        System.out.println("SORT2 " + texts(sort));
        sort.findViewById(R.id.tv_go_read).performClick();
        opened(HomeActivity.class);
        System.out.println("done " + sort.isFinishing());
    }
}
