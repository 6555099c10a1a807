/*
 * Opens online books by id in ReaderActivity and drives it with made-up touches on the page view.
 * The tests check paging with ad pages, the turn animations, the catalog drawer, night mode, the
 * reading settings and the add-to-shelf prompt with the kept position. The helpers build on one
 * another. touch sends one MotionEvent, and tap and swipe combine touches and then wait until page
 * reports a settled page. page returns null while the turn overlay is up and draws a frame each
 * time, so the animation moves on. read, page and tap are shared with LocalReaderTest and
 * RewardVideoTest.
 */
package com.meltezo.novel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.book.view.AddBookshelfDialog;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderNoNextActivity;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;
import com.meltezo.novel.sdk.buseness.reader.core.widget.PageView;
import com.meltezo.novel.sdk.buseness.reader.core.widget.PageView2;
import com.meltezo.novel.sdk.buseness.reader.view.ReadSettingDialog;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader for online books, opened the way the detail page and the shelf open it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class ReaderTest extends AppTestCase {

    /**
     * ReaderPrefs is a shared singleton that the tests change, so each test ends by putting back
     * the start values the next test's reading and stepping assume.
     */
    @After
    public void resetSettings() {
        ReaderPrefs.getInstance().setTextSizeSp(20);
        ReaderPrefs.getInstance().setLineSpacingDp(15);
        ReaderPrefs.getInstance().setBgColor(-1);
        ReaderPrefs.getInstance().setNightMode(false);
        ReaderPrefs.getInstance().setAnimMode(0);
    }

    /**
     * Used by the other reader tests too; startNext builds the reader that ReaderActivity.start
     * launched, and the method returns only once a page is up.
     */
    static ReaderActivity read(long bookId) {
        // The app's start loads the ad config before any book is opened.
        // Polled through getChapterEndAloneAds, which, unlike getReadAds, starts no further request.
        AdConfigManager.getInstance().loadConfig();
        waitUntil("the ad config", () -> AdConfigManager.getInstance().getChapterEndAloneAds() != null);
        ReaderActivity.start(RuntimeEnvironment.getApplication(), "书架", bookId);
        ReaderActivity reader = startNext(ReaderActivity.class);
        waitUntil("the first page", () -> page(reader) != null);
        return reader;
    }

    /** The page on screen: "chapter|text", "AD" for an ad page, null while none is shown. */
    static String page(Activity reader) {
        PageView pageView = reader.findViewById(R.id.page_view);
        View page = pageView.getChildAt(0);
        // A visible overlay means a turn is still running; drawing a frame moves it on, and null
        // tells the caller's wait to poll again.
        if (overlay(pageView).getVisibility() == View.VISIBLE) {
            frame(reader);
            return null;
        }
        // The overlay as first child, or no child yet, leaves no readable page.
        if (page == null || page instanceof PageView2) {
            return null;
        }
        // Ad pages are recognised by their root tag, whatever ad they hold.
        if (String.valueOf(page.getTag()).startsWith("root_tag_ad")) {
            return "AD";
        }
        TextView text = page.findViewWithTag("tag_text");
        // Null while the text view is not yet laid out, so the caller keeps waiting.
        return text == null ? null : ((TextView) page.findViewById(R.id.tv_chapter_name)).getText() + "|" + text.getText();
    }

    /** Draws a frame of the screen, which moves its running animations on. */
    static boolean frame(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view; drawing into it steps the running animations.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static PageView2 overlay(PageView pageView) {
        for (int i = 0; i < pageView.getChildCount(); i++) {
            if (pageView.getChildAt(i) instanceof PageView2) {
                return (PageView2) pageView.getChildAt(i);
            }
        }
        // page depends on the overlay being a child, so its absence fails the test at once.
        throw new AssertionError("no animation overlay");
    }

    /**
     * Down time and event time are the same instant, and y = 20 puts every touch on the page's top
     * line; the always-true wait only lets queued work run after the event.
     */
    private static void touch(PageView pageView, int action, float x) {
        long now = SystemClock.uptimeMillis();
        pageView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
        waitUntil("the touch", () -> true);
    }

    /** Taps the right (forward) or left (back) side of the page's top line and waits for the turn. */
    static String tap(Activity reader, boolean forward) {
        PageView pageView = reader.findViewById(R.id.page_view);
        // Forward taps land at 90% of the width and back taps at 10%; 50% opens the menu instead.
        float x = pageView.getWidth() * (forward ? 0.9f : 0.1f);
        touch(pageView, MotionEvent.ACTION_DOWN, x);
        touch(pageView, MotionEvent.ACTION_UP, x);
        waitUntil("the turned page", () -> page(reader) != null);
        return page(reader);
    }

    /** Drags a finger across the page, leftwards to turn forward. */
    private static String swipe(Activity reader, boolean forward) {
        PageView pageView = reader.findViewById(R.id.page_view);
        int w = pageView.getWidth();
        // Forward starts at 80% and moves left in five steps of 10% to 30% (on 320 px, 256 to 96);
        // back goes from 20% to 70%.
        float from = forward ? w * 0.8f : w * 0.2f;
        touch(pageView, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++) {
            touch(pageView, MotionEvent.ACTION_MOVE, from + (forward ? -i : i) * w * 0.1f);
        }
        touch(pageView, MotionEvent.ACTION_UP, from + (forward ? -5 : 5) * w * 0.1f);
        waitUntil("the turned page", () -> page(reader) != null);
        return page(reader);
    }

    private static void openMenu(ReaderActivity reader) {
        PageView pageView = reader.findViewById(R.id.page_view);
        touch(pageView, MotionEvent.ACTION_DOWN, pageView.getWidth() / 2f);
        touch(pageView, MotionEvent.ACTION_UP, pageView.getWidth() / 2f);
        assertTrue(reader.findViewById(R.id.rl_menu).isShown());
    }

    private static ReadSettingDialog settings(ReaderActivity reader) {
        openMenu(reader);
        reader.findViewById(R.id.btn_setting).performClick();
        // The settings button opens a ReadSettingDialog, which becomes the latest dialog.
        return (ReadSettingDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagesTheBookWithAdPagesToTheEndPage() {
        ReaderActivity reader = read(1002);
        // The spinner shown while the book loads is gone once its page is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> pages = new ArrayList<>();
        pages.add(page(reader));
        assertTrue(pages.get(0).startsWith("第一章 入府|　　第一章 入府"));
        assertTrue(pages.get(0).contains("　　长安城入秋的第一场雨落下时"));
        // Paging ends when the book's end screen is started; the wait also accepts that start,
        // because the last tap may leave the page as it was.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            PageView pageView = reader.findViewById(R.id.page_view);
            float x = pageView.getWidth() * 0.9f;
            touch(pageView, MotionEvent.ACTION_DOWN, x);
            touch(pageView, MotionEvent.ACTION_UP, x);
            waitUntil("a turn", () -> page(reader) != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // A page is recorded only when it differs from the one before, so a tap that did not
            // turn adds nothing.
            if (page(reader) != null && !page(reader).equals(pages.get(pages.size() - 1))) {
                pages.add(page(reader));
            }
        }
        // The first chapter takes several pages; ads come after every fifth text page.
        assertTrue(pages.get(1).startsWith("第一章 入府|"));
        // Index 5 follows text pages 0 to 4, and index 11 follows pages 6 to 10: an ad after every
        // fifth text page.
        assertEquals("AD", pages.get(5));
        assertEquals("AD", pages.get(11));
        // Chapter-end ad pages: between the second and third chapters, and after the last one.
        int third = 0;
        while (!pages.get(third).startsWith("第三章")) {
            third++;
        }
        // The page before the third chapter's first page is the chapter-end ad, and the page
        // before that belongs to the second chapter.
        assertEquals("AD", pages.get(third - 1));
        assertTrue(pages.get(third - 2).startsWith("第二章"));
        assertEquals("AD", pages.get(pages.size() - 1));
        assertTrue(pages.get(pages.size() - 2).startsWith("第三章 旧案|"));
        assertTrue(pages.get(pages.size() - 2).endsWith("陪我把这条命赌一赌？”"));
        // The end-of-book screen opened; building it clears the way for paging back.
        startNext(ReaderNoNextActivity.class);
        // And back across the chapter ends to the first page. Paged again on the way back, the first chapter ends with
        // its own chapter-end ad page.
        int second = 0;
        while (!pages.get(second).startsWith("第二章")) {
            second++;
        }
        // Paging back shows a chapter-end ad before the second chapter too, so one is inserted
        // before its first page to match.
        pages.add(second, "AD");
        // The reader sits on the final ad (the last entry), so each back tap must give the entries
        // from the one before it down to index 0.
        for (int i = pages.size() - 2; i >= 0; i--) {
            assertEquals(pages.get(i), tap(reader, false));
        }
    }

    @Test
    public void eachAnimationTurnsPagesBothWays() {
        ReaderActivity reader = read(2002);
        String first = page(reader);
        String second = swipe(reader, true);
        // Each mode is chosen in the settings, and the same two pages must come back by swiping
        // and by tapping, both ways.
        for (int mode : new int[]{R.id.rb_slide, R.id.rb_simulation}) {
            ReadSettingDialog dialog = settings(reader);
            dialog.findViewById(mode).performClick();
            // Dismissing the dialog lets touches reach the page view.
            dialog.dismiss();
            assertEquals(first, swipe(reader, false));
            assertEquals(second, swipe(reader, true));
            assertEquals(first, tap(reader, false));
            assertEquals(second, tap(reader, true));
        }
        // The last mode chosen, rb_simulation, is stored as mode 1.
        assertEquals(1, ReaderPrefs.getInstance().getAnimMode());
    }

    @Test
    public void catalogDrawerJumpsToAChapterAndReversesItsOrder() {
        ReaderActivity reader = read(1004);
        openMenu(reader);
        reader.findViewById(R.id.btn_catalog).performClick();
        // The frame drawn on each poll moves the drawer's slide-in on until it counts as open.
        waitUntil("the drawer", () -> frame(reader) && ((DrawerLayout) reader.findViewById(R.id.dl_root)).isDrawerOpen(Gravity.START));
        RecyclerView list = ((CRecyclerView) reader.findViewById(R.id.rv_catalog)).getRecyclerView();
        // Book 1004 has three chapters, so all three rows are laid out.
        waitUntil("the rows", () -> list.getChildCount() == 3);
        assertEquals("第一章 花园", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        reader.findViewById(R.id.tv_order).performClick();
        waitUntil("the reversed rows", () -> "第三章 种子".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        list.getChildAt(0).performClick();
        // The heading repeated as the first text line marks the first page of that chapter.
        waitUntil("the chosen chapter", () -> page(reader) != null && page(reader).startsWith("第三章 种子|　　第三章 种子"));
    }

    @Test
    public void nightModeDarkensThePage() throws Exception {
        ReaderActivity reader = read(2003);
        PageView pageView = reader.findViewById(R.id.page_view);
        openMenu(reader);
        reader.findViewById(R.id.btn_night).performClick();
        // Night mode sets the page background and switches the text to the gray_6 colour resource.
        assertEquals(0xFF121317, ((ColorDrawable) pageView.getBackground()).getColor());
        TextView text = pageView.getChildAt(0).findViewWithTag("tag_text");
        assertEquals(reader.getResources().getColor(R.color.gray_6_8e8e8e), text.getCurrentTextColor());
        Thread.sleep(600);
        reader.findViewById(R.id.btn_night).performClick();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) pageView.getBackground()).getColor());
    }

    @Test
    public void settingsChangeFontBackgroundSpacingAndBrightness() {
        ReaderActivity reader = read(1001);
        PageView pageView = reader.findViewById(R.id.page_view);
        ReadSettingDialog dialog = settings(reader);
        String before = page(reader);
        dialog.findViewById(R.id.tv_font_plus).performClick();
        waitUntil("the bigger font", () -> page(reader) != null
                && ((TextView) pageView.getChildAt(0).findViewWithTag("tag_text")).getTextSize() == 26f);
        assertNotEquals(before, page(reader));
        dialog.findViewById(R.id.rb_spacing_big).performClick();
        waitUntil("the wider spacing", () -> page(reader) != null
                && ((TextView) pageView.getChildAt(0).findViewWithTag("tag_text")).getLineSpacingExtra() == 17f);
        dialog.findViewById(R.id.rb_color_eedabc).performClick();
        assertEquals(0xFFEEDABC, ((ColorDrawable) pageView.getBackground()).getColor());
        ((SeekBar) dialog.findViewById(R.id.sb_bright)).setProgress(51);
        // Progress 51 of 255 gives a window brightness of 51 / 255 = 0.2.
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void leavingOffersTheShelfAndReadingGoesOnWhereItStopped() {
        BookDetailActivity.start(RuntimeEnvironment.getApplication(), "书城", 2004L);
        BookDetailActivity detail = startNext(BookDetailActivity.class);
        // Clicks the read button on every poll until an activity starts; & evaluates both sides,
        // so the started-activity check runs whatever performClick returns.
        waitUntil("reading", () -> detail.findViewById(R.id.tv_go_read).performClick()
                & shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ReaderActivity reader = startNext(ReaderActivity.class);
        waitUntil("the first page", () -> page(reader) != null);
        String where;
        do {
            where = tap(reader, true);
        } while (!where.startsWith("第二章") || where.contains("|　　第二章"));
        // Leaving a book that is not on the shelf shows the add-to-shelf dialog; its OK button
        // adds the book and closes the reader.
        reader.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddBookshelfDialog);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(reader.isFinishing());
        assertTrue(BookshelfManager.getInstance().hasBook(2004));
        // Reading again from the same detail page must open at the page that was left.
        detail.findViewById(R.id.tv_go_read).performClick();
        ReaderActivity again = startNext(ReaderActivity.class);
        String kept = where;
        waitUntil("the kept page", () -> kept.equals(page(again)));
    }
}
