/*
 * Stand-in for the Baidu ad SDK's native ad loader (shrunk name a_2, listener a_3, as the app calls
 * them), written from the app's calls. A request answers on the main thread, like the real SDK:
 * the known place id gets three placeholder ads, any other place id gets the failure callback, so
 * the app's fallback runs. No network, no money.
 */
package com.baidu.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /**
     * The place id this stand-in has native ads for; the stand-in server's ad config and
     * assets/adConfigList.json use it.
     */
    private static final String NATIVE_PLACE_ID = "2000002";

    private static final int ADS_PER_REQUEST = 3;

    private final String placeId;
    private a_3 listener;

    public a_2(Context context, String placeId, a_3 listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * Makes the request; after a() (destroy) the answer is dropped.
     */
    public void a(f parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!NATIVE_PLACE_ID.equals(placeId)) {
                    listener.a(d_2.a);
                    return;
                }
                List<e> ads = new ArrayList<>();
                for (int i = 0; i < ADS_PER_REQUEST; i++) {
                    ads.add(new e());
                }
                listener.a(ads);
            }
        });
    }

    /**
     * Destroys the loader: a pending answer is no longer delivered.
     */
    public void a() {
        listener = null;
    }

    /**
     * a(List) receives the loaded ads, a(d_2) the failure.
     */
    public interface a_3 {
        void a(List<e> ads);

        void a(d_2 errorCode);
    }
}
