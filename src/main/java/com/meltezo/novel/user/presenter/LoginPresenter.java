/*
 * Drives the login screen: it checks the phone number and code locally, asks the repository for an
 * SMS code, then either logs in or binds the phone, depending on the view's login type, and offers
 * WeChat login as a second path. A successful login stores the user in UserManager, tags crash
 * reports with the user id and sends the view home. One countdown subscription, held in
 * countdownDisposable, drives the resend timer. Starting a new timer disposes the old one, and
 * onDestroy disposes it too. Every network request is bound to the view's lifecycle.
 */
package com.meltezo.novel.user.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.meltezo.novel.sdk.utils.ValidateUtils;
import com.meltezo.novel.R;
import com.meltezo.novel.common_business.share.WeChatHelper;
import com.meltezo.novel.model.data.user.UserRepository;
import com.meltezo.novel.model.data.wechat.bean.WeChatUserInfo;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;
import com.meltezo.novel.user.contract.LoginContract;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

public class LoginPresenter extends LoginContract.LoginPresenter {
    /**
     * Handle of the running resend countdown, or null when none runs; set in the countdown
     * observer's onSubscribe and cleared by cancelCountdown.
     */
    private Disposable countdownDisposable;

    @Override
    public void requestCode(String mobile) {
        // Checks run in order: an empty number gets the "enter number" hint and an invalid one
        // gets the failure toast, and in both cases no timer starts and no request is sent.
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show(R.string.str_mobile_number_hint);
            return;
        }
        if (!isValidMobile(mobile)) {
            ToastUtils.show(R.string.login_mobile_failure);
            return;
        }
        // The countdown starts before the request is sent, so the resend button locks even if the
        // request later fails; failures only reach the showToast override.
        this.startCountdown();
        UserRepository.getInstance().getVerifyCode(mobile)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<Object>() {
                    // Server or network messages from ResponseObserver are shown as they come.
                    @Override
                    public void showToast(String s) {

                        ToastUtils.show(s);
                    }

                    @Override
                    public void onSuccess(Object o) {

                        ToastUtils.show(R.string.sent_code);
                    }
                });
    }


    @Override
    public void login(String mobile, String code) {
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show(R.string.str_mobile_number_hint);
            return;
        }
        if (!isValidMobile(mobile)) {
            ToastUtils.show(R.string.login_mobile_failure);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show(R.string.str_code_hint);
            return;
        }
        io.reactivex.Flowable request;
        ResponseObserver<UserInfoBean> observer;
        // Type 0 means a fresh login, and any other value binds the phone to the current account;
        // both branches build a request and an observer so the single subscribe call below serves
        // both.
        if (getView().getLoginType() == 0) {
            //登录
            request = UserRepository.getInstance().login(mobile, code)
                    .compose(getView().bindToLifecycle());
            observer = new ResponseObserver<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    // An empty response ends here with no toast or navigation.
                    if (EmptyUtils.isEmpty(data)) return;
                    // The user is stored before navigation so the home screen sees a logged-in
                    // state; the crash reporter gets the user id as a string.
                    UserManager.getInstance().onLogin(data);
                    CrashReport.setUserId("" + data.getUserId());
                    ToastUtils.show("");
                    getView().navigateToHome();
                }
            };
        } else {
            request = UserRepository.getInstance().bindMobile(mobile, code)
                    .compose(getView().bindToLifecycle());
            observer = new ResponseObserver<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    if (EmptyUtils.isEmpty(data)) return;
                    // Binding only updates the stored user and closes this page instead of going
                    // home.
                    UserManager.getInstance().updateUser(data);
                    ToastUtils.show("");
                    getView().closePage();
                }
            };
        }
        request.subscribe(observer);
    }

    @Override
    public void wechatLogin() {
        WeChatHelper.getInstance().login(new WeChatHelper.AuthCallback() {
            @Override
            public void onAuthResult(boolean succeed, String errorMsg, WeChatUserInfo userInfo) {
                // userInfo is read only on success; on failure the WeChat error message is shown
                // instead.
                if (succeed) {
                    final String nickName = userInfo.getNickname();
                    final String headImgUrl = userInfo.getHeadimgurl();
                    final String openId = userInfo.getOpenid();
                    String unionId = userInfo.getUnionid();
                    // The WeChat openId, nickname, avatar URL and unionId go to the server, and a
                    // non-empty reply is handled like a phone login.
                    UserRepository.getInstance().weChatLogin(openId, nickName, headImgUrl, unionId)
                            .compose(getView().bindToLifecycle())
                            .subscribe(new ResponseObserver<UserInfoBean>() {
                                @Override
                                public void onSuccess(UserInfoBean data) {
                                    if (EmptyUtils.isNotEmpty(data)) {
                                        UserManager.getInstance().onLogin(data);
                                        ToastUtils.show("");
                                        CrashReport.setUserId("" + data.getUserId());
                                        getView().navigateToHome();
                                    }
                                }
                            });
                } else {
                    ToastUtils.show(errorMsg);
                }
            }
        });
    }

    private void startCountdown() {
        // Disposes any earlier countdown so repeated requests never run two timers at once.
        this.cancelCountdown();
        // interval emits 0, 1, 2… one per second, starting after the first second; the map turns
        // tick 0 into 59 and tick 1 into 58, so the label drops by one each second.
        Observable countdown = Observable.interval(1L, TimeUnit.SECONDS)
                .take(60L + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 60 - aLong - 1;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        getView().setCountDown(false, "");
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getView().bindToLifecycle());

        countdown.compose(getView().bindToLifecycle()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the handle so cancelCountdown and onDestroy can stop the timer early.
                countdownDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // After the last tick the handle is disposed and the button is unlocked with an
                // empty label.
                if (null != countdownDisposable)
                    countdownDisposable.dispose();
                getView().setCountDown(true, "");
            }

            void onTick(Long aLong) {
                getView().setCountDown(false, "" + aLong);
            }
        });
    }

    private void cancelCountdown() {
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer after the base presenter's own teardown.
        this.cancelCountdown();
    }

    private boolean isValidMobile(String mobile) {
        // The format rules are those of ValidateUtils.isMobile.
        return ValidateUtils.isMobile(mobile);
    }
}
