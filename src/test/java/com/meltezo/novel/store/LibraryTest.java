/*
 * Tests the library tab, reached by tapping its label on home: each gender's category page, the
 * rankings page, a category's book list with its status tabs and paging, and recovery from a
 * failed refresh. library() returns the LibraryFragment's view right after the tap, so every test
 * first waits for that view's pages to fill.
 */
package com.meltezo.novel.store;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.sort.activity.SortDetailActivity;
import com.meltezo.novel.sdk.buseness.sort.fragment.LibraryFragment;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Job 5: the library tab and a category's books.
 */
public class LibraryTest extends StoreTestCase {

    /**
     * The tap goes through home's decor view; the fragment is then looked up anywhere in home's
     * fragment tree, and its view may still be empty.
     */
    private static View library(HomeActivity home) {
        tap(home.getWindow().getDecorView(), "书库");
        return fragment(home.getSupportFragmentManager(), LibraryFragment.class).getView();
    }

    @Test
    public void libraryTabShowsBothGendersCategoriesAndTheRankings() {
        View library = library(startHome());
        // equals, not containsAll: the page must show exactly the search hint and then three
        // categories, in this order.
        waitUntil("the female categories", () -> texts(page(library, 0)).equals(Arrays.asList("搜索书名或作者", "现代言情", "古代言情", "幻想言情")));
        waitUntil("the male categories", () -> texts(page(library, 1)).equals(Arrays.asList("搜索书名或作者", "都市", "玄幻", "悬疑")));
        ViewPager pager = library.findViewById(R.id.view_pager);
        // Tab taps move the pager synchronously: position 1 for the second gender, position 2 for
        // the rankings.
        tap(library, "男频");
        assertEquals(1, pager.getCurrentItem());
        tap(library, "排行");
        assertEquals(2, pager.getCurrentItem());
        waitUntil("the rankings", () -> texts(page(library, 2)).containsAll(Arrays.asList("男生热销榜", "女生热销榜", "九霄剑录")));
    }

    /**
     * The small window makes the three rows overflow, so the scroll below reaches the list's end.
     */
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void aCategoryOpensItsBooksWhichTheTabsFilterAndWhichLoadMore() {
        View library = library(startHome());
        waitUntil("the categories", () -> texts(library).contains("现代言情"));
        tap(library, "现代言情");
        SortDetailActivity detail = next(SortDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitUntil("all its books", () -> texts(root).containsAll(Arrays.asList("现代言情", "雨巷旧书店", "春风信笺")));

        // scrolled to its end, the list shows the loading footer until the (empty) next page arrives
        RecyclerView list = ((CRecyclerView) root.findViewById(R.id.recycler_view)).getRecyclerView();
        List<Integer> counts = rowCounts(list);
        list.scrollBy(0, 2000);
        // 3 is the two books plus the loading footer; 2 follows when the empty next page removes
        // the footer and adds nothing.
        waitUntil("the next page", () -> counts.equals(Arrays.asList(3, 2)));

        tap(root, "连载");
        // Each filter wait checks both presence and absence, so a list left unfiltered does not
        // pass.
        waitUntil("the ongoing book", () -> texts(root).contains("春风信笺") && !texts(root).contains("雨巷旧书店"));
        tap(root, "完结");
        waitUntil("the finished book", () -> texts(root).contains("雨巷旧书店") && !texts(root).contains("春风信笺"));
        tap(root, "全部");
        waitUntil("all books again", () -> texts(root).containsAll(Arrays.asList("雨巷旧书店", "春风信笺")));
    }

    @Test
    public void aFailedRefreshShowsTheErrorAndItsRetryShowsTheCategoriesAgain() throws Exception {
        View library = library(startHome());
        waitUntil("the categories", () -> texts(page(library, 0)).contains("现代言情"));
        View page = page(library, 0);

        // pulled down while the server is unreachable
        int port = server().getPort();
        server().stop();
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, which starts a refresh without faking a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.rv))).onRefresh();
        // The exact list shows that the error text replaced all the categories while the search
        // hint stayed.
        waitUntil("the error", () -> texts(page).equals(Arrays.asList("搜索书名或作者", "网络不给力，点击重试")));

        StubServer.start(port);
        // A click on the error view retries; the exact list again proves that the error text is
        // gone.
        page.findViewById(R.id.rl_error).performClick();
        waitUntil("the categories again", () -> texts(page).equals(Arrays.asList("搜索书名或作者", "现代言情", "古代言情", "幻想言情")));
    }
}
