/*
 * Stand-in for the Pangle (Bytedance) ad SDK's TTFeedAd, written from the app's calls: the native
 * ad that a feed load hands out.
 */
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {

    TTFeedAd() {
    }
}
