/*
 * Drives the app in Robolectric from its launcher intent through the splash screen to the home
 * screen, and checks what a user meets on the way: the permission screen, the launch ad with its
 * skip button and countdown, the five home tabs, the update dialog's download progress, the
 * recommendation cards, the quit dialog and the share flow from a book's detail page. Each screen
 * after the splash is built from the intent the screen before it started, read through nextScreen
 * or opened. So every step depends on the step before having started its activity. shown names the
 * visible fragment, so a tab click is checked by the fragment it reveals.
 */
package com.meltezo.novel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.home.activity.SplashActivity;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.recommend.activity.HomeRecommendActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1 and 2: from the launcher through the splash to the home screen and its tabs.
 */
public class StartTest extends ScreenCase {

    /**
     * Builds the splash with the launcher intent the package manager reports, so the activity gets
     * the same intent a tap on the launcher icon would give it; setup takes it through create,
     * start and resume.
     */
    private static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Returns the simple class name of the first fragment the manager holds that is not hidden, or
     * null when none is added or all are hidden, so the check only holds while home keeps exactly
     * one tab fragment unhidden.
     */
    private static String shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getClass().getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void newUserGoesFromLauncherToHomeWithFiveTabs() throws Exception {
        launch();
        // AndPermission asks on a screen of its own; the user allows.
        Intent ask = nextScreen();
        // The class comes from the intent, so whatever activity the permission library started is
        // built; asSubclass throws at once if that class is not an Activity.
        Activity permissions = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName())
                .asSubclass(Activity.class), ask).setup().get();
        // Building that screen made it ask the system for permissions, which shows up as the next
        // started intent with the request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextScreen().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass; the all-zero
        // result array means every entry is PERMISSION_GRANTED, whose value is 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // A new user sees no launch ad: the guest is registered and home opens.
        Intent next = nextScreen();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = build(HomeActivity.class, next);

        TabLayout tabs = home.findViewById(R.id.navigation);
        String[] screens = {"BookstoreFragment", "LibraryFragment", "BookshelfFragment", "LandingFragment", "UserCenterFragment"};
        StringBuilder titles = new StringBuilder();
        // Walks the tabs from last to first, so the first tab, which is already selected at start,
        // is reached after another tab has been shown; inserting each title at the front keeps the
        // titles in tab order.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            pass(200);
            assertEquals(screens[i], shown(home));
            titles.insert(0, texts(tabs.getTabAt(i).getCustomView()));
        }
        // Each title is followed by the separator, hence the trailing one.
        assertEquals("书城 | 书库 | 书架 | 福利 | 我的 | ", titles.toString());

        // The server offers a newer version: the update dialog downloads it.
        waitUntil("update dialog", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("V2.0.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request download = shadowOf(downloads).getRequest(0);
        // The download URL is built from the base URL of the server the test runs against, so the
        // update must come from that server.
        assertEquals(server().getBaseUrl() + "/files/update.apk", shadowOf(download).getUri().toString());
        // Until the size is known the progress stays at 0.
        waitUntil("progress", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载中 0%"));
        // A package larger than 21 MB: the percentage stays right.
        shadowOf(download).setTotalSize(40_000_000L);
        // 30,000,000 of 40,000,000 bytes is 75%; 30,000,000 × 100 is more than Integer.MAX_VALUE
        // (2,147,483,647), so showing 75% proves the percentage is worked out without int
        // overflow.
        shadowOf(download).setBytesSoFar(30_000_000L);
        waitUntil("the large package's progress", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载中 75%"));
        // The start-up cards the server recommends, and the activity banner of the config.
        HomeRecommendActivity cards = build(HomeRecommendActivity.class, opened(HomeRecommendActivity.class));
        cards.onEnterAnimationComplete(); // the system's call once the screen has come in
        // The screen's text is the assertion message, so a failure shows what was on the screen.
        assertTrue(texts(cards), texts(cards).contains("作者："));
        home.findViewById(R.id.iv_activity).performClick();
        assertEquals(server().getBaseUrl() + "/h5/activity.html", opened(SimpleLandingActivity.class).getStringExtra("url"));

        // Back: the quit dialog shows the server's book; its quit button leaves the app.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Waits for the quit button rather than for any dialog, because the latest dialog can
        // still be the update dialog.
        waitUntil("quit dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit).performClick();
        assertTrue(home.isFinishing());
    }

    /** Starts the app until the launch ad shows (a new user's first two starts have none). */
    private static SplashActivity launchUntilAd() {
        // Granting these up front keeps the permission screen from coming between the starts of
        // the loop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        while (true) {
            SplashActivity splash = launch();
            View skip = splash.findViewById(R.id.skip_view);
            // Either the skip view appears (an ad start) or an activity is started (a start
            // without an ad); skip is captured once for the lambda.
            waitUntil("the ad or home", () -> skip.isShown() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            if (skip.isShown()) {
                return splash;
            }
            // A start without an ad must have gone straight to home before the loop starts the app
            // again.
            assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void skippingTheLaunchAdOpensHomeOnce() {
        SplashActivity splash = launchUntilAd();
        TextView skip = splash.findViewById(R.id.skip_view);
        // A fresh launch ad's countdown reads 5.
        assertEquals("跳过 5", skip.getText().toString());
        skip.performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The ad's own countdown still runs out later; home must not open a second time.
        pass(6000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void launchAdCountsDownToHome() {
        SplashActivity splash = launchUntilAd();
        TextView skip = splash.findViewById(R.id.skip_view);
        // With no tap the countdown runs out by itself: home has been started and the label ends
        // at 0.
        waitUntil("count down", () -> skip.getText().toString().equals("跳过 2"));
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("跳过 0", skip.getText().toString());
    }

    @Test
    public void aBookSharedFromItsDetailGoesOutThroughHomesShareDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Home is started and built first, since the share from the detail page goes out through
        // home's share dialog.
        HomeActivity.start(app, 0);
        build(HomeActivity.class, opened(HomeActivity.class));
        BookDetailActivity.start(app, "书城", 1001);
        BookDetailActivity detail = build(BookDetailActivity.class, opened(BookDetailActivity.class));
        waitUntil("the book", () -> texts(detail).contains("雨巷旧书店"));
        detail.findViewById(R.id.iv_share).performClick();
        waitUntil("the share dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.item_qq) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_qq).performClick();
        // The share is seen as done through the analytics events: an AppClick event whose
        // properties name the qq channel with status 1.
        waitUntil("the share done", () -> SensorsDataAPI.sharedInstance(app).getEvents().stream().anyMatch(event ->
                event.startsWith("AppClick ") && event.contains("\"share_channel\":\"qq\"") && event.contains("\"status\":1")));
    }
}
