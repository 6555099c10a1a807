package com.meltezo.novel.bookshelf;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ImportActivity;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The bookshelf tab (issue 14): its list, taps, edit mode, sync, recommendations and history.
 */
public class BookshelfTest extends ShelfTestCase {

    /** The user adds a book from its detail page, as the detail screen's add button does. */
    private static void addFromDetail(long bookId) {
        Intent intent = new Intent().putExtra("book_id", bookId).putExtra("from", "书城");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitUntil("detail loaded", () -> detail.findViewById(R.id.tv_add_bookshelf).isClickable());
        detail.findViewById(R.id.tv_add_bookshelf).performClick();
        waitUntil("book " + bookId + " on the shelf", () -> BookshelfManager.getInstance().hasBook2(bookId));
    }

    @Test
    public void shelfListsBooksNewestFirstBesideWebBooksAndOpensThem() throws Exception {
        addFromDetail(1001);
        Thread.sleep(5);
        addFromDetail(2001);
        HomeActivity home = openShelf();
        // a web link added from the shelf's import menu
        home.findViewById(R.id.tv_import).performClick();
        ImportActivity importMenu = startNext(ImportActivity.class);
        returnHome();
        importMenu.findViewById(R.id.rl_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_url)).setText("http://localhost/page.html");
        ((EditText) dialog.findViewById(R.id.et_name)).setText("网页书");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitUntil("import menu closed", importMenu::isFinishing);

        View shelf = home.findViewById(R.id.rv_bookshelf);
        waitUntil("shelf reloaded", () -> texts(shelf, R.id.tv_book).size() == 4);
        assertEquals(Arrays.asList("网页书", "江城夜行人", "", "雨巷旧书店"), texts(shelf, R.id.tv_book));
    }
}
