/*
 * Stand-in for the Pangle (Bytedance) ad SDK's TTAdNative, written from the app's calls.
 * Every load answers on the main thread, like the real SDK: a known code id gets placeholder ads,
 * any other code id gets onError, so the app's fallback runs. No network, no money.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    /**
     * The code ids this stand-in has ads for, one per kind of load; the stand-in server's ad
     * config and assets/adConfigList.json use them.
     */
    private static final String SPLASH_CODE_ID = "900000001";
    private static final String FEED_CODE_ID = "900000002";
    private static final String REWARD_VIDEO_CODE_ID = "900000003";

    private static final int NO_AD = -1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!FEED_CODE_ID.equals(adSlot.codeId)) {
                    listener.onError(NO_AD, "no ad for code id " + adSlot.codeId);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.adCount; i++) {
                    ads.add(new TTFeedAd());
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    /**
     * Answers at once, well inside any timeout.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        // onTimeout is never called in this stub, because the timeout argument is never read.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!SPLASH_CODE_ID.equals(adSlot.codeId)) {
                    listener.onError(NO_AD, "no ad for code id " + adSlot.codeId);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!REWARD_VIDEO_CODE_ID.equals(adSlot.codeId)) {
                    listener.onError(NO_AD, "no ad for code id " + adSlot.codeId);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot.rewardName, adSlot.rewardAmount));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
