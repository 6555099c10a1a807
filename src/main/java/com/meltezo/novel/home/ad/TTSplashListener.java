/*
 * Loads a splash ad through the TTAdNative.SplashAdListener callbacks, puts its view into the
 * view's second container, and reports result code 2 to a SplashPresenter held in a ValueHolder.
 * onError and onTimeout report failure with adShown false. onSplashAdLoad attaches the view,
 * registers an interaction listener whose skip and time-over callbacks call skipAd, and then
 * reports success. Callbacks, including the inner listener's, return early once the holder is
 * empty or release has run.
 */
package com.meltezo.novel.home.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meltezo.novel.home.presenter.SplashPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.utils.ValueHolder;
import com.meltezo.novel.sdk.utils.log.Logger;

/**
 * 头条开屏广告监听器
 */
public class TTSplashListener implements TTAdNative.SplashAdListener {

    // 广告是否展示出来
    private boolean adShown;

    private ValueHolder<SplashPresenter> presenterRef;

    public TTSplashListener(ValueHolder<SplashPresenter> presenterRef) {
        this.presenterRef = presenterRef;
    }

    private boolean isDetached() {
        return presenterRef == null || presenterRef.getValue() == null;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void release() {
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }

    @Override
    public void onError(int i, String s) {
        // Logged before the detach check, so errors are still recorded after release.
        Logger.log("splash", "头条开屏广告error", "code:" + i, "msg:" + s);

        if (isDetached()) {
            return;
        }

        adShown = false;
        presenterRef.getValue().onAdRequestCallback(2);
    }

    @Override
    public void onTimeout() {
        if (isDetached()) {
            return;
        }
        adShown = false;
        presenterRef.getValue().onAdRequestCallback(2);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {

        Logger.log("Dev", Thread.currentThread().getName());

        // The splash view is read before the detach check, and if the listener is detached it is
        // dropped unused.
        View view = ttSplashAd.getSplashView();

        if (isDetached()) {
            return;
        }

        presenterRef.getValue().getView().getSecondAdContainer().removeAllViews();
        presenterRef.getValue().getView().getSecondAdContainer().addView(view);
        // Each inner callback checks isDetached on this outer listener, so release also silences
        // the interaction events.
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, int i) {
                if (isDetached()) {
                    return;
                }
                AdEventTracker.trackSplashAd("click", "1-18");
            }

            @Override
            public void onAdShow(View view, int i) {
                if (isDetached()) {
                    return;
                }
            }

            @Override
            public void onAdSkip() {
                if (isDetached()) {
                    return;
                }
                presenterRef.getValue().skipAd();
            }

            @Override
            public void onAdTimeOver() {
                if (isDetached()) {
                    return;
                }
                presenterRef.getValue().skipAd();
            }
        });

        // adShown becomes true only after the view is attached and the interaction listener
        // registered, just before success is reported.
        adShown = true;
        presenterRef.getValue().onAdRequestCallback(2);
    }

}
