package com.meltezo.novel.user.presenter;

import b.a.b.b_2;
import b.a.d.d_2;
import b.a.d.e;
import b.a.j_2;
import b.a.m;

import com.meltezo.commonutil.ValidateUtils;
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
    private b_2 countdownDisposable;

    @Override
    public void requestCode(String mobile) {
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show(R.string.str_mobile_number_hint);
            return;
        }
        if (!isValidMobile(mobile)) {
            ToastUtils.show(R.string.login_mobile_failure);
            return;
        }
        this.startCountdown();
        UserRepository.getInstance().getVerifyCode(mobile)
                .a(ViewClicks.transformer())
                .a(getView().bindToLifecycle())
                .a(new ResponseObserver<Object>() {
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
        b.a.d_2 request;
        ResponseObserver<UserInfoBean> observer;
        if (getView().getLoginType() == 0) {
            //登录
            request = UserRepository.getInstance().login(mobile, code)
                    .a(getView().bindToLifecycle());
            observer = new ResponseObserver<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    if (EmptyUtils.isEmpty(data)) return;
                    UserManager.getInstance().onLogin(data);
                    CrashReport.setUserId("" + data.getUserId());
                    ToastUtils.show("");
                    getView().navigateToHome();
                }
            };
        } else {
            request = UserRepository.getInstance().bindMobile(mobile, code)
                    .a(getView().bindToLifecycle());
            observer = new ResponseObserver<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    if (EmptyUtils.isEmpty(data)) return;
                    UserManager.getInstance().updateUser(data);
                    ToastUtils.show("");
                    getView().closePage();
                }
            };
        }
        request.a(observer);
    }

    @Override
    public void wechatLogin() {
        WeChatHelper.getInstance().login(new WeChatHelper.AuthCallback() {
            @Override
            public void onAuthResult(boolean succeed, String errorMsg, WeChatUserInfo userInfo) {
                if (succeed) {
                    final String nickName = userInfo.getNickname();
                    final String headImgUrl = userInfo.getHeadimgurl();
                    final String openId = userInfo.getOpenid();
                    String unionId = userInfo.getUnionid();
                    UserRepository.getInstance().weChatLogin(openId, nickName, headImgUrl, unionId)
                            .a(getView().bindToLifecycle())
                            .a(new ResponseObserver<UserInfoBean>() {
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
        this.cancelCountdown();
        j_2 countdown = j_2.a(1L, TimeUnit.SECONDS)
                .a(60L + 1)
                .b(new e<Long, Long>() {
                    @Override
                    public Long a(Long aLong) {
                        return 60 - aLong - 1;
                    }
                })
                .b(b.a.h.a_2.a())
                .b(new d_2<b_2>() {
                    @Override
                    public void a(b_2 disposable) {
                        getView().setCountDown(false, "");
                    }
                })
                .a(b.a.a.b.a_2.a())
                .a(getView().bindToLifecycle());

        countdown.a(getView().bindToLifecycle()).b(new m<Long>() {
            @Override
            public void a(b_2 d) {
                countdownDisposable = d;
            }

            @Override
            public void a_(Long aLong) {
                onTick(aLong);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void k_() {
                if (null != countdownDisposable)
                    countdownDisposable.a();
                getView().setCountDown(true, "");
            }

            void onTick(Long aLong) {
                getView().setCountDown(false, "" + aLong);
            }
        });
    }

    private void cancelCountdown() {
        if (null != countdownDisposable) {
            countdownDisposable.a();
            countdownDisposable = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.cancelCountdown();
    }

    private boolean isValidMobile(String mobile) {
        return ValidateUtils.isMobile(mobile);
    }
}
