/*
 * Runs one rewarded-video session. loadAd asks VideoAccountManager which ad account serves the
 * current adType, then loads and shows either a RewardVideoAd or a TTRewardVideoAd. Exposure,
 * click, finish and request errors are reported as AdData events, and completion posts a reward
 * event on the EventBus. handleIntent has to run before loadAd, because adType picks the account,
 * the event page label, the reward event and the failure text. Failures and reward handling both
 * end by closing the view. Only the RewardVideoAd branch keeps its ad in a field, and back, pause
 * and resume rely on that field.
 */
package com.meltezo.novel.sdk.buseness.encourage.presenter;

import android.content.Intent;

import com.baidu.a.b.e;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.novel.sdk.buseness.encourage.contract.EncourageContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.toutiao.TTAdInitializer;
import com.meltezo.novel.sdk.model_layer.data.user.VideoAccountManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.VideoAccountBean;
import com.meltezo.novel.sdk.utils.AppContext;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

/**
 * 广告逻辑
 */
public class VideoRewardPresenter extends EncourageContract.Presenter {
    /**
     * Read from the start intent's param_type, defaulting to 0. A value of 1 selects the reader
     * page label and the reader reward event, 0 selects the task event, and any value other than 0
     * selects the second failure text.
     */
    private int adType;

    /**
     * Set only in the RewardVideoAd branch. It stays null for the other account type, which makes
     * back, pause and resume do nothing.
     */
    private RewardVideoAd rewardVideoAd;

    private void loadBaiduAd(String appId, final String adId) {
        // Missing credentials end the session with the failure toast instead of attempting a load.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(adId)) {
            showFailureAndClose();
            return;
        }

        e.a(context).setAppSid(appId);

        // 初始化激励视频
        rewardVideoAd = new RewardVideoAd(context, adId, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
                // 广告展示成功
                getView().hideLoading();
                // Loading stays visible from the activity's initView until the ad is actually
                // shown.
                reportAdEvent("BaiDu", adId, "exposure");
            }

            @Override
            public void onAdClick() {
                reportAdEvent("BaiDu", adId, "click");
            }

            @Override
            public void playCompletion() {

            }

            @Override
            public void onAdClose(float playScale) {
                // 广告关闭，完整播放才发放奖励
                reportAdEvent("BaiDu", adId, "over");
                // Only a playScale of exactly 1.0 counts as a full view. For example, 0.98 takes
                // the other branch, which for adType 0 still posts the task event, carrying false.
                if (playScale == 1.0f) {
                    giveReward(true);
                } else {
                    giveReward(false);
                    getView().close();
                }
                // 预加载下一个广告
                rewardVideoAd.load();
            }

            @Override
            public void onAdFailed(String reason) {
                reportAdEvent("BaiDu", adId, "request_error");
                Logger.debug("Jty", reason);
                // 广告失败
                showFailureAndClose();
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });

        rewardVideoAd.load();
        rewardVideoAd.show();
    }

    /**
     * Sends one AdData event per ad action. ad_page is the reader page label when adType is 1 and
     * the other label for any other value, and client_time is the device clock in milliseconds.
     */
    private void reportAdEvent(String type, String adId, String value) {
        SensorsEvent.create("AdData").put("ad_action", value).put("ad_page", adType == 1 ? "阅读页" : "福利中心页").put("ad_type", type).put("ad_id", adId).put("client_time", System.currentTimeMillis()).send();
    }

    private void loadToutiaoAd(String appId, final String adId) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(adId)) {
            showFailureAndClose();
            return;
        }

        // The app id is set on the shared ad manager before the native loader is created from that
        // manager.
        TTAdInitializer.getAdManager(ContextHolder.getContext()).setAppId(appId);

        // The slot carries the ad id, a 1080x1920 accepted image size, reward amount 1 and the
        // current user's id string. The result is delivered to the listener below.
        TTAdInitializer.getAdManager(ContextHolder.getContext()).createAdNative(ContextHolder.getContext()).loadRewardVideoAd(new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("额外游戏机会") // 奖励的名称
                .setRewardAmount(1)  // 奖励的数量
                .setUserID(UserManager.getInstance().getUserIdString())//用户id
                .setOrientation(1)//竖屏
                .setMediaExtra("media_extra") //透传信息
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load error closes the screen with the failure toast first, then reports the
                // request error.
                showFailureAndClose();
                reportAdEvent("TouTiao", adId, "request_error");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportAdEvent("TouTiao", adId, "exposure");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportAdEvent("TouTiao", adId, "click");
                    }

                    @Override
                    public void onAdClose() {
                        // This callback alone checks for a null view before closing it.
                        if (getView() != null) {
                            getView().close();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error ends the session the same way as a load failure.
                        showFailureAndClose();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        reportAdEvent("TouTiao", adId, "over");
                        // Here the reward depends on the SDK's verification flag, whereas the
                        // RewardVideoAd branch uses the play ratio.
                        if (rewardVerify) {
                            giveReward(true);
                        } else {
                            giveReward(false);
                            getView().close();
                        }
                    }
                });
                // The ad is shown on AppContext's top activity, and loading is hidden as soon as
                // show is requested rather than in onAdShow.
                ttRewardVideoAd.showRewardVideoAd(AppContext.getInstance().getTopActivity());
                getView().hideLoading();
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Type 0 posts the task event carrying the flag. Type 1 posts the reader event with no
     * payload, only when the flag is true. Other types post nothing. The view is always closed
     * afterwards.
     */
    private void giveReward(boolean b) {
        switch (adType) {
            case 0:
                EventBus.getInstance().post(new Event("encourage_video/finish/task", b));
                break;
            case 1:
                if (b) {
                    EventBus.getInstance().post(new Event("encourage_video/finish/reader", null));
                }
                break;
            default:
                break;
        }
        getView().close();
    }

    /**
     * The toast text is chosen by adType, 0 or any other value. The view then hides loading and
     * closes.
     */
    private void showFailureAndClose() {
        ToastUtils.show(adType == 0 ? "豆币被抢光了，稍后再来看看吧！" : "特权被抢光了，稍后再来看看吧！");
        getView().hideLoading();
        getView().close();
    }

    @Override
    public void loadAd() {
        // Asks which ad account serves this adType. The returned type chooses the branch below,
        // and the appId and adId come from the same bean.
        VideoAccountManager.getInstance()
                .getVideoAccount(adType)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<VideoAccountBean>() {
                    @Override
                    public void showToast(String message) {
                        super.showToast(message);
                        // Failing to get an account ends the screen like showFailureAndClose, with
                        // the same adType-based text, shown after the base toast.
                        ToastUtils.show(adType == 0 ? "豆币被抢光了，稍后再来看看吧！" : "特权被抢光了，稍后再来看看吧！");
                        getView().hideLoading();
                        getView().close();
                    }

                    @Override
                    public void onSuccess(VideoAccountBean bean) {
                        if (bean != null) {
                            switch (bean.getType()) {
                                case VideoAccountBean.TYPE_BD:
                                    loadBaiduAd(bean.getAppId(), bean.getAdId());
                                    break;
                                case VideoAccountBean.TYPE_TT:
                                    loadToutiaoAd(bean.getAppId(), bean.getAdId());
                                    break;
                                // An account type that matches neither constant ends the session
                                // with the failure toast.
                                default:
                                    showFailureAndClose();
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void handleIntent(Intent intent) {
        // Defaults to 0 when the extra is missing. EncourageVideoActivity calls this only when the
        // extra is present.
        adType = intent.getIntExtra("param_type", 0);
    }

    @Override
    public boolean handleBackPressed() {
        // The press is consumed only when a RewardVideoAd exists and its own onBackPressed returns
        // true; otherwise the activity's default back handling runs.
        return EmptyUtils.isNotEmpty(rewardVideoAd) && rewardVideoAd.onBackPressed();
    }

    @Override
    public void resume() {
        // The null check covers sessions that used the other account type or whose ad has not been
        // created yet.
        if (rewardVideoAd != null) {
            rewardVideoAd.setActivityState(IXAdConstants4PDK.ActivityState.RESUME);
        }
    }

    @Override
    public void pause() {
        if (rewardVideoAd != null) {
            rewardVideoAd.setActivityState(IXAdConstants4PDK.ActivityState.PAUSE);
        }
    }
}
