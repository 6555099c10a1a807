/*
 * Stand-in for the Baidu ad SDK's RewardVideoAd, written from the app's calls. load() answers on the
 * main thread: the known place id is loaded, any other place id gets onAdFailed. Showing a loaded ad
 * plays no video: it reports the show, the completed play and the close with the whole video
 * watched (play scale 1.0), in that order. No network, no money.
 */
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;

public class RewardVideoAd {

    /**
     * The place id this stand-in has reward videos for; the stand-in server's /task/videoAccount
     * uses it.
     */
    private static final String REWARD_VIDEO_PLACE_ID = "2000003";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!REWARD_VIDEO_PLACE_ID.equals(adPlaceId)) {
                    listener.onAdFailed("no ad for place id " + adPlaceId);
                    return;
                }
                loaded = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    /**
     * Shows the loaded video once; a video that has not loaded is not shown.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    return;
                }
                loaded = false;
                listener.onAdShow();
                listener.playCompletion();
                listener.onAdClose(1.0f);
            }
        });
    }

    /**
     * The video is never on screen here, so it never takes the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * No video plays here, so there is nothing to pause or resume.
     */
    public void setActivityState(IXAdConstants4PDK.ActivityState activityState) {
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
