/*
 * Stand-in for the Baidu ad SDK's splash ad (shrunk name h_2, as the app calls it), written from the
 * app's calls. Made, it loads and shows at once on the main thread: for the known place id it adds a
 * solid placeholder view saying it is an ad to the container, reports it shown, and after its time
 * reports it dismissed; any other place id gets the failure callback. No network, no money.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class h_2 {

    /**
     * The place id this stand-in has splash ads for; the stand-in server's config uses it.
     */
    private static final String SPLASH_PLACE_ID = "2000001";

    /**
     * How long the splash ad shows.
     */
    private static final long SHOW_MILLIS = 5000;

    public h_2(final Context context, final ViewGroup container, final i listener, final String adPlaceId,
               final boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!SPLASH_PLACE_ID.equals(adPlaceId)) {
                    listener.a("no ad for place id " + adPlaceId);
                    return;
                }
                TextView adView = new TextView(context);
                adView.setText("广告");
                adView.setTextSize(24);
                adView.setTextColor(Color.WHITE);
                adView.setGravity(Gravity.CENTER);
                adView.setBackgroundColor(0xFFE53935);
                if (canClick) {
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.c();
                        }
                    });
                }
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.a();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.b();
                    }
                }, SHOW_MILLIS);
            }
        });
    }
}
