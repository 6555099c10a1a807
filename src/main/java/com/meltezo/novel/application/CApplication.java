/*
 * Records the process start time and initialises ContextHolder, NovelSdk and the statistics, in
 * that order, in onCreate, before any activity runs.
 */
package com.meltezo.novel.application;

import android.app.Application;

import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsInitializer;
import com.meltezo.novel.sdk.model_layer.network.config.UrlConfig;
import com.meltezo.novel.sdk.utils.ContextHolder;

/**
 * The app's Application. It sets up what the screens read from the first one on, before any
 * activity starts.
 */
public class CApplication extends Application {

    /**
     * When the process started; the splash screen reports its own start relative to it.
     */
    public static long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the splash screen's timing covers all of the setup below.
        startTime = System.currentTimeMillis();
        // Comes before the SDK and statistics set-up so code they run can already read the
        // context.
        ContextHolder.init(this);
        // Hands the application to the SDK, with its version, app key and channel, before the
        // statistics below read the SDK.
        NovelSdk.getInstance().init(this);
        SensorsInitializer.init(this, UrlConfig.getDcsUrl());
    }
}
