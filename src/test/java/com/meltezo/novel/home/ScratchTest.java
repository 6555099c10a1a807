package com.meltezo.novel.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.home.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScratchTest extends AppTestCase {

    static void dump(View v, String indent, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", sb);
    }
    static String texts(View v) { StringBuilder sb = new StringBuilder(); dump(v, "", sb); return sb.toString(); }

    static void idle(long ms) { long end = System.currentTimeMillis() + ms; waitUntil("idle", () -> System.currentTimeMillis() > end); }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        for (int run = 0; run < 3; run++) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            final Intent[] next = new Intent[1];
            final long t0 = System.currentTimeMillis();
            waitUntil("next screen", () -> {
                System.out.println("SPLASH " + (System.currentTimeMillis() - t0) + " " + texts(splash.getWindow().getDecorView()));
                return (next[0] = shadowOf(app).getNextStartedActivity()) != null; });
            System.out.println("NEXT " + next[0] + " after " + (System.currentTimeMillis() - t0));
            idle(1000);
            System.out.println("NEXT2 " + shadowOf(app).getNextStartedActivity());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        idle(3000);
        System.out.println("HOME " + texts(home.getWindow().getDecorView()));
        System.out.println("DIALOG " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        System.out.println("STARTED " + shadowOf(app).getNextStartedActivity());
        TabLayout tabs = home.findViewById(R.id.navigation);
        for (int i = 0; i < 5; i++) {
            ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            idle(2000);
            System.out.println("TAB " + i + " " + texts(home.findViewById(R.id.container)));
        }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
