/*
 * Screen that hosts a rewarded video ad and delegates its work to an EncourageContract.Presenter.
 * It is started with a type extra, which it passes to the presenter. It then shows loading and
 * asks the presenter to load an ad. Back presses and pause/resume are forwarded to the presenter,
 * which ends the screen through close(). An intent without the type extra finishes the screen
 * instead.
 */
package com.meltezo.novel.sdk.buseness.encourage.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.encourage.contract.EncourageContract;
import com.meltezo.novel.sdk.buseness.encourage.presenter.VideoRewardPresenter;
import com.meltezo.novel.sdk.widget.statusbar.StatusBarConfigurator;

public class EncourageVideoActivity extends BaseActivity implements EncourageContract.View2 {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. The type becomes the
     * presenter's adType: 0 and 1 choose which reward event is posted.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, EncourageVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_encourage_video;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only an intent that carries param_type reaches the presenter; any other intent finishes
        // the screen.
        if (intent.hasExtra("param_type")) {
            ((EncourageContract.Presenter) getPresenter()).handleIntent(intent);
        }else {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Loading shows during the ad request. The presenter hides it once an ad is on
        // screen or the screen closes.
        showLoading();
        ((EncourageContract.Presenter) getPresenter()).loadAd();
    }

    @Override
    protected void initStatusBar() {
        statusBar = StatusBarConfigurator.with(this);
        statusBar.setStatusBarColor(R.color.transparent).setDarkFont(true).apply();
    }

    @Override
    protected void initData() {

    }

    /**
     * Hook that createPresenter returns, so a subclass can supply another
     * EncourageContract.Presenter.
     */
    @Nullable
    protected EncourageContract.Presenter createEncouragePresenter() {
        return new VideoRewardPresenter();
    }


    @Override
    public void close() {
        finish();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createEncouragePresenter();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance at the back press. A true result means it consumed
        // the press and the activity stays open.
        if(((EncourageContract.Presenter) getPresenter()).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The lifecycle change is forwarded to the presenter after the base class handles it.
        // VideoRewardPresenter passes it on only when it holds a RewardVideoAd.
        super.onPause();
        ((EncourageContract.Presenter) getPresenter()).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((EncourageContract.Presenter) getPresenter()).resume();
    }
}
