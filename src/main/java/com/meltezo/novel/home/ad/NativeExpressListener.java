/*
 * Handles a native express ad request for the splash screen. It places the first loaded ad view in
 * the view's banner container and reports result code 3 to a SplashPresenter held in a
 * ValueHolder. onADLoaded and onNoAD both call onAdRequestCallback, with adLoaded telling the
 * outcomes apart, and clicks are logged as 1-1. Most callbacks return early once the holder is
 * empty or release has nulled it, and the render, exposure and close callbacks do nothing beyond
 * that check.
 */
package com.meltezo.novel.home.ad;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.meltezo.novel.home.activity.SplashActivity;
import com.meltezo.novel.home.presenter.SplashPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ValueHolder;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 腾讯广点通原生模板广告监听器
 */
public class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {

    // 广告是否加载成功
    private boolean adLoaded;

    private ValueHolder<SplashPresenter> presenterRef;

    public NativeExpressListener(ValueHolder<SplashPresenter> presenterRef) {
        this.presenterRef = presenterRef;
    }

    private boolean isDetached() {
        return presenterRef == null || presenterRef.getValue() == null;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void release() {
        if (presenterRef != null) {
            presenterRef.clear();
            presenterRef = null;
        }
    }

    /**
     * 广告加载成功，可以在此回调后进行广告展示
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (isDetached()) {
            return;
        }

        // A null or empty list counts as a failed load, while a non-empty list uses only its first
        // view. adLoaded is set before onAdRequestCallback runs, so isAdLoaded is already current
        // inside it.
        if (EmptyUtils.isNotEmpty(adList)) {
            this.adLoaded = true;
            NativeExpressADView adView = adList.get(0);
            // Clearing first keeps repeated loads from stacking ad views in the container.
            presenterRef.getValue().getView().getBannerAdContainer().removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
            presenterRef.getValue().getView().getBannerAdContainer().addView(adView); // 添加到该容器中
            // Rendering starts only after the view is attached with parent-filling, centred
            // params.
            adView.render();
        } else {
            this.adLoaded = false;
        }
        presenterRef.getValue().onAdRequestCallback(3);
    }

    /**
     * 广告渲染失败
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {
        if (isDetached()) {
            return;
        }
    }

    /**
     * 广告渲染成功
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (isDetached()) {
            return;
        }

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        if (isDetached()) {
            return;
        }
        AdEventTracker.trackSplashAd("click", "1-1");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        if (isDetached()) {
            return;
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (isDetached()) {
            return;
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * 广告加载失败
     */
    @Override
    public void onNoAD(AdError adError) {
        if (isDetached()) {
            return;
        }
        this.adLoaded = false;
        presenterRef.getValue().onAdRequestCallback(3);

        // Event 4 logs the time since the splash activity's creation, read from the static
        // SplashActivity.startTime, with the flag false. It runs after the callback and only while
        // a presenter is attached.
        AppEventTracker.trackAppRequest(4, System.currentTimeMillis() - SplashActivity.startTime, false);
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }
}
