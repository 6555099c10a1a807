/*
 * Defines the splash screen's view and presenter contract. The view exposes four ad containers
 * that the ad listeners fill, along with showState, updateCountdown and the isActive/markActive
 * pair. The presenter requests an ad, skips it, and is told when one is shown.
 */
package com.meltezo.novel.home.contract;

import android.widget.FrameLayout;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

/**
 * 开屏页面契约接口
 */
public interface SplashContract {

    interface SplashView extends BaseView {
        // 获取第一个广告容器
        FrameLayout getFirstAdContainer();

        // 获取第二个广告容器
        FrameLayout getSecondAdContainer();

        // 获取第三个广告容器
        FrameLayout getThirdAdContainer();

        // 获取原生模板广告容器
        FrameLayout getBannerAdContainer();

        // 显示状态
        void showState(int type);

        // 更新倒计时
        void updateCountdown(int seconds);

        // 是否激活开始页面
        boolean isActive();

        // 激活开屏页面
        void markActive();

    }

    abstract class SplashPresenter extends BasePresenter<SplashView> {

        // 请求广告
        abstract public void requestAd();

        abstract public void skipAd();

        abstract public void onAdShown();
    }

}
