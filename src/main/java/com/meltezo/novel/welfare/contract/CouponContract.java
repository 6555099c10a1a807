/*
 * Defines the view and presenter pair for a coupon exchange screen: the presenter loads the user's
 * status and the coupons and exchanges a chosen coupon, and the view shows status and the coupon
 * list.
 */
package com.meltezo.novel.welfare.contract;

import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

import java.util.List;

public interface CouponContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadUserStatus();

        public abstract void exchangeCoupon(NoAdCouponBean coupon);
    }

    interface View extends BaseView {
        void showUserStatus(UserStatusBean userStatus);

        void showCoupons(List<NoAdCouponBean> coupons);
    }
}
