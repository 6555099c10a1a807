/*
 * Shows a full-screen splash that hosts one ad view at a time and hands the ad logic to a
 * SplashPresenter. onCreate records startTime and logs launch timing. initView builds the ad
 * containers and wires the skip button, and initData starts the ad request. Ad listeners fetch the
 * containers through the getters and fill them, and showState swaps one of them into
 * splashContainer. The active flag lets onResume skip the splash when the screen comes back.
 */
package com.meltezo.novel.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.application.CApplication;
import com.meltezo.novel.home.contract.SplashContract;
import com.meltezo.novel.home.presenter.SplashPresenter;
import com.meltezo.novel.model.prefs.CommonPrefs;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

public class SplashActivity extends BaseActivity implements SplashContract.SplashView {

    /**
     * Epoch milliseconds at creation, made static so NativeExpressListener can time its failure
     * from it.
     */
    public static long startTime;

    private ViewGroup splashContainer;
    private TextView skipView;
    private ImageView splashHolder;
    private View appLogo;
    private FrameLayout firstAdContainer; // 第一个广告的容器
    private FrameLayout secondAdContainer; // 第二个广告的容器
    private FrameLayout thirdAdContainer; // 第三个广告的容器
    private FrameLayout bannerAdContainer; // 原生模板广告的容器

    /**
     * Set by markActive and by each onResume, and cleared by onPause.
     */
    public boolean active = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void markActive() {
        active = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before any content view is set, so both window calls come
        // before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Taken before super.onCreate, so the lifetime logged in onDestroy includes the base class
        // setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // Event 2 logs the gap between this creation and CApplication.startTime.
        AppEventTracker.trackAppRequest(2, startTime - CApplication.startTime, true);

        AppSettings.getInstance().incrementStartCount();
    }

    @Override
    protected void initView() {
        splashContainer = (ViewGroup) findView(R.id.splash_container);
        skipView = (TextView) findView(R.id.skip_view);
        splashHolder = (ImageView) findView(R.id.splash_holder);
        appLogo = findView(R.id.app_logo);

        // Must follow the findView calls, because the first container is added to splashContainer,
        // which is only found above.
        initAdContainers();

        // Every tap on the skip view asks the presenter to skip the ad.
        ViewClicks.clicks(skipView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((SplashContract.SplashPresenter) getPresenter()).skipAd();
                    }
                });
    }

    @Override
    protected void initData() {
        ((SplashContract.SplashPresenter) getPresenter()).requestAd();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter returns this, and the casts to SplashContract.SplashPresenter in this class
     * rely on it. A subclass may override it to supply another implementation.
     */
    @Nullable
    protected SplashContract.SplashPresenter buildPresenter() {
        return new SplashPresenter();
    }

    /**
     * Only the first container starts attached, and the others stay detached until showState swaps
     * one in. All of them fill the parent, and the banner container also centres its content.
     */
    private void initAdContainers() {
        firstAdContainer = new FrameLayout(this);
        firstAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        splashContainer.addView(firstAdContainer);

        secondAdContainer = new FrameLayout(this);
        secondAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        thirdAdContainer = new FrameLayout(this);
        thirdAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        bannerAdContainer = new FrameLayout(this);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        bannerParams.gravity = Gravity.CENTER;
        bannerAdContainer.setLayoutParams(bannerParams);
    }

    @Override
    public void showState(int type) {
        appLogo.setVisibility(View.VISIBLE);
        // Type 1 keeps the first container, which is already attached. Types 2, 3 and 4 clear
        // splashContainer and attach the second, banner or third container. Only type 3 shows the
        // skip view and tells the presenter the ad is shown, and only types 1 and 2 are saved as
        // the recent ad type. Any other value just shows the logo and hides the placeholder.
        switch (type) {
            case 1:
                skipView.setVisibility(View.GONE);
                CommonPrefs.getInstance().setRecentSplashAdType(type);
                break;
            case 2:
                skipView.setVisibility(View.GONE);
                splashContainer.removeAllViews();
                splashContainer.addView(secondAdContainer);
                CommonPrefs.getInstance().setRecentSplashAdType(type);
                break;
            case 3:
                skipView.setVisibility(View.VISIBLE);
                splashContainer.removeAllViews();
                splashContainer.addView(bannerAdContainer);
                ((SplashContract.SplashPresenter) getPresenter()).onAdShown();
                break;
            case 4:
                skipView.setVisibility(View.GONE);
                splashContainer.removeAllViews();
                splashContainer.addView(thirdAdContainer);
                break;
        }
        splashHolder.setVisibility(View.GONE);
    }

    @Override
    public void updateCountdown(int seconds) {
        // The seconds fill the txt_splash_skip format, and the circle background is set again on
        // every update.
        skipView.setBackgroundResource(R.drawable.background_circle);
        skipView.setText(StringUtils.format(ResUtils.getString(R.string.txt_splash_skip), seconds));
    }

    @Override
    public FrameLayout getFirstAdContainer() {
        return firstAdContainer;
    }

    @Override
    public FrameLayout getSecondAdContainer() {
        return secondAdContainer;
    }

    @Override
    public FrameLayout getThirdAdContainer() {
        return thirdAdContainer;
    }

    @Override
    public FrameLayout getBannerAdContainer() {
        return bannerAdContainer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Event 3 logs how long the splash lived since startTime.
        AppEventTracker.trackAppRequest(3, System.currentTimeMillis() - startTime, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // active is true here only if markActive ran after the last onPause cleared it, and in
        // that case the splash is skipped on return. Otherwise this resume just sets the flag.
        if (active) {
            ((SplashContract.SplashPresenter) getPresenter()).skipAd();
        }
        active = true;
    }

}
