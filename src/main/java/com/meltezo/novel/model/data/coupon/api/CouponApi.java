package com.meltezo.novel.model.data.coupon.api;

import b.a.d_2;

import com.meltezo.novel.model.data.coupon.bean.CouponExchangeBean;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.List;
import java.util.Map;

public interface CouponApi {

    /**
     * 免广告券列表
     */
    @o(a = "/noAdCoupon/list")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<List<NoAdCouponBean>>> listNoAdCoupons(@d.b.d_2 Map<String, Object> params);

    /**
     * 兑换
     */
    @o(a = "/noAdCoupon/exchange")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<CouponExchangeBean>> exchangeCoupon(@d.b.d_2 Map<String, Object> params);

}
