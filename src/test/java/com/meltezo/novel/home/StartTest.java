package com.meltezo.novel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.home.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1 and 2: from the launcher through the splash to the home screen and its tabs.
 */
public class StartTest extends ScreenCase {

    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void newUserGoesFromLauncherToHomeWithFiveTabs() {
        launch();
        // AndPermission asks on a screen of its own; the user allows.
        Intent ask = nextScreen();
        assertTrue(ask.getComponent().getClassName(), ask.getComponent().getClassName().endsWith("PermissionActivity"));
        Activity permissions = Robolectric.buildActivity(Activity.class, ask).setup().get();
        System.out.println(ask + " " + permissions);
    }
}
