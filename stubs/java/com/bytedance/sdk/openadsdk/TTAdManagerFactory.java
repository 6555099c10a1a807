/*
 * Stand-in for the Pangle (Bytedance) ad SDK's TTAdManagerFactory, written from the app's calls:
 * it hands out the one TTAdManager. No network, no money.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return MANAGER;
    }
}
