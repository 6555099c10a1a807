/*
 * Drives the shelf tab of the home screen from the user's side. Each test sets up state through
 * the app's own managers, the detail screen or HTTP posts to the test server. It then opens the
 * shelf with openShelf and polls with waitUntil until the visible rows match. Rows are read with
 * texts and row, and tap captures the intent a click asks for without starting that screen.
 * Server-side effects are checked by posting the list endpoints and searching the single JSON line
 * they answer. An "" in an expected list is a row that has no tv_book view.
 */
package com.meltezo.novel.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ImportActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ReadHistoryActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.database.dao.BookshelfDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bookshelf tab (issue 14): its list, taps, edit mode, sync, recommendations and history.
 */
public class BookshelfTest extends ShelfTestCase {

    /** The user adds a book from its detail page, as the detail screen's add button does. */
    private static void addFromDetail(long bookId) {
        // The detail activity is built straight from an intent carrying book_id and from, so no
        // earlier screen has to launch it.
        Intent intent = new Intent().putExtra("book_id", bookId).putExtra("from", "书城");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitUntil("book " + bookId + " on the shelf", () -> {
            // the button works once the detail and its catalog are in: the user taps again until then
            detail.findViewById(R.id.tv_add_bookshelf).performClick();
            // Success is judged on the local shelf through BookshelfManager, not on the detail
            // screen's button state.
            return BookshelfManager.getInstance().hasBook(bookId);
        });
    }

    @Test
    public void shelfListsBooksNewestFirstBesideWebBooksAndOpensThem() throws Exception {
        // Both books go on the shelf before the home screen exists, so the shelf's first load
        // already holds them.
        addFromDetail(1001);
        addFromDetail(2001);
        HomeActivity home = openShelf();
        // a web link added from the shelf's import menu
        home.findViewById(R.id.tv_import).performClick();
        // startNext takes the ImportActivity intent that the click asked for and builds that
        // screen.
        ImportActivity importMenu = startNext(ImportActivity.class);
        importMenu.findViewById(R.id.rl_link).performClick();
        // The link option opens a dialog, and the newest dialog is the one holding the URL and
        // name fields.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_url)).setText("http://localhost/page.html");
        ((EditText) dialog.findViewById(R.id.et_name)).setText("网页书");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The import menu finishing is the only sign the test has that the link was accepted.
        waitUntil("import menu closed", importMenu::isFinishing);
        // Pausing and resuming home stands for coming back from the import screens, which lets the
        // shelf reload.
        returnHome();

        View shelf = home.findViewById(R.id.rv_bookshelf);
        // Four rows: the two detail-page books, the web book and one row without a title.
        waitUntil("shelf reloaded", () -> texts(shelf, R.id.tv_book).size() == 4);
        // The web book, added last, comes first, and 2001 is listed before 1001, which was added
        // earlier.
        assertEquals(Arrays.asList("网页书", "江城夜行人", "", "雨巷旧书店"), texts(shelf, R.id.tv_book));

        // tap returns the requested intent: a stored book opens ReaderActivity with its id, and
        // the web book opens SimpleLandingActivity with its URL.
        Intent reader = tap(row(shelf, R.id.tv_book, "江城夜行人"));
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2001, reader.getLongExtra("book_id", 0));
        Intent page = tap(row(shelf, R.id.tv_book, "网页书"));
        assertEquals(SimpleLandingActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost/page.html", page.getStringExtra("url"));
    }

    @Test
    public void editModeDeletesChosenThenAllBooksAlsoOnTheServer() throws Exception {
        addFromDetail(1001);
        addFromDetail(1002);
        addFromDetail(2001);
        // The wait on the last-added book means the server already holds the whole shelf before
        // anything is deleted.
        waitUntil("shelf uploaded", () -> post("/bookshelf/listByUserId", "").contains("\"bookId\":2001"));
        HomeActivity home = openShelf();
        View shelf = home.findViewById(R.id.rv_bookshelf);
        waitUntil("shelf listed", () -> texts(shelf, R.id.tv_book).size() == 4);

        // A long press enters edit mode, and the following click selects that same row instead of
        // opening it.
        row(shelf, R.id.tv_book, "长安月下").performLongClick();
        row(shelf, R.id.tv_book, "长安月下").performClick();
        TextView remove = home.findViewById(R.id.tv_remove);
        // The remove button's label counts the chosen books: one here.
        assertEquals("删除所选（1）", remove.getText().toString());
        remove.performClick();
        waitUntil("one deleted", () -> texts(shelf, R.id.tv_book).equals(Arrays.asList("江城夜行人", "雨巷旧书店", "")));
        // A local deletion must also reach the server, so the test polls until 1002 has gone from
        // the user's list there.
        waitUntil("deleted on the server", () -> !post("/bookshelf/listByUserId", "").contains("\"bookId\":1002"));
        // After deleting, the remove bar is hidden, which shows that edit mode was left.
        assertFalse(remove.isShown());

        Thread.sleep(600); // the button drops a second tap within half a second
        home.findViewById(R.id.tv_edit).performClick();
        home.findViewById(R.id.tv_select_all).performClick();
        // Select all counts two, the books left on the shelf, so the untitled row is not counted.
        assertEquals("删除所选（2）", remove.getText().toString());
        remove.performClick();
        waitUntil("all deleted", () -> texts(shelf, R.id.tv_book).equals(Arrays.asList("")));
        // An empty bookshelfList in the server's JSON shows that every book was removed there too.
        waitUntil("all deleted on the server", () -> post("/bookshelf/listByUserId", "").contains("\"bookshelfList\":[]"));
    }

    @Test
    public void shelfTakesTheServersCopyAtStart() throws Exception {
        // 1003 is put on the server directly for the current guest, so it never passes through the
        // local database.
        post("/bookshelf/addOrUpdate", "bookId=1003&chapterId=0&chapterName=&pos=0&recordTime=1");
        // 1004 exists only in the local database and is never uploaded.
        Bookshelf localOnly = new Bookshelf();
        localOnly.setBookId(1004);
        localOnly.setName("星河尽头的花园");
        BookshelfDaoUtils.getInstance().addBook(localOnly);
        View shelf = openShelf().findViewById(R.id.rv_bookshelf);
        returnHome(); // whichever comes first at start, the sync or the shelf's first load
        // Only the server's book is expected, so the local-only book 1004 must be gone once the
        // sync has run.
        waitUntil("server's shelf shown", () -> texts(shelf, R.id.tv_book).equals(Arrays.asList("春风信笺", "")));
    }

    @Test
    public void recommendationsShowBooksAndChangeOnRequest() {
        HomeActivity home = openShelf();
        View grid = home.findViewById(R.id.rv_recommend);
        // At least three recommended titles must load before the first set is recorded.
        waitUntil("recommendations", () -> texts(grid, R.id.tv_book).size() >= 3);
        assertTrue(home.findViewById(R.id.banner).isShown());
        List<String> first = texts(grid, R.id.tv_book);
        home.findViewById(R.id.tv_change).performClick();
        // The new set must share no title with the first one, so every tile has to change, not
        // just some.
        waitUntil("other recommendations", () -> texts(grid, R.id.tv_book).size() >= 3
                && Collections.disjoint(first, texts(grid, R.id.tv_book)));
    }

    /** What the reader stores when the user reads a book. */
    private static void read(long bookId, String name, String chapter) {
        // The record is saved locally first and then uploaded by book id, the same two steps the
        // reader takes.
        ReadHistoryManager.getInstance().saveRecord(new ReadHistory(bookId, name, "", "", 1, chapter, 0, System.currentTimeMillis()));
        ReadHistoryManager.getInstance().uploadRecord(bookId);
    }

    private static void confirm() {
        // The caller must just have opened a confirmation dialog, since only the newest dialog's
        // ok button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void historyGridListsOpensAndClearsAfterConfirm() throws Exception {
        read(1002, "长安月下", "第一章 月下");
        // Waiting for the upload before opening the shelf lets the later server check observe the
        // clearing instead of a late upload.
        waitUntil("record uploaded", () -> post("/readRecord/listByUserId", "").contains("1002"));
        HomeActivity home = openShelf();
        View grid = home.findViewById(R.id.rv_read_history);
        waitUntil("history shown", () -> texts(grid, R.id.tv_book).equals(Arrays.asList("长安月下")));
        // A history tile opens the book by its id, read back from the tapped intent.
        assertEquals(1002, tap(row(grid, R.id.tv_book, "长安月下")).getLongExtra("book_id", 0));

        home.findViewById(R.id.tv_clean_history).performClick();
        // Clearing starts only once the dialog is confirmed: the clean button alone just asks.
        confirm();
        waitUntil("history hidden", () -> !home.findViewById(R.id.rl_read_history).isShown());
        // The local records must be empty as well as the history section hidden.
        assertTrue(ReadHistoryManager.getInstance().getRecords().isEmpty());
        waitUntil("cleared on the server", () -> !post("/readRecord/listByUserId", "").contains("1002"));
    }

    @Test
    public void historyScreenListsOpensClearsAfterConfirmThenOffersTheStore() {
        read(2002, "九霄剑录", "第三章 剑鸣");
        HomeActivity home = openShelf();
        ((View) ((TabLayout) home.findViewById(R.id.navigation)).getTabAt(4).getCustomView().getParent()).performClick();
        home.findViewById(R.id.rl_history).performClick();
        ReadHistoryActivity history = startNext(ReadHistoryActivity.class);
        View list = history.findViewById(R.id.recycler_view);
        waitUntil("history listed", () -> texts(list, R.id.tv_book_title).equals(Arrays.asList("九霄剑录")));
        assertEquals(Arrays.asList("第三章 剑鸣"), texts(list, R.id.tv_chapter_name));
        assertEquals(2002, tap(row(list, R.id.tv_book_title, "九霄剑录")).getLongExtra("book_id", 0));

        ArrayList<View> clear = new ArrayList<>();
        // The clear entry in the toolbar is found by its visible text rather than by an id.
        history.findViewById(R.id.toolbar).findViewsWithText(clear, "清空记录", View.FIND_VIEWS_WITH_TEXT);
        clear.get(0).performClick();
        confirm();
        // The go-to-store button appears only once the list is empty.
        waitUntil("empty history", () -> history.findViewById(R.id.tv_go_store).isShown());
        history.findViewById(R.id.tv_go_store).performClick();
        assertTrue(history.isFinishing());
        // Going to the store finishes the history screen and switches home to tab 0.
        waitUntil("store shown", () -> ((TabLayout) home.findViewById(R.id.navigation)).getSelectedTabPosition() == 0);
    }

    @Test
    public void emptyShelfShowsOnlyItsAddTileWhichOpensImport() {
        View shelf = openShelf().findViewById(R.id.rv_bookshelf);
        waitUntil("shelf listed", () -> texts(shelf, R.id.tv_book).equals(Arrays.asList("")));
        // On an empty shelf the only child is the add tile, and tapping it asks for
        // ImportActivity.
        Intent next = tap(((CRecyclerView) shelf).getRecyclerView().getChildAt(0));
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
    }
}
