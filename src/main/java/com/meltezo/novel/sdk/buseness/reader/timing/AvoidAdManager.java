/*
 * Process-wide tracker of an ad-free period. On creation it fetches the user's ad configuration,
 * converts the free seconds into whole minutes and runs a one-minute RxJava interval for that many
 * ticks, keeping freeTimeActive true until the interval completes. isAvoidingAd answers from that
 * flag and starts a new load when no configuration is ready and none is in flight. refreshConfig
 * wraps the watch-video exchange so that each response either replaces the config and restarts the
 * timer, or triggers a reload when it holds no data.
 */
package com.meltezo.novel.sdk.buseness.reader.timing;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.UserInfoManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserAdInfoBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.util.concurrent.TimeUnit;

public class AvoidAdManager {

    /**
     * Built lazily with double-checked locking in getInstance; the constructor starts the first
     * load.
     */
    private static AvoidAdManager instance;
    /* 免广告时间状态 */
    private boolean freeTimeActive;
    /* 配置加载中 */
    private boolean configLoading;
    /* 配置加载完成 */
    private boolean configReady;
    /* 免广告时间配置 */
    private UserAdInfoBean userAdInfo;
    /* 免广告计时任务 */
    private io.reactivex.disposables.Disposable timerDisposable;

    private AvoidAdManager(){
        this.loadConfig();
    }

    /**
     * 获取单例
     */
    public static AvoidAdManager getInstance(){
        if(instance == null){
            synchronized (AvoidAdManager.class){
                if(instance == null){
                    instance = new AvoidAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动免广告计时
     * @param minute 免广告分钟数
     */
    private void startFreeTimer(long minute){
        this.cancelTimer();
        // 计时时间为0，或者为负数，视为免广告计时结束
        if(minute <=0){
            this.freeTimeActive = false;
            return;
        }
        Logger.log("AvoidAdManager", "开始免广告计时：免广告" + minute + "分钟");
        this.freeTimeActive = true;
        // interval first emits after one minute, and take(minute) stops it after that many
        // emissions. So 150 seconds becomes 150 / 60 = 2 ticks, and the period ends about two
        // minutes from now.
        Observable.interval(1L, TimeUnit.MINUTES)
                .take(minute)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                // The handle is kept so that cancelTimer can dispose of this timer when a new one
                // starts.
                timerDisposable = disposable;
            }

            @Override
            public void onNext(Long aLong) {
                Logger.log("AvoidAdManager", "免广告计时：过了" + 1 + "分钟");
                freeTimeActive = true;
            }

            @Override
            public void onComplete() {
                Logger.log("AvoidAdManager", "免广告计时：免广告时间结束");
                // freeTimeActive turns false only here or on a non-positive start; each onNext
                // leaves it true.
                freeTimeActive = false;
                // 计时结束，取消免广告计时任务
                if(timerDisposable != null){
                    timerDisposable.dispose();
                }
            }

            @Override
            public void onError(Throwable error) { }
        });
    }

    /**
     * 加载免广告配置
     */
    private void loadConfig(){
        // 正在加载配置，忽略该次操作
        if(this.configLoading){
            // The configLoading flag stops overlapping calls from issuing a second request before
            // the first one answers.
            return;
        }
        // 开始加载配置
        this.configLoading = true;
        UserInfoManager.getInstance().getAdInfo().subscribe(new ResponseObserver<UserAdInfoBean>() {
            public void handleAdInfo(UserAdInfoBean userAdInfoBean) {
                // 配置加载完毕
                configLoading = false;
                // If the response holds no data, configReady stays false, so the next isAvoidingAd
                // call starts another load.
                if(EmptyUtils.isNotEmpty(userAdInfoBean)){
                    // 配置已经可用
                    configReady = true;
                    userAdInfo = userAdInfoBean;
                    // 配置中免广告时间为秒，计时为分钟
                    startFreeTimer(userAdInfo.getFreeSeconds() / 60);
                    Logger.log("AvoidAdManager", "加载免广告配置：",
                            "看视频免广告剩余次数：" + userAdInfo.getWatchVideoNoAdRemainTimes(),
                            "看视频免广告时间：" + userAdInfo.getWatchVideoNoAdMinute(),
                            "免广告时间：" + userAdInfo.getFreeSeconds() +"秒");
                }else{
                    // 配置不可用
                    configReady = false;
                }
            }

            @Override
            public void showToast(String msg) {
                // 配置加载完成
                configLoading = false;
                // 配置不可用
                configReady = false;
            }

            @Override
            public void onSuccess(UserAdInfoBean userAdInfoBean) {
                handleAdInfo(userAdInfoBean);
            }
        });
    }

    /**
     * 取消计时器
     */
    private void cancelTimer(){
        if(this.timerDisposable != null){
            this.timerDisposable.dispose();
            this.timerDisposable = null;
        }
    }

    /**
     * 判断当前是否是免广告状态
     */
    public boolean isAvoidingAd(){
        // 配置不可用为未就绪，且未加载中，尝试加载配置
        if(!this.configReady && !this.configLoading){
            this.loadConfig();
            return false;
        }
        return this.freeTimeActive;
    }

    /**
     * 获取视频免广告剩余次数
     */
    public int getWatchVideoRemainTimes(){
        // Before any config arrives, this reports 0 remaining uses.
        return EmptyUtils.isEmpty(this.userAdInfo) ? 0 : this.userAdInfo.getWatchVideoNoAdRemainTimes();
    }

    /**
     * 获取视频免广告时间（单位分钟）
     */
    public int getWatchVideoMinute(){
        // Before any config arrives, this reports a default of 30 minutes.
        return EmptyUtils.isEmpty(this.userAdInfo) ? 30 : this.userAdInfo.getWatchVideoNoAdMinute();
    }

    /**
     * 刷新免广告配置（在回调中可以获取请求到的最新配置数据）
     */
    public io.reactivex.Flowable<DataResponse<UserAdInfoBean>> refreshConfig(){
        // The side effect runs once per emitted response and only when the caller subscribes; the
        // response itself is passed on unchanged.
        return UserInfoManager.getInstance().watchVideoExchange().doOnNext(new io.reactivex.functions.Consumer<DataResponse<UserAdInfoBean>>() {
            @Override
            public void accept(DataResponse<UserAdInfoBean> response) {
                UserAdInfoBean bean = response.getData();
                /*
                    请求到免广告配置信息后，刷新保存配置并重新开始计时；
                    未请求到配置信息时（结果返回空），重新加载免广告配置。
                 */
                if(EmptyUtils.isEmpty(bean)){
                    reloadConfig();
                }else{
                    userAdInfo = bean;
                    // Replaces the stored config and restarts the timer from the new free seconds;
                    // configReady is left as it was.
                    startFreeTimer(userAdInfo.getFreeSeconds() / 60);
                    Logger.log("AvoidAdManager", "刷新免广告配置：",
                            "看视频免广告剩余次数：" + userAdInfo.getWatchVideoNoAdRemainTimes(),
                            "看视频免广告时间：" + userAdInfo.getWatchVideoNoAdMinute(),
                            "免广告时间：" + userAdInfo.getFreeSeconds() +"秒");
                }
            }
        });
    }

    /**
     * 重新加载免广告配置信息
     */
    public void reloadConfig(){
        this.loadConfig();
    }
}
