/*
 * Runs the splash screen: it asks for startup permissions, then fetches remote config whether or
 * not they were granted, and either requests launch ads from several ad networks or navigates on.
 * Each network listener holds the shared presenterRef and reports back through
 * onAdRequestCallback. A one-second interval timer moves mode from 0 to 1 to 2, which controls
 * whether checkShouldShowAd waits for the preferred network or takes any ready ad. Showing an ad
 * stops that timer and starts a visible five-step countdown that ends in skipAd. skipAd opens the
 * next screen after a 200 ms delay, and the navigating flag keeps it from opening twice.
 */
package com.meltezo.novel.home.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.baidu.mobads.c_2;
import com.baidu.mobads.h_2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.home.activity.SplashActivity;
import com.meltezo.novel.home.ad.BaiduSplashListener;
import com.meltezo.novel.home.ad.GdtSplashListener;
import com.meltezo.novel.home.ad.NativeExpressListener;
import com.meltezo.novel.home.ad.TTSplashListener;
import com.meltezo.novel.home.contract.SplashContract;
import com.meltezo.novel.model.data.common.ConfigRepository;
import com.meltezo.novel.model.data.common.bean.ConfigBean;
import com.meltezo.novel.model.data.common.bean.LaunchAdInfo;
import com.meltezo.novel.model.prefs.CommonPrefs;
import com.meltezo.novel.sdk.model_layer.callback.BaseObserver;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.toutiao.TTAdInitializer;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.data.user.prefs.UserPrefs;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.AppContext;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ValueHolder;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.DelayedTask;
import com.meltezo.novel.user.activity.LoginActivity;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.splash.SplashAD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashPresenter extends SplashContract.SplashPresenter {

    /**
     * Listeners reach the presenter only through this holder. Clearing it in onDestroy detaches them.
     */
    private ValueHolder<SplashPresenter> presenterRef = new ValueHolder<>();
    /**
     * All four listeners share presenterRef, so a callback that arrives after onDestroy has
     * cleared it no longer reaches this presenter.
     */
    private GdtSplashListener gdtSplashListener = new GdtSplashListener(presenterRef);// 广点通
    private BaiduSplashListener baiduSplashListener = new BaiduSplashListener(presenterRef);// 百度
    private TTSplashListener ttSplashListener = new TTSplashListener(presenterRef);// 穿山甲
    private NativeExpressListener nativeExpressListener = new NativeExpressListener(presenterRef);
    /**
     * countdownTimer bounds the wait for ads to load; adCountdownTimer drives the on-screen
     * countdown once an ad is showing.
     */
    private Disposable countdownTimer, adCountdownTimer;

    /**
     * 希望展示的广告类型
     */
    private int wantedAdType;

    /**
     * Set only by onAdRequestCallback for types 1 and 2. They matter only in mode 0, where the
     * preferred network's flag must be set before anything is shown.
     */
    private boolean gdtReady, ttReady;

    // 0 加载广告中，1 第一秒结束，2 之后的时间，3 已展示广告或跳转
    private int mode;

    /**
     * Set once the next screen is opened, so later skip calls do not open it again.
     */
    private boolean navigating;

    /**
     * The holder is filled here, after the field initializers have already handed it to the
     * listeners, so listeners can call back as soon as loading starts.
     */
    public SplashPresenter() {
        AppEventTracker.lastUseTime = System.currentTimeMillis();
        presenterRef.setValue(this);
    }

    /**
     * 加载广点通开屏广告
     */
    private void loadGdtSplash(String appId, String splashAdPositionId) {
        // Results come back through gdtSplashListener, which reports this as type 1 in
        // onAdRequestCallback.
        new SplashAD((Activity) getView(), getView().getFirstAdContainer(), appId,
                splashAdPositionId, gdtSplashListener, 5000);
    }

    /**
     * 加载开屏广告
     */
    private void showLaunchAds(List<LaunchAdInfo> launchAdList) {
        // A null or empty list skips straight to navigation, and no countdown is started.
        if (EmptyUtils.isNotEmpty(launchAdList)) {

            // Every entry is requested one after another without waiting for results. An entry
            // with an unknown source calls skipAd, which can schedule navigation while other ads
            // are still loading.
            for (LaunchAdInfo launchAdInfo : launchAdList) {
                switch (launchAdInfo.getType()) {
                    case ConfigBean.LAUNCH_AD_SOURCE_GDT:// 广点通
                        // A GDT entry whose ad type is neither splash nor image is ignored.
                        switch (launchAdInfo.getAdType()) {
                            case LaunchAdInfo.AD_TYPE_SPLASH:// 开屏
                                loadGdtSplash(launchAdInfo.getAppId(), launchAdInfo.getAdId());
                                break;
                            case LaunchAdInfo.AD_TYPE_IMG:// 信息流
                                loadNativeExpressAd(launchAdInfo.getAppId(), launchAdInfo.getAdId());
                                break;
                        }
                        break;
                    case ConfigBean.LAUNCH_AD_SOURCE_BD:// 百度
                        loadBaiduSplash(launchAdInfo.getAppId(), launchAdInfo.getAdId());
                        break;
                    case ConfigBean.LAUNCH_AD_SOURCE_TT:// 穿山甲
                        loadTtSplash(launchAdInfo.getAppId(), launchAdInfo.getAdId());
                        break;
                    default:
                        skipAd();
                        break;
                }
            }
            // Starts only after every load has been issued, so the five-tick window bounds the
            // wait for all of them together.
            startCountdown();

        } else {
            skipAd();
        }
    }

    /**
     * 申请权限
     */
    private void requestStartupPermissions(String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        // The rationale step continues at once and shows no explanation to the
                        // user.
                        executor.execute();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Logger.info("授权成功");
                        if (getView() == null) {
                            return;
                        }
                        loadConfig();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (getView() == null) {
                            return;
                        }
                        Logger.info("授权失败");
                        // If a permission was permanently denied, the system settings screen is
                        // opened, but loadConfig still runs right away without waiting for the
                        // user to return.
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            AndPermission.with(context)
                                    .runtime()
                                    .setting().start();
                        }
                        loadConfig();
                    }
                }).start();
    }

    /**
     * 展示广告
     */
    private void showAd(int type) {
        // Setting mode 3 makes checkShouldShowAd match no case, so a later ad callback cannot show
        // a second ad. Cancelling the countdown stops its onComplete from navigating away while
        // the ad is showing.
        mode = 3;
        cancelCountdown();
        Logger.debug("Splash-Jty", "show ad,type = " + type);
        getView().showState(type);
        String position = "";
        // The type values match checkShouldShowAd: 1 GDT splash, 2 TT, 3 native express, 4 Baidu.
        // Types 1 and 3 share position "1-1" here and adType "1" below.
        switch (type) {
            case 1:
            case 3:
                position = "1-1";
                break;
            case 2:
                position = "1-18";
                break;
            case 4:
                position = "1-2";
                break;
            default:
                break;
        }
        AdEventTracker.trackSplashAd("exposure", position);
        // Records the time since SplashActivity.startTime. The true flag marks that an ad was
        // shown; the countdown's onComplete sends false for the same measure.
        AppEventTracker.trackAppRequest(4, System.currentTimeMillis() - SplashActivity.startTime, true);
        String adType = "";
        switch (type) {
            case 1:
            case 3:
                adType = "1";
                break;
            case 2:
                adType = "2";
                break;
            case 4:
                adType = "3";
                break;
            default:
                break;
        }
        UmengEvent.create("splash_adexposure").put("adtype", adType).send();
    }

    private void loadNativeExpressAd(String appId, String adId) {
        NativeExpressAD mADManager = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), appId,
                adId, nativeExpressListener);
        // Requests a single ad.
        mADManager.loadAD(1);
    }

    private void loadTtSplash(String appId, String adId) {
        // The app id is set on the shared manager before createAdNative, so this request uses the
        // id from the config entry.
        TTAdInitializer.getAdManager(ContextHolder.getContext()).setAppId(appId);
        TTAdNative mTTAdNative = TTAdInitializer.getAdManager(ContextHolder.getContext()).createAdNative(ContextHolder.getContext());
        AdSlot.Builder builder = new AdSlot.Builder();
        AdSlot adSlot = builder.setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The last argument is the load timeout in milliseconds.
        mTTAdNative.loadSplashAd(adSlot, ttSplashListener, 2000);
    }

    /**
     * 加载百度开屏广告
     */
    private void loadBaiduSplash(String appId, String adId) {
        c_2.a(ContextHolder.getContext(), appId);
        new h_2(context, getView().getThirdAdContainer(), baiduSplashListener, adId, true);
    }

    private void loadConfig() {
        // Guest registration is started but not awaited; the config fetch goes on at once.
        if (!UserPrefs.getInstance().hasGeneratedVisitorUser()) {
            // 注册游客
            UserManager.getInstance().registerGuest();
        }

        // 先展示哪个广告
        wantedAdType = CommonPrefs.getInstance().getRecentSplashAdType() == 1 ? 2 : 1;
        // The preferred network alternates with the last recorded one: a recent type of 1 gives
        // wantedAdType 2 (TT first), and any other value gives 1 (GDT first).
        Logger.debug("Splash-Jty", "希望展示的ad ,type = " + wantedAdType);

        AdConfigManager.getInstance().loadConfig();
        ConfigRepository.getInstance().fetchConfig(true).subscribe(new BaseObserver<ConfigBean>() {

            @Override
            public void onSuccess(ConfigBean configBean) {
                if (getView() == null) {
                    return;
                }
                if (EmptyUtils.isEmpty(configBean)) {
                    skipAd();
                } else {
                    // Ads are shown only once the start count exceeds the threshold. For example,
                    // with a threshold of 3, starts 1 to 3 skip ads and the fourth start requests
                    // them.
                    if (AppSettings.getInstance().getStartCount() > AppSettings.getInstance().getNewUserPullAdStartTimes()) {
                        showLaunchAds(configBean.getLaunchAdList());
                    } else {
                        skipAd();
                    }
                }
            }

            @Override
            public void onMessage(String errMsg) {
                if (getView() == null) {
                    return;
                }
                skipAd();
            }
        });
    }

    private void startCountdown() {
        // Disposes any earlier timer so that only one window runs.
        cancelCountdown();
        Logger.debug("Splash-Jty", "startTimer");
        mode = 0;

        // Emits 0 to 4 one second apart and then completes, about five seconds in all. Binding it
        // to the view lifecycle disposes it when the view goes away.
        Observable.interval(1L, TimeUnit.SECONDS).take(5L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().bindToLifecycle())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownTimer = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The first tick (value 0) sets mode 1 and checks at once for any ready
                        // ad. Later ticks only set mode 2 without checking, so in mode 2 an ad is
                        // shown only when a later load callback calls checkShouldShowAd.
                        if (aLong + 1 == 1) {
                            // 1s
                            mode = 1;
                            checkShouldShowAd();
                            Logger.debug("Splash-Jty", "change mode ,mode = " + mode);
                        } else if (aLong + 1 > 1) {
                            // 2s 及之后
                            mode = 2;
                            Logger.debug("Splash-Jty", "change mode ,mode = " + mode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // This is reached only if no ad was shown, because showAd disposes this
                        // timer first; the presenter then records the miss and navigates.
                        if (countdownTimer != null) countdownTimer.dispose();
                        mode = 3;
                        Logger.debug("Splash-Jty", "倒计时结束，navHome");

                        UmengEvent.create("splash_adexposure_no").send();
                        AppEventTracker.trackAppRequest(4, System.currentTimeMillis() - SplashActivity.startTime, false);
                        skipAd();
                    }
                });
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.dispose();
            countdownTimer = null;
        }
    }

    /**
     * In mode 0 only GDT and TT count, in the preferred order, and the preferred network's ready
     * flag must be set. For example, with wantedAdType 2, if GDT returns first, ttReady is false
     * and nothing is shown until TT returns or the first tick sets mode 1.
     */
    private void checkShouldShowAd() {
        Logger.debug("Splash-Jty", "checkShouldShowAd ,mode = " + mode);

        // 展示广告
        switch (mode) {
            case 1:// 最近时间耗尽
            case 2:// 最长时间耗尽
                // Once the first second has passed, whichever ad is available wins, in the fixed
                // order GDT, TT, native, Baidu.
                if (gdtSplashListener.isAdShown()) {
                    showAd(1);
                } else if (ttSplashListener.isAdShown()) {
                    showAd(2);
                } else if (nativeExpressListener.isAdLoaded()) {
                    showAd(3);
                } else if (baiduSplashListener.isAdShown()) {
                    showAd(4);
                }
                break;
            case 0:// 加载广告的时间未耗尽
                switch (wantedAdType) {
                    case 1:
                        if (gdtReady) {
                            if (gdtSplashListener.isAdShown()) {
                                // 有广告，展示广点通开屏
                                showAd(1);
                                Logger.debug("Splash-Jty", "有广告，展示GDT开屏");
                            } else if (ttReady && ttSplashListener.isAdShown()) {
                                // 没广点通广告，展示穿山甲广告
                                showAd(2);
                                Logger.debug("Splash-Jty", "没广告，展示tt广告");
                            }
                        }
                        break;
                    case 2:
                        if (ttReady) {
                            if (ttSplashListener.isAdShown()) {
                                // 有广告，展示穿山甲开屏
                                showAd(2);
                                Logger.debug("Splash-Jty", "有广告，展示TT开屏");
                            } else if (gdtReady && gdtSplashListener.isAdShown()) {
                                // 没穿山甲广告，展示广点通广告
                                showAd(1);
                                Logger.debug("Splash-Jty", "没广告，展示GDT开屏");
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void requestAd() {
        // Config loading, and so all ad loading, starts only after this permission request reports
        // a result.
        requestStartupPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Called by the ad listeners through presenterRef. Types 3 and 4 set no flag but still trigger
     * a check; any other type returns without a check.
     */
    public void onAdRequestCallback(int type) {
        Logger.debug("Splash-Jty", "广告请求回来了 ,type = " + type);

        switch (type) {
            case 1:
                gdtReady = true;
                break;
            case 2:
                ttReady = true;
                break;
            case 3:
            case 4:
                break;
            default:
                return;
        }
        checkShouldShowAd();
    }

    @Override
    public void onStart() {
        // 初始化管理者
        UserManager.getInstance();
    }

    @Override
    public void skipAd() {

        // When the view is not active, it is only marked active and no navigation is scheduled.
        if (getView().isActive()) {

            // The navigating guard matters because several paths can call skipAd: unknown-source
            // entries, failed or empty config, countdown completion and the ad countdown.
            ViewClicks.runDelayed(new DelayedTask<Object>() {
                @Override
                public void run() {
                    if (navigating) {
                        return;
                    }
                    navigating = true;
                    // A visitor whose user record is null goes to login; every other case goes
                    // home. The splash activity is then finished.
                    if (UserPrefs.getInstance().hasGeneratedVisitorUser()) {
                        if (UserManager.isUserNull()) {
                            LoginActivity.start(context, 0);
                        } else {
                            HomeActivity.start(context, 0);
                        }
                    } else {
                        HomeActivity.start(context, 0);
                    }
                    AppContext.getInstance().finishActivity(SplashActivity.class);
                }
            }, 200L, TimeUnit.MILLISECONDS, getView().bindToLifecycle());

        } else {
            getView().markActive();
        }
    }

    @Override
    public void onDestroy() {
        // The holder is cleared before the listeners are released, so SDK callbacks arriving
        // during teardown are detached. Each listener field is then nulled.
        presenterRef.clear();
        cancelCountdown();
        if (adCountdownTimer != null) {
            adCountdownTimer.dispose();
            adCountdownTimer = null;
        }
        if (gdtSplashListener != null) {
            gdtSplashListener.release();
            gdtSplashListener = null;
        }
        if (baiduSplashListener != null) {
            baiduSplashListener.release();
            baiduSplashListener = null;
        }
        if (ttSplashListener != null) {
            ttSplashListener.release();
            ttSplashListener = null;
        }
        if (nativeExpressListener != null) {
            nativeExpressListener.release();
            nativeExpressListener = null;
        }
    }

    @Override
    public void onAdShown() {
        // Calling this again restarts the countdown instead of running two at once.
        if (adCountdownTimer != null) {
            adCountdownTimer.dispose();
            adCountdownTimer = null;
        }
        // Unlike startCountdown, this timer is not bound to the view lifecycle; onDestroy disposes
        // it.
        Observable.interval(1L, TimeUnit.SECONDS).take(5L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                adCountdownTimer = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Ticks 0 to 4 display 4, 3, 2, 1, 0.
                getView().updateCountdown((int) (5 - aLong - 1));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (adCountdownTimer != null) {
                    adCountdownTimer.dispose();
                }
                // Sets 0 again and navigates once the ad has had its five seconds.
                getView().updateCountdown(0);
                Logger.debug("Splash-Jty", "倒计时结束，navHome");
                skipAd();
            }
        });
        // Shows 5 at once, because the first tick arrives only after one second.
        getView().updateCountdown(5);
    }
}
