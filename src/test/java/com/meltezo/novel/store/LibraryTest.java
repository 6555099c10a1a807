package com.meltezo.novel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.sort.activity.SortDetailActivity;
import com.meltezo.novel.sdk.buseness.sort.fragment.LibraryFragment;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job 5: the library tab and a category's books.
 */
public class LibraryTest extends StoreTestCase {

    private static View library(HomeActivity home) {
        tap(home.getWindow().getDecorView(), "书库");
        return fragment(home.getSupportFragmentManager(), LibraryFragment.class).getView();
    }

    @Test
    public void libraryTabShowsBothGendersCategoriesAndTheRankings() {
        View library = library(startHome());
        waitUntil("the female categories", () -> texts(library).containsAll(Arrays.asList("现代言情", "古代言情", "幻想言情")));
        assertFalse(texts(library).contains("都市"));
        tap(library, "男频");
        waitUntil("the male categories", () -> texts(library).containsAll(Arrays.asList("都市", "玄幻", "悬疑")));
        tap(library, "排行");
        waitUntil("the rankings", () -> texts(library).containsAll(Arrays.asList("男生热销榜", "女生热销榜")));
        System.out.println("LIB " + texts(library));
    }

    @Test
    @Config(qualifiers = "w320dp-h260dp")
    public void aCategoryOpensItsBooksWhichTheTabsFilterAndWhichLoadMore() {
        View library = library(startHome());
        waitUntil("the categories", () -> texts(library).contains("现代言情"));
        tap(library, "现代言情");
        SortDetailActivity detail = startNext(SortDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitUntil("all its books", () -> texts(root).containsAll(Arrays.asList("现代言情", "雨巷旧书店", "春风信笺")));

        CRecyclerView list = root.findViewById(R.id.recycler_view);
        list.getRecyclerView().scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root).contains("更多书籍加载中..."));
        waitUntil("the next page", () -> !texts(root).contains("更多书籍加载中..."));
        assertEquals(2, list.getRecyclerView().getAdapter().getItemCount());

        tap(root, "连载");
        waitUntil("the ongoing book", () -> texts(root).contains("春风信笺") && !texts(root).contains("雨巷旧书店"));
        tap(root, "完结");
        waitUntil("the finished book", () -> texts(root).contains("雨巷旧书店") && !texts(root).contains("春风信笺"));
        tap(root, "全部");
        waitUntil("all books again", () -> texts(root).containsAll(Arrays.asList("雨巷旧书店", "春风信笺")));
    }
}
