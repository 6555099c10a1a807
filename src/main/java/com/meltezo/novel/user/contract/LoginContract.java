/*
 * MVP contract for the login page. LoginView is what the presenter calls back on the page, and
 * LoginPresenter declares the three actions the page forwards: WeChat login, code request and
 * login.
 */
package com.meltezo.novel.user.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

public interface LoginContract {

    interface LoginView extends BaseView {
        void setCountDown(boolean showSend, String time);

        void navigateToHome();

        void closePage();

        int getLoginType();
    }

    abstract class LoginPresenter extends BasePresenter<LoginView> {

        public abstract void wechatLogin();
        public abstract void requestCode(String mobile);

        public abstract void login(String mobile, String code);

    }
}
