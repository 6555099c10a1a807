/*
 * Feeds the user-center screen: it reads the stored user from UserManager, shows it, fetches
 * banners, triggers a read-time upload, and also fetches account status when the user is logged
 * in. With no stored user it opens the login screen instead. WeChat binding and logout both end by
 * calling loadUserStatus again, and the update check shows either an update or a toast. The
 * userInfo field caches the user read by the last loadUserStatus call and is the object bindWeChat
 * edits.
 */
package com.meltezo.novel.user.presenter;

import com.meltezo.novel.common_business.share.WeChatHelper;
import com.meltezo.novel.model.data.common.ConfigRepository;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.model.data.user.UserRepository;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.model.data.wechat.bean.WeChatUserInfo;
import com.meltezo.novel.sdk.buseness.reader.timing.ReadTimeManager;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;
import com.meltezo.novel.user.activity.LoginActivity;
import com.meltezo.novel.user.contract.UserCenterContract;

public class UserCenterPresenter extends UserCenterContract.UserCenterPresenter {
    /**
     * Set on each loadUserStatus call; bindWeChat writes WeChat fields into this same object, so
     * it relies on loadUserStatus having run with a stored user.
     */
    private UserInfoBean userInfo;

    @Override
    public void loadUserStatus() {
        userInfo = UserManager.getInstance().getUser();
        // With no stored user the screen opens login in type 0, which is plain login, and does
        // nothing else: no status, no read-time upload and no banners.
        if (EmptyUtils.isEmpty(userInfo)) {
            LoginActivity.start(context, 0);
            return;
        }
        getView().showUserInfo(userInfo.getOpenId(), userInfo.getNickName(),
                userInfo.getAvatarUrl(), userInfo.getMobile());
        // A stored user may still not count as logged in; status is fetched only when UserManager
        // says so, while the read-time upload and banners below run either way.
        if (UserManager.isLoggedIn()) {
            UserRepository.getInstance().fetchUserStatus()
                    .compose(getView()
                            .bindToLifecycle())
                    .subscribe(new ResponseObserver<UserStatusBean>() {
                        @Override
                        public void onSuccess(UserStatusBean userStatusBean) {
                            getView().showUserStatus(userStatusBean);

                        }

                        // On a failure message the view gets null, so it must handle a missing
                        // status instead of a toast.
                        @Override
                        public void showToast(String var) {
                            getView().showUserStatus(null);
                        }
                    });
        }
        ReadTimeManager.getInstance().uploadReadTime();
        requestBannerList();
    }

    @Override
    public void loginIfGuest() {
        if (!UserManager.isLoggedIn()) {
            LoginActivity.start(context, 0);
        }
    }

    private void requestBannerList() {
        UserRepository.getInstance().fetchBannerList()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<UserCenterBannerListBean>() {
                    @Override
                    public void onSuccess(UserCenterBannerListBean data) {
                        // Reads the list from the response body; on failure showBanners gets null
                        // instead.
                        getView().showBanners(data.getBannerList());
                    }

                    @Override
                    public void showToast(String var) {
                        getView().showBanners(null);
                    }
                });

    }

    @Override
    public void bindWeChat() {
        WeChatHelper.getInstance().login(new WeChatHelper.AuthCallback() {
            @Override
            public void onAuthResult(boolean succeed, String errorMsg, WeChatUserInfo userInfo) {
                if (succeed) {
                    final String nickName = userInfo.getNickname();
                    final String headImgUrl = userInfo.getHeadimgurl();
                    final String openId = userInfo.getOpenid();
                    String unionId = userInfo.getUnionid();
                    // Binds the authorised WeChat account to the current user on the server.
                    UserRepository.getInstance().bindWeChat(openId, nickName, headImgUrl, unionId)
                            .compose(getView().bindToLifecycle())
                            .subscribe(new ResponseObserver<UserInfoBean>() {
                                @Override
                                public void onSuccess(UserInfoBean data) {
                                    if (EmptyUtils.isNotEmpty(data)) {
                                        // The cached user takes the WeChat values that were sent,
                                        // not fields from the response, and is then saved and
                                        // reloaded so the screen shows the new nickname and
                                        // avatar.
                                        UserCenterPresenter.this.userInfo.setOpenId(openId);
                                        UserCenterPresenter.this.userInfo.setNickName(nickName);
                                        UserCenterPresenter.this.userInfo.setAvatarUrl(headImgUrl);
                                        UserManager.getInstance().updateUser(UserCenterPresenter.this.userInfo);
                                        ToastUtils.show("");
                                        loadUserStatus();
                                    }
                                }
                            });
                } else {
                    // An authorisation failure only shows the WeChat error message.
                    ToastUtils.show(errorMsg);
                }
            }
        });
    }

    @Override
    public void logout() {
        UserManager.getInstance()
                .logout()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // After logout the stored user is read again; if it is now empty,
                        // loadUserStatus opens the login screen.
                        loadUserStatus();
                    }
                });
    }

    @Override
    public void checkUpdate() {
        // Passes true to fetchUpdate; unlike the other requests here, this call is not bound to
        // the view lifecycle.
        ConfigRepository.getInstance().fetchUpdate(true)
                .subscribe(new ResponseObserver<UpdateBean>() {
                    @Override
                    public void onSuccess(UpdateBean updateBean) {
                        // A flag of 0 means no newer version and shows the "already latest
                        // version" toast; any other flag logs the version, description and flag
                        // and hands the bean to the view.
                        if (updateBean.getFlag() != 0) {
                            Logger.debug("checkUpdate", "");
                            Logger.debug("checkUpdate", "" + updateBean.getVersion());
                            Logger.debug("checkUpdate", "" + updateBean.getDesc());
                            Logger.debug("checkUpdate", "" + updateBean.getFlag());
                            getView().showUpdate(updateBean);
                        } else {
                            ToastUtils.showLong("当前已是最新版本");
                        }
                    }
                });
    }
}
