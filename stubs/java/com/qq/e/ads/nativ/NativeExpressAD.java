/*
 * Stand-in for the GDT (Tencent ads) SDK's NativeExpressAD, written from the app's calls.
 * A load answers on the main thread, like the real SDK: the known position id gets the number of
 * placeholder ad views asked for, any other position id gets onNoAD, so the app's fallback runs.
 * No network, no money.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    /**
     * The position id this stand-in has express ads for; the stand-in server's ad config and
     * assets/adConfigList.json use it.
     */
    private static final String EXPRESS_POS_ID = "1000000000000002";

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The stand-in opens no landing page, so the browser type has no effect.
     */
    public void setBrowserType(BrowserType browserType) {
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!EXPRESS_POS_ID.equals(posId)) {
                    listener.onNoAD(new AdError(-1, "no ad for position id " + posId));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(context, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);

        void onNoAD(AdError adError);
    }
}
