/*
 * Relays splash ad events from SplashADListener to a SplashPresenter held in a ValueHolder,
 * reporting result code 1. Each callback except onADExposure first checks isDetached and does
 * nothing once the presenter is gone or release has run. onNoAD and onADPresent set adShown to
 * false and true and both call onAdRequestCallback, so isAdShown is what tells failure from
 * success. onADTick drives the countdown, onADDismissed skips, and clicks are logged as 1-1.
 */
package com.meltezo.novel.home.ad;

import com.meltezo.novel.home.presenter.SplashPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.utils.ValueHolder;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 腾讯广点通开屏广告监听器
 */
public class GdtSplashListener implements SplashADListener {

    private ValueHolder<SplashPresenter> presenterRef;

    // 广告是否展示出来
    private boolean adShown;

    public GdtSplashListener(ValueHolder<SplashPresenter> presenterRef) {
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

    @Override // 广告获取失败
    public void onNoAD(AdError adError) {
        if (isDetached()) {
            return;
        }
        this.adShown = false;
        presenterRef.getValue().onAdRequestCallback(1);
    }

    @Override // 展示成功
    public void onADPresent() {
        if (isDetached()) {
            return;
        }

        this.adShown = true;
        presenterRef.getValue().onAdRequestCallback(1);
    }

    @Override // 展示每秒回调
    public void onADTick(long millisUntilFinished) {
        if (isDetached()) {
            return;
        }
        // Integer division truncates, so 4500 ms left shows 4 and the final partial second shows
        // 0.
        presenterRef.getValue().getView().updateCountdown((int) (millisUntilFinished / 1000));
    }

    @Override // 展示消失
    public void onADDismissed() {
        if (isDetached()) {
            return;
        }
        presenterRef.getValue().skipAd();
    }

    @Override // 广告在App内部点击
    public void onADClicked() {
        if (isDetached()) {
            return;
        }
        AdEventTracker.trackSplashAd("click", "1-1");
    }

    @Override
    public void onADExposure() {

    }
}
