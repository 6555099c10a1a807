/*
 * Stand-in for the Pangle (Bytedance) ad SDK's TTNativeAd, written from the app's calls: a plain
 * placeholder ad with a title, a description and one large image of its own. Registering its views
 * reports the show, and a tap on a registered view reports the click.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {

    /**
     * A 2x1 orange picture carried in the URL itself, so showing it needs no network.
     */
    private static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR42mP4ukwZiAAN3QN9D1nyPwAAAABJRU5ErkJggg==";

    /**
     * 3 = one large image; 3 = the tap opens a landing page.
     */
    private static final int IMAGE_MODE_LARGE = 3;
    private static final int INTERACTION_LANDING_PAGE = 3;

    TTNativeAd() {
    }

    public String getTitle() {
        return "占位广告";
    }

    public String getDescription() {
        return "这是一条占位广告";
    }

    public TTImage getIcon() {
        return new TTImage(IMAGE_URL);
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(IMAGE_URL));
        return images;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    /**
     * Taps on the click views report onAdClicked, taps on the creative views onAdCreativeClick
     * (a view in both lists reports the creative click); the show is reported right after.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        // The container is never read, and the show is posted whether or not the views ever reach
        // the screen, while the Pangle SDK reports onAdShow only once the ad is actually visible.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
