/*
 * Relays callbacks of interface i to a SplashPresenter held in a ValueHolder, always reporting
 * result code 4. Each callback returns early once the holder is empty or release has nulled it.
 * a() sets adShown to true and a(String) sets it to false, and both call onAdRequestCallback, so
 * isAdShown tells the outcomes apart. b() asks the presenter to skip, and c() logs a click tagged
 * 1-2.
 */
package com.meltezo.novel.home.ad;

import com.baidu.mobads.i;
import com.meltezo.novel.home.presenter.SplashPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.utils.ValueHolder;

/**
 * 百度联盟开屏广告监听器
 */
public class BaiduSplashListener implements i {

    private ValueHolder<SplashPresenter> presenterRef;

    // 广告是否展示出来
    private boolean adShown;

    public BaiduSplashListener(ValueHolder<SplashPresenter> presenterRef) {
        this.presenterRef = presenterRef;
    }

    private boolean isDetached() {
        return presenterRef == null || presenterRef.getValue() == null;
    }

    // 广告展示
    @Override
    public void a() {
        if (isDetached()) {
            return;
        }
        this.adShown = true;
        presenterRef.getValue().onAdRequestCallback(4);
    }

    // 广告失败
    @Override
    public void a(String s) {
        if (isDetached()) {
            return;
        }
        this.adShown = false;
        presenterRef.getValue().onAdRequestCallback(4);
    }

    // 广告结束
    @Override
    public void b() {
        if (isDetached()) {
            return;
        }
        presenterRef.getValue().skipAd();
    }

    // 广告点击
    @Override
    public void c() {
        if (isDetached()) {
            return;
        }
        AdEventTracker.trackSplashAd("click", "1-2");
    }

    public boolean isAdShown() {
        return adShown;
    }

    /**
     * After this, every callback returns early because presenterRef is null.
     */
    public void release() {
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }
}
