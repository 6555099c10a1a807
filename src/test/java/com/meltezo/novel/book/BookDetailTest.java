/*
 * Opens book detail screens for known and unknown books and checks what they show and where their
 * buttons lead. Each test starts the screen through open(), which waits until the data or the
 * error view is there. Steps that depend on data still loading are retried inside waitUntil by
 * clicking on every poll, and reader checks go through readerPage.
 */
package com.meltezo.novel.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.reader.core.widget.PageView;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/**
 * Book detail as the store opens it: BookDetailActivity.start(context, from, bookId).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class BookDetailTest extends AppTestCase {

    private static BookDetailActivity open(long bookId) {
        // The second argument names where the screen was opened from.
        BookDetailActivity.start(RuntimeEnvironment.getApplication(), "书城", bookId);
        BookDetailActivity detail = startNext(BookDetailActivity.class);
        // Either outcome ends the wait, so the unknown-book test can use open() too.
        waitUntil("the detail", () -> text(detail, R.id.tv_name).length() > 0 || detail.findViewById(R.id.rl_error).isShown());
        return detail;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first text page the reader shows, once it has one. */
    static String readerPage(ReaderActivity reader) {
        PageView pageView = reader.findViewById(R.id.page_view);
        // More than one child, with a tagged text view on the first, means a page has been laid
        // out.
        waitUntil("a page", () -> pageView.getChildCount() > 1 && pageView.getChildAt(0).findViewWithTag("tag_text") != null);
        // Joins the chapter name and the page text with |, so one startsWith checks both.
        return ((TextView) pageView.getChildAt(0).findViewById(R.id.tv_chapter_name)).getText() + "|"
                + ((TextView) pageView.getChildAt(0).findViewWithTag("tag_text")).getText();
    }

    @Test
    public void showsTheBookFromTheServer() {
        BookDetailActivity detail = open(1002);
        assertEquals("长安月下", text(detail, R.id.tv_name));
        assertTrue(text(detail, R.id.tv_allonym).startsWith("沈青禾"));
        assertEquals("古代言情", text(detail, R.id.tv_category));
        assertEquals("3", text(detail, R.id.tv_catalog_num));
        // Formatting the same milliseconds here keeps the expectation in the JVM's own time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1733011200000L), text(detail, R.id.tv_update_time));
        assertTrue(text(detail, R.id.tv_desc).startsWith("太医署最年轻的女医官苏婉宁"));
        assertTrue(detail.findViewById(R.id.tv_add_bookshelf).isClickable());
    }

    @Test
    public void catalogListsTheChaptersAndOpensTheReaderAtTheChosenOne() {
        BookDetailActivity detail = open(1003);
        // The click is repeated until the dialog exists, since the catalog may still be loading.
        waitUntil("the catalog", () -> {
            detail.findViewById(R.id.rl_catalog).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("共3章", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        RecyclerView list = ((CRecyclerView) dialog.findViewById(R.id.recycler_view)).getRecyclerView();
        waitUntil("the rows", () -> list.getChildCount() == 3);
        assertEquals("第二章 石桥", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // Row 1 is the second chapter; choosing it should close the dialog and start the reader
        // there.
        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(readerPage(startNext(ReaderActivity.class)).startsWith("第二章 石桥|　　第二章 石桥"));
    }

    @Test
    public void readOpensTheReaderAtTheFirstChapter() {
        BookDetailActivity detail = open(2001);
        // The non-short-circuit & clicks on every poll and then checks for a started activity;
        // peek leaves the intent queued for startNext.
        waitUntil("the catalog", () -> detail.findViewById(R.id.tv_go_read).performClick()
                & shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(readerPage(startNext(ReaderActivity.class)).startsWith("第一章 零点的乘客|　　第一章 零点的乘客"));
    }

    @Test
    public void addToShelfPutsTheBookOnTheShelfOnce() {
        BookDetailActivity detail = open(2002);
        View add = detail.findViewById(R.id.tv_add_bookshelf);
        // Clicking stops as soon as the button turns unclickable, which is how the screen marks a
        // book already on the shelf.
        waitUntil("the catalog", () -> {
            add.performClick();
            return !add.isClickable();
        });
        // BookshelfManager is reached through getInstance, so the second screen sees the same
        // shelf.
        assertTrue(BookshelfManager.getInstance().hasBook(2002));
        // Opened again, the page shows the book as already on the shelf.
        BookDetailActivity again = open(2002);
        waitUntil("the shelf state", () -> !again.findViewById(R.id.tv_add_bookshelf).isClickable());
    }

    @Test
    public void anUnknownBookShowsTheErrorStateAndRetries() {
        // The test treats this id as one the server does not know, so open() returns on the error
        // view.
        BookDetailActivity detail = open(999999);
        assertEquals("", text(detail, R.id.tv_name));
        // Counting toasts before the click lets the wait tell the retry's message from any earlier
        // one.
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.rl_error).performClick();
        waitUntil("the retry's answer", () -> ShadowToast.shownToastCount() > toasts);
        // The retry fails as well, so the error view must still be showing.
        assertTrue(detail.findViewById(R.id.rl_error).isShown());
    }
}
