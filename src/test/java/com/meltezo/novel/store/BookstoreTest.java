/*
 * Drives the store tab through the home screen: each test starts home from the launcher, reads the
 * store fragment's pager pages as lists of shown texts, and taps texts to reach the rankings, a
 * book's detail and the new and finished lists. Every check on server-fed content goes through
 * waitUntil, because the pages fill in asynchronously. Plain asserts are used only for pager
 * positions that a tap sets at once, or after a wait has already seen the data.
 */
package com.meltezo.novel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RankActivity;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RecommendTabActivity;
import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookstoreFragment;
import com.meltezo.novel.sdk.buseness.sort.fragment.LibraryFragment;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 3 and 4: the store tab, the rankings it opens and the new and finished lists.
 */
public class BookstoreTest extends StoreTestCase {

    /**
     * Finds the BookstoreFragment anywhere in home's fragment tree and takes one of its pager
     * pages; the tests treat position 0 as the female page and 1 as the male page.
     */
    private static View page(HomeActivity home, int position) {
        return page(fragment(home.getSupportFragmentManager(), BookstoreFragment.class).getView(), position);
    }

    /**
     * Counts banners through the adapter of the banner's first child, a ViewPager, rather than
     * through its child views, because a pager lays out only the pages near the current one.
     */
    private static int banners(View page) {
        ViewGroup banner = page.findViewById(R.id.banner);
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void storeTabShowsEachGendersBannersAndColumnsAndABookOpensItsDetail() {
        HomeActivity home = startHome();
        View female = page(home, 0);
        View male = page(home, 1);
        // Waits for both pages to fill first, so the two assertFalse checks below test real
        // content and not still-empty pages.
        waitUntil("both pages", () -> texts(female).contains("雨巷旧书店") && texts(male).contains("九霄剑录"));
        assertFalse(texts(female).contains("九霄剑录"));
        assertFalse(texts(male).contains("雨巷旧书店"));
        waitUntil("the banners", () -> banners(female) == 2 && banners(male) == 2);

        // the columns below the chief editor's pick, in the server's order
        CRecyclerView list = male.findViewById(R.id.recycler_view);
        // A RecyclerView binds only the rows in view, so the last column has no views for texts to
        // read until the list is scrolled to the last adapter position.
        list.getRecyclerView().scrollToPosition(list.getRecyclerView().getAdapter().getItemCount() - 1);
        waitUntil("the last column", () -> texts(male).contains("都市悬疑"));

        tap(female, "雨巷旧书店");
        BookDetailActivity detail = next(BookDetailActivity.class);
        // 0 is the fallback for a missing extra, so a detail started without "book_id" fails
        // against 1001.
        assertEquals(1001L, detail.getIntent().getLongExtra("book_id", 0));

        // the header's 分类 entry switches home to the library tab
        tap(female, "分类");
        // The switch is read from the LibraryFragment no longer being hidden, so that fragment
        // must already be in home's fragment tree.
        waitUntil("the library tab", () -> !fragment(home.getSupportFragmentManager(), LibraryFragment.class).isHidden());
    }

    /**
     * The 320dp by 320dp window keeps the ranking list taller than the screen, so the scroll below
     * reaches its end and triggers the next page.
     */
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void rankingsSwitchListsAndPage() {
        View female = page(startHome(), 0);
        waitUntil("the store header", () -> texts(female).contains("排行"));
        tap(female, "排行");
        View root = next(RankActivity.class).getWindow().getDecorView();
        waitUntil("the lists", () -> texts(root).containsAll(Arrays.asList("男生热销榜", "女生热销榜", "完本榜", "新书榜")));
        ViewPager pager = root.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // page(root, 0) reads RankActivity's own view_pager, found from its window's decor view.
        waitUntil("the first list", () -> texts(page(root, 0)).contains("九霄剑录"));

        tap(root, "女生热销榜");
        // A tab tap moves the pager synchronously, so its position is checked without a wait.
        assertEquals(1, pager.getCurrentItem());
        waitUntil("the female list", () -> texts(page(root, 1)).containsAll(Arrays.asList("雨巷旧书店", "长安月下")));
        assertFalse(texts(page(root, 1)).contains("九霄剑录"));

        // scrolled to its end, the list asks for its next page, which adds the other six of its sixteen books
        RecyclerView list = ((CRecyclerView) page(root, 1).findViewById(R.id.recycler_view)).getRecyclerView();
        // The observer is registered before the scroll, so counts holds only the changes the
        // next-page load makes.
        List<Integer> counts = rowCounts(list);
        list.scrollBy(0, 2000);
        // 16 is the final row count once the other six books are added; 11 and 10 are the changes
        // on the way, one apart because the list's row counts include a footer row.
        waitUntil("the next page", () -> counts.equals(Arrays.asList(11, 10, 16)));
    }

    @Test
    public void newAndFinishedListsShowTheirBooks() {
        View female = page(startHome(), 0);
        waitUntil("the store header", () -> texts(female).contains("新书"));
        tap(female, "新书");
        // The new-books screen opens on its male list at position 0, with the female list at
        // position 1.
        View root = next(RecommendTabActivity.class).getWindow().getDecorView();
        waitUntil("the male new books", () -> texts(page(root, 0)).containsAll(Arrays.asList("江城夜行人", "山海镇守")));
        assertTrue(texts(root).containsAll(Arrays.asList("男生新书", "女生新书")));
        tap(root, "女生新书");
        waitUntil("the female new books", () -> texts(page(root, 1)).containsAll(Arrays.asList("春风信笺", "长安月下")));
        assertFalse(texts(page(root, 1)).contains("雨巷旧书店"));

        // female is still home's store page. Starting an activity here only records the intent, so
        // home's views stay usable for a second tap.
        tap(female, "完结");
        View finished = next(RecommendTabActivity.class).getWindow().getDecorView();
        waitUntil("the finished books", () -> texts(page(finished, 0)).containsAll(Arrays.asList("九霄剑录", "雾港疑案")));
        assertTrue(texts(finished).containsAll(Arrays.asList("男生完结", "女生完结")));
        // A title from the new-books list must not show up among the finished books.
        assertFalse(texts(page(finished, 0)).contains("江城夜行人"));
    }
}
