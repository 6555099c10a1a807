/*
 * Tests the search screen opened from home's search icon: typed-word suggestions, paged results
 * with ad rows, the empty state, history kept across screens, hot words, and hot lists leading to
 * the rankings. The helpers open the screen, submit a word through the editor's search action, and
 * unwrap a CRecyclerView into its inner RecyclerView. Rows are read both as shown texts and as
 * CellAdapter data, where the ad rows are SearchAdEntity objects.
 */
package com.meltezo.novel.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RankActivity;
import com.meltezo.novel.sdk.buseness.search.activity.SearchActivity;
import com.meltezo.novel.sdk.buseness.search.adapter.SearchAdEntity;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Job 6: search, opened from the store tab's search icon.
 */
public class SearchTest extends StoreTestCase {

    /**
     * Starts a fresh home for tests that need search only once.
     */
    private static View openSearch() {
        return openSearch(startHome());
    }

    /**
     * Takes an existing home, so the history test can open search a second time from the same
     * home.
     */
    private static View openSearch(HomeActivity home) {
        home.findViewById(R.id.iv_search).performClick();
        return next(SearchActivity.class).getWindow().getDecorView();
    }

    /**
     * setText alone only brings up suggestions, as the first test shows; the IME_ACTION_SEARCH
     * editor action is what submits the word.
     */
    private static void search(View root, String word) {
        EditText edit = root.findViewById(R.id.search_et);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * id must name a CRecyclerView, or the cast fails.
     */
    private static RecyclerView list(View root, int id) {
        return ((CRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    /**
     * The 900dp-high window lays out many result rows at once.
     */
    @Test
    @Config(qualifiers = "w320dp-h900dp")
    public void suggestionsThenPagedResultsWithTheAdRowAndAResultOpensItsDetail() {
        View root = openSearch();
        ((EditText) root.findViewById(R.id.search_et)).setText("长安");
        // Typing without submitting fills the suggestion list with a label row followed by the
        // matching entry.
        waitUntil("the name suggestion", () -> texts(list(root, R.id.recyclerView_guess)).equals(Arrays.asList("小说", "长安月下")));
        ((EditText) root.findViewById(R.id.search_et)).setText("林晚");
        waitUntil("the author suggestion", () -> texts(list(root, R.id.recyclerView_guess)).equals(Arrays.asList("作者", "林晚照")));

        // an author suggestion searches the author's books; the ad row comes first
        tap(list(root, R.id.recyclerView_guess), "林晚照");
        RecyclerView results = list(root, R.id.recyclerView_result);
        waitUntil("the results", () -> texts(results).containsAll(Arrays.asList("雨巷旧书店", "春风信笺")));
        // Picking a suggestion hides the suggestion list.
        assertEquals(View.GONE, root.findViewById(R.id.recyclerView_guess).getVisibility());
        // The ad row counts as filled once its first child is the native express ad view; 3 rows
        // are that ad row plus the two books.
        waitUntil("the ad", () -> ((ViewGroup) results.getChildAt(0)).getChildAt(0) instanceof NativeExpressADView);
        assertEquals(3, results.getAdapter().getItemCount());

        // a wider search: ten books a page, an ad row at the top and one after the fifth book
        search(root, "月");
        // 12 rows are 10 books plus the ad row at the top and the one after the fifth book.
        waitUntil("the first page", () -> results.getAdapter().getItemCount() == 12 && texts(results).contains("长安月下"));
        List<?> rows = ((CellAdapter) results.getAdapter()).getData();
        // Row 0 is the top ad and rows 1 to 5 are books, so row 6 is the second ad; getData stays
        // null until an ad arrives.
        waitUntil("both ads", () -> ((SearchAdEntity) rows.get(0)).getData() != null && ((SearchAdEntity) rows.get(6)).getData() != null);
        // the next page's two books come with an ad row of their own; scrolled down to it and back
        // at once, before its ad arrives, the first row shows its ad again, moved from the row
        // that held it
        results.scrollBy(0, 5000);
        // This loop runs main-looper tasks one at a time instead of using waitUntil, and stops as
        // soon as there are 15 rows (12 plus the new ad row and two books), so the new ad cannot
        // arrive before the check. The 20-second limit keeps it from spinning forever.
        long end = System.currentTimeMillis() + 20000;
        while (rows.size() < 15 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The next page's ad row is the first of the three rows added, at index 12, and its ad is
        // still missing.
        assertEquals(null, ((SearchAdEntity) rows.get(12)).getData());
        results.scrollBy(0, 5000);
        results.scrollBy(0, -5000);
        // Scrolling down and straight back rebinds row 0; the view it shows must be the very ad
        // object held by row 0's data.
        waitUntil("the ad back on top", () -> ((ViewGroup) results.getChildAt(0)).getChildAt(0) == ((SearchAdEntity) rows.get(0)).getData());

        // Position 11 is the last row of the first page, rows 0 to 11.
        results.scrollToPosition(11);
        waitUntil("a book of the first page", () -> texts(results).contains("剑冢听月"));
        tap(results, "剑冢听月");
        assertEquals(2011L, next(BookDetailActivity.class).getIntent().getLongExtra("book_id", 0));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        View root = openSearch();
        search(root, "无此书");
        waitUntil("the empty state", () -> texts(root.findViewById(R.id.rl_error)).contains("没有找到相关书籍"));
        // With no match, the result list is gone and only the empty state shows.
        assertEquals(View.GONE, root.findViewById(R.id.recyclerView_result).getVisibility());
    }

    @Test
    public void historyKeepsTheWordsDeletesOneAndIsCleared() {
        HomeActivity home = startHome();
        View root = openSearch(home);
        // Each search waits for its word to reach the history before the next one, which fixes the
        // order.
        for (String word : Arrays.asList("雨巷", "长安", "九霄", "雾港", "星河")) {
            search(root, word);
            waitUntil("the history of " + word, () -> texts(list(root, R.id.rv_search_history)).contains(word));
        }
        // the newest three, then all of them
        assertEquals(Arrays.asList("星河", "×", "雾港", "×", "九霄", "×"), texts(list(root, R.id.rv_search_history)));
        tap(root, "全部搜索记录");
        RecyclerView history = list(root, R.id.rv_search_history);
        waitUntil("all five", () -> texts(history).containsAll(Arrays.asList("星河", "雾港", "九霄", "长安", "雨巷")));

        // Row 1 of the expanded list is the second-newest word, the one whose deletion is checked
        // below.
        history.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        waitUntil("one deleted", () -> !texts(history).contains("雾港") && texts(history).containsAll(Arrays.asList("星河", "九霄", "长安", "雨巷")));

        // kept: a new search screen reads them back
        root.findViewById(R.id.search_tv_cancel).performClick();
        long clickable = System.currentTimeMillis() + 500;  // ViewClicks drops a view's clicks for 500 ms
        waitUntil("the search icon", () -> System.currentTimeMillis() > clickable);
        View again = openSearch(home);
        // Only three words are checked because the reopened screen shows the collapsed history,
        // now the newest three left after the deletion.
        waitUntil("the kept history", () -> texts(list(again, R.id.rv_search_history)).containsAll(Arrays.asList("星河", "九霄", "长安")));
        tap(again, "全部搜索记录");
        tap(again, "清空");
        // A cleared history hides its list, so visibility is checked directly; texts would return
        // nothing either way.
        waitUntil("no history", () -> again.findViewById(R.id.rv_search_history).getVisibility() == View.GONE);
    }

    @Test
    public void hotWordsChangeAndStartASearch() {
        View root = openSearch();
        RecyclerView words = list(root, R.id.rv_search_recommend);
        // Hot words come eight at a time.
        waitUntil("the hot words", () -> texts(words).size() == 8);
        List<String> first = texts(words);
        root.findViewById(R.id.tv_change_recommend).performClick();
        // The change button must bring a different set of eight.
        waitUntil("other hot words", () -> texts(words).size() == 8 && !texts(words).equals(first));

        String word = texts(words).get(1);
        tap(words, word);
        // Tapping a hot word puts it in the search box before searching.
        assertEquals(word, ((EditText) root.findViewById(R.id.search_et)).getText().toString());
        waitUntil("its results", () -> texts(list(root, R.id.recyclerView_result)).size() > 0);
    }

    @Test
    public void aHotListOpensTheRankings() {
        View root = openSearch();
        waitUntil("the hot lists", () -> texts(list(root, R.id.rv_hot_rank)).contains("女生热销榜"));
        tap(list(root, R.id.rv_hot_rank), "女生热销榜");
        View rank = next(RankActivity.class).getWindow().getDecorView();
        // A hot list opens the rankings with that list selected, here position 1.
        waitUntil("the female list preselected", () -> ((ViewPager) rank.findViewById(R.id.view_pager)).getCurrentItem() == 1);

        // root is still the search screen and usable after the rankings were started; this entry
        // opens them at position 0.
        tap(root, "全部榜单 >");
        View all = next(RankActivity.class).getWindow().getDecorView();
        waitUntil("the lists", () -> texts(all).contains("女生热销榜"));
        assertEquals(0, ((ViewPager) all.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
