/*
 * Stand-in for the Pangle (Bytedance) ad SDK's TTImage, written from the app's calls: one image of
 * an ad, by URL.
 */
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
