package com.meltezo.novel.model.data.coupon;

import b.a.d_2;

import com.meltezo.novel.model.data.coupon.api.CouponApi;
import com.meltezo.novel.model.data.coupon.bean.CouponExchangeBean;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.model.data.coupon.params.CouponParams;
import com.meltezo.novel.sdk.model_layer.remote.http.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

public class CouponRepository {

    private static class CouponRepositoryHolder{
        private final static CouponRepository instance = new CouponRepository();
    }

    private CouponRepository(){}

    public static CouponRepository getInstance(){
        return CouponRepositoryHolder.instance;
    }


    public d_2<DataResponse<List<NoAdCouponBean>>> listNoAdCoupons() {
        return ServiceRegistry.getInstance().getService(CouponApi.class)
                .listNoAdCoupons(CouponParams.buildParams())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    public d_2<DataResponse<CouponExchangeBean>> exchangeCoupon(long couponId) {
        return ServiceRegistry.getInstance().getService(CouponApi.class)
                .exchangeCoupon(CouponParams.exchangeParams(couponId))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }
}
