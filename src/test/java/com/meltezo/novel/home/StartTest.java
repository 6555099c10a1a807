package com.meltezo.novel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.home.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void launcherReachesHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        final Intent[] next = new Intent[1];
        waitUntil("next screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        System.out.println("NEXT " + next[0]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        waitUntil("x", () -> false);
    }
}
