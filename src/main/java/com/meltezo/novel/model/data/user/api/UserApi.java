/*
 * Retrofit declaration of the login, binding and user-centre endpoints. Every method POSTs the
 * given map as form-encoded fields with a Domain-Name header of book, and returns the typed
 * payload wrapped in DataResponse inside a Flowable. With @FieldMap, each map entry becomes one
 * form field, and Retrofit rejects a map that holds a null key or value. UserRepository pairs
 * login with bindMobile and weChatLogin with bindWeChat, passing identical maps to each pair.
 */
package com.meltezo.novel.model.data.user.api;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Paths begin with a slash, so Retrofit resolves each one from the host root rather than appending
 * it to any path in the base URL.
 */
public interface UserApi {

    /**
     * 获取验证码
     */
    @POST("/user/getVerifyCode")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<Object>> getVerifyCode(@FieldMap Map<String, Object> params);

    /**
     * 登录
     */
    @POST("/user/login")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<UserInfoBean>> login(@FieldMap Map<String, Object> params);

    /**
     * 绑定手机号
     */
    @POST("/user/bindMobile")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<UserInfoBean>> bindMobile(@FieldMap Map<String, Object> params);


    /**
     * 微信授权登录
     */
    @POST("/user/weChatLogin")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<UserInfoBean>> weChatLogin(@FieldMap Map<String, Object> params);


    /**
     * 微信授权绑定
     */
    @POST("/user/bindWeChat")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<UserInfoBean>> bindWeChat(@FieldMap Map<String, Object> params);

    /**
     * 用户中心 - 用户状态数据
     */
    @POST("/userCenter/status")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<UserStatusBean>> fetchUserStatus(@FieldMap Map<String, Object> params);

    /**
     * 用户中心 - 金币明细列表
     */
    @POST("/userCenter/beanCoinDetail")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<BeanCoinDetailListBean>> fetchBeanCoinDetail(@FieldMap Map<String, Object> params);

    /**
     * 用户中心 - banner列表
     */
    @POST("/userCenter/banner/list")
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    Flowable<DataResponse<UserCenterBannerListBean>> fetchBannerList(@FieldMap Map<String, Object> params);
}
