/*
 * Gives the ad SDK a download listener object. The constructor takes a Context but keeps nothing.
 */
package com.meltezo.novel.sdk.model_layer.data.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Global download listener handed to the Pangle ad manager by TTAdInitializer. The ad SDK's
 * downloads need no app-side handling, so it reacts to nothing.
 */
public class AppDownloadListener implements TTAppDownloadListener {

    public AppDownloadListener(Context context) {
    }
}
