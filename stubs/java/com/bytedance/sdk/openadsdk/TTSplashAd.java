/*
 * Stand-in for the Pangle (Bytedance) ad SDK's TTSplashAd, written from the app's calls: a solid
 * placeholder view saying it is an ad. Once its listener is set it reports the show, and after its
 * time is over it reports onAdTimeOver; a tap reports the click.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {

    /**
     * How long the splash ad shows.
     */
    private static final long SHOW_MILLIS = 5000;

    /**
     * 3 = the tap opens a landing page.
     */
    private static final int INTERACTION_LANDING_PAGE = 3;

    private final TextView splashView;

    TTSplashAd(Context context) {
        splashView = new TextView(context);
        splashView.setText("广告");
        splashView.setTextSize(24);
        splashView.setTextColor(Color.WHITE);
        splashView.setGravity(Gravity.CENTER);
        splashView.setBackgroundColor(0xFFF5A623);
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, INTERACTION_LANDING_PAGE);
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(splashView, INTERACTION_LANDING_PAGE);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, SHOW_MILLIS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
