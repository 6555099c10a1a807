/*
 * MVP contract for the user center. It pairs the presenter's actions (status load, guest login,
 * WeChat binding, logout, update check) with view callbacks for user info, status, an available
 * update and the banner list.
 */
package com.meltezo.novel.user.contract;

import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

import java.util.List;

/**
 * @Desc: 用户中心
 */

public interface UserCenterContract {

    interface UserCenterView extends BaseView {
        void showUserInfo(String openId, String nickName, String avatarUrl, String mobile);

        void showUserStatus(UserStatusBean userStatus);

        void showUpdate(UpdateBean updateBean);

        /**
         * Banners arrive as BannerBean items, the same type that BannerItem cells bind.
         */
        void showBanners(List<UserCenterBannerListBean.BannerBean> banners);
    }

    abstract class UserCenterPresenter extends BasePresenter<UserCenterView> {

        public abstract void loadUserStatus();

        public abstract void loginIfGuest();

        public abstract void bindWeChat();

        public abstract void logout();

        public abstract void checkUpdate();
    }
}
