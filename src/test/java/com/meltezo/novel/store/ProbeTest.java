package com.meltezo.novel.store;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.meltezo.novel.AppTestCase;
import com.meltezo.novel.home.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProbeTest extends AppTestCase {
    @Test
    public void probe() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        long t = System.currentTimeMillis();
        waitUntil("next", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        System.out.println("PROBE next=" + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() + " after " + (System.currentTimeMillis() - t));
    }
}
