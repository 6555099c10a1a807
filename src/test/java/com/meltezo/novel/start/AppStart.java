/*
 * Runs the whole app in Robolectric against a StubServer and walks it like a user, logging each
 * screen's texts and saving a PNG of it; it runs as a test but asserts nothing. start points the
 * app's API and WeChat URLs at the server through system properties before any screen opens. Then,
 * for each start, it keeps a stack of open screens. follow lets the top screen run until it starts
 * another one, which is pushed; a quiet home screen gets the tab tour and ends the start, and any
 * other quiet screen is backed out and popped. All waiting goes through run, which idles the main
 * looper while real time passes.
 */
package com.meltezo.novel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's start (README), not a test: starts the stand-in server, then the launcher activity from
 * its launcher intent, in Robolectric. It follows each screen the app opens, prints the screen's
 * activity and visible texts and writes a PNG of it under target/screens/; on the home screen it
 * visits the five tabs and then presses back twice.
 * Options: -Dstarts=N starts the app N times in a row (a new user sees no launch ad: the third start
 * does), -Dskip=true presses the launch ad's skip button, -Dport=N serves the backend on port N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * A path relative to the working directory; shot numbers the PNGs across all starts of one
     * run.
     */
    private final File shots = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when -Dport is absent or not a number.
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        // Set before the first screen is built, so the app's requests go to this server.
        System.setProperty("novel.api.url", server.getBaseUrl());
        System.setProperty("novel.wechat.url", server.getBaseUrl() + "/");
        System.out.println("stand-in server at " + server.getBaseUrl());
        shots.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        for (int run = 1; run <= Integer.getInteger("starts", 1); run++) {
            System.out.println("\n===== start " + run + " =====");
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The most recently opened screen is on top; a screen is popped only after it was
            // backed out.
            Deque<Activity> screens = new ArrayDeque<>();
            screens.push(open(launcher));
            while (!screens.isEmpty()) {
                Activity current = screens.peek();
                Activity next = follow(current);
                if (next != null) {
                    screens.push(next);
                } else if (isHome(current)) {
                    tour(current);
                    break;
                } else {
                    // A screen that already finished itself is not sent back again.
                    if (!current.isFinishing()) {
                        System.out.println("[back] " + current.getClass().getSimpleName());
                        current.onBackPressed();
                    }
                    screens.pop();
                }
            }
        }
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The system tells a screen when its window has finished animating in; Robolectric does not.
        activity.onEnterAnimationComplete();
        System.out.println("\n--> " + type.getName());
        return activity;
    }

    /** Lets the screen work until it opens another one or has been quiet for a while, then shows it. */
    private Activity follow(Activity activity) throws Exception {
        boolean splash = activity.getClass().getSimpleName().equals("SplashActivity");
        // The splash gets 12 s rather than 4 s, enough for a launch ad's five-second countdown to
        // run out.
        long end = System.currentTimeMillis() + (splash ? 12000 : 4000);
        boolean skipped = false;
        while (System.currentTimeMillis() < end) {
            run(100);
            // Skip is pressed at most once, only with -Dskip=true and only while the skip view is
            // shown.
            if (splash && !skipped && Boolean.getBoolean("skip")) {
                View skip = activity.findViewById(R.id.skip_view);
                if (skip != null && skip.isShown()) {
                    show(activity, "launch ad");
                    System.out.println("[skip pressed]");
                    skip.performClick();
                    skipped = true;
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component is handled outside the app; it is logged and the current
            // screen keeps running.
            if (next != null && next.getComponent() == null) {
                System.out.println("[intent outside the app] " + next);
            } else if (next != null && next.getComponent().getClassName().endsWith("PermissionActivity")) {
                grant(open(next));
            } else if (next != null) {
                // Shows the current screen before the new one covers it.
                show(activity, null);
                return open(next);
            }
        }
        show(activity, null);
        return null;
    }

    /** The user allows what the permission screen asks for. */
    private void grant(Activity permissionScreen) {
        ShadowActivity.PermissionsRequest request = shadowOf(permissionScreen).getLastRequestedPermission();
        // Null when the permission screen asked for nothing.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            System.out.println("[permissions granted] " + java.util.Arrays.toString(request.requestedPermissions));
            // Zeros are PERMISSION_GRANTED, one for each permission asked for.
            permissionScreen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    private boolean isHome(Activity activity) {
        return activity.getClass().getSimpleName().equals("HomeActivity");
    }

    /** The five tabs of the home screen, then back twice. */
    private void tour(Activity home) throws Exception {
        // Dismisses the update dialog with its later button if it is up, so the tabs can be
        // reached.
        press(R.id.tv_cancel, "[later] update dialog");
        TabLayout tabs = home.findViewById(R.id.navigation);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            run(3000);
            show(home, "tab " + tabs.getTabAt(i).getTag());
        }
        // Back shows the quit dialog when there is a book to offer (the user taps 退出应用 there),
        // else the toast asking for a second back.
        for (int i = 1; i <= 2 && !home.isFinishing(); i++) {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            run(500);
            System.out.println("[back " + i + "] toast: " + ShadowToast.getTextOfLatestToast());
            show(home, "back " + i);
            press(R.id.tv_quit, "[quit] quit dialog");
        }
        System.out.println("home finishing: " + home.isFinishing());
    }

    /** Taps a button of the dialog on screen, if it has one with that id. */
    private void press(int id, String what) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is searched for the button.
        View button = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (button != null && button.isShown()) {
            System.out.println(what);
            button.performClick();
            run(500);
        }
    }

    /**
     * Each step moves the looper's clock 50 ms and sleeps 50 ms of real time, so background
     * threads advance too; the length is measured in real time, so run(3000) takes at most 60
     * steps.
     */
    private void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity, String label) throws Exception {
        String name = activity.getClass().getSimpleName() + (label == null ? "" : " (" + label + ")");
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        texts(root, texts);
        System.out.println("[screen] " + name + "\n  texts: " + texts);
        png(root, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("  dialog: " + dialogTexts);
            png(dialog.getWindow().getDecorView(), name + " dialog");
        }
    }

    private void texts(View view, List<String> out) {
        // A hidden view is skipped with its whole subtree, so only texts a user could see are
        // listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, so each text stays on one log line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void png(View view, String name) throws Exception {
        // createBitmap throws on a zero width or height, so views not yet laid out are skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Runs of characters outside ASCII letters, digits and U+4E00 to U+9FA5 become
        // underscores: shot 3 named HomeActivity (tab 0) is saved as 03-HomeActivity_tab_0_.png.
        File file = new File(shots, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9\\u4e00-\\u9fa5]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file.getPath());
    }
}
