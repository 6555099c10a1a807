/*
 * Retrofit declaration of the no-ad coupon endpoints. Each one POSTs its map as form-encoded
 * fields and tags the request with a Domain-Name header.
 */
package com.meltezo.novel.model.data.coupon.api;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.coupon.bean.CouponExchangeBean;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

/**
 * The leading slash in each path makes Retrofit resolve it from the host root, dropping any path
 * in the base URL.
 */
public interface CouponApi {

    /**
     * 免广告券列表
     */
    @POST("/noAdCoupon/list")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<List<NoAdCouponBean>>> listNoAdCoupons(@FieldMap Map<String, Object> params);

    /**
     * 兑换
     */
    @POST("/noAdCoupon/exchange")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<CouponExchangeBean>> exchangeCoupon(@FieldMap Map<String, Object> params);

}
