/*
 * Stand-in for the GDT (Tencent ads) SDK's SplashAD, written from the app's calls. Made with a
 * container, it loads and shows at once on the main thread: for the known position id it adds a
 * solid placeholder view saying it is an ad, reports present and exposure, ticks every second and
 * is dismissed after its time; any other position id gets onNoAD. No network, no money.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /**
     * The position id this stand-in has splash ads for; the stand-in server's config uses it.
     */
    private static final String SPLASH_POS_ID = "1000000000000001";

    /**
     * How long the splash ad shows, and the time between two ticks.
     */
    private static final long SHOW_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;

    /**
     * The fetch delay is not waited for: the answer comes at once.
     */
    public SplashAD(final Activity activity, final ViewGroup container, String appId, final String posId,
                    final SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!SPLASH_POS_ID.equals(posId)) {
                    listener.onNoAD(new AdError(-1, "no ad for position id " + posId));
                    return;
                }
                TextView adView = new TextView(activity);
                adView.setText("广告");
                adView.setTextSize(24);
                adView.setTextColor(Color.WHITE);
                adView.setGravity(Gravity.CENTER);
                adView.setBackgroundColor(0xFF1E88E5);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onADPresent();
                listener.onADExposure();
                tick(SHOW_MILLIS);
            }
        });
    }

    private void tick(final long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(millisUntilFinished);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(millisUntilFinished - TICK_MILLIS);
            }
        }, TICK_MILLIS);
    }
}
