/*
 * Drives the no-ad coupon screen: loading user status shows it and then chains a coupon-list
 * fetch, tagging each coupon with the user's coin balance. Exchanging a coupon calls the coupon
 * repository, then toasts a formatted end time, reloads status (and through it the coupons) and
 * asks the ad-avoidance manager to reload its config. A click analytics event is sent whenever an
 * exchange is requested. Every request is bound to the view's lifecycle.
 */
package com.meltezo.novel.welfare.presenter;

import com.meltezo.novel.model.data.coupon.CouponRepository;
import com.meltezo.novel.model.data.coupon.bean.CouponExchangeBean;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.model.data.user.UserRepository;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.utils.DateUtils;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;
import com.meltezo.novel.welfare.contract.CouponContract;

import java.util.List;

public class CouponPresenterImpl extends CouponContract.Presenter {

    @Override
    public void loadUserStatus() {
        UserRepository.getInstance().fetchUserStatus()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<UserStatusBean>() {


                    @Override
                    public void onSuccess(UserStatusBean o) {
                        handleUserStatus(o);
                    }

                    public void handleUserStatus(UserStatusBean o) {
                        getView().showUserStatus(o);
                        // Coupons are fetched only after status arrives, so each can carry the
                        // balance; a null status passes 0 coins.
                        loadCoupons(EmptyUtils.isNotEmpty(o) ? o.getBeanCoin() : 0L);
                    }
                });
    }

    @Override
    public void exchangeCoupon(final NoAdCouponBean coupon) {
        // A null coupon is ignored: no request and no analytics event.
        if (EmptyUtils.isEmpty(coupon)) {
            return;
        }
        CouponRepository.getInstance().exchangeCoupon(coupon.getId())
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<CouponExchangeBean>() {
                    @Override
                    public void onSuccess(CouponExchangeBean o) {
                        handleExchange(o);
                    }

                    public void handleExchange(CouponExchangeBean o) {
                        // Shows when the free period ends: now plus freeSeconds in milliseconds,
                        // e.g. 3600 seconds gives now plus 3,600,000 ms. The L suffix makes the
                        // multiplication use long arithmetic.
                        ToastUtils.show(DateUtils.formatDate(System.currentTimeMillis() + o.getFreeSeconds() * 1000L) + "");
                        // Reloading status refreshes the shown balance and, through the chained
                        // fetch, the coupon list with the new balance.
                        loadUserStatus();
                        AvoidAdManager.getInstance().reloadConfig();
                    }
                });

        // Sent as soon as the request is issued, whatever its outcome.
        SensorsEvent.create("AppClick")
                .put("element_page", "")
                .put("element_name", "")
                .put("article_name", coupon.getName())
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Fetches the coupon list and stamps each coupon with coinNum, the balance captured when
     * status loaded, before handing the list to the view.
     */
    private void loadCoupons(final long coinNum) {
        CouponRepository.getInstance().listNoAdCoupons()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<NoAdCouponBean>>() {

                    @Override
                    public void onSuccess(List<NoAdCouponBean> o) {
                        handleCoupons(o);
                    }

                    public void handleCoupons(List<NoAdCouponBean> o) {
                        for (NoAdCouponBean noAdCouponBean : o) {
                            noAdCouponBean.setCurUserCoinNum(coinNum);
                        }
                        getView().showCoupons(o);
                    }
                });
    }
}
