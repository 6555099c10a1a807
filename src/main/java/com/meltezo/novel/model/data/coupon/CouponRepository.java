/*
 * Exposes the coupon endpoints as RxJava Flowables. Each call gets CouponApi from ServiceRegistry,
 * builds the form fields with CouponParams and passes the stream through two ViewClicks
 * transformers.
 */
package com.meltezo.novel.model.data.coupon;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.coupon.api.CouponApi;
import com.meltezo.novel.model.data.coupon.bean.CouponExchangeBean;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.model.data.coupon.params.CouponParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

public class CouponRepository {

    /**
     * Holder idiom: instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen exactly once.
     */
    private static class CouponRepositoryHolder{
        private final static CouponRepository instance = new CouponRepository();
    }

    private CouponRepository(){}

    public static CouponRepository getInstance(){
        return CouponRepositoryHolder.instance;
    }


    public Flowable<DataResponse<List<NoAdCouponBean>>> listNoAdCoupons() {
        return ServiceRegistry.getInstance().getService(CouponApi.class)
                .listNoAdCoupons(CouponParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    public Flowable<DataResponse<CouponExchangeBean>> exchangeCoupon(long couponId) {
        // Transformers apply in the order written, so here handleResponse comes before
        // applySchedulers, the reverse of listNoAdCoupons.
        return ServiceRegistry.getInstance().getService(CouponApi.class)
                .exchangeCoupon(CouponParams.exchangeParams(couponId))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }
}
