/*
 * Declares the Retrofit endpoints for account work: registering, logging in from the SDK, logging
 * out, updating the profile, reporting read minutes, and fetching or exchanging ad info. Each
 * posts the caller's map as form fields with the same Domain-Name header; register and sdkLogin
 * return a UserInfoBean, the two ad calls return a UserAdInfoBean, and the rest return an untyped
 * payload.
 */
package com.meltezo.novel.sdk.model_layer.data.user.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserAdInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface UserApi {

    /**
     * 注册账号
     */
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/user/register")
    Flowable<DataResponse<UserInfoBean>> register(@FieldMap Map<String, Object> fields);

    /**
     * Logout's payload is untyped, so a caller gets nothing from it beyond the DataResponse
     * wrapper.
     */
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/user/logout")
    Flowable<DataResponse<Object>> logout(@FieldMap Map<String, Object> fields);

    /**
     * 修改用户信息
     **/
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/user/update")
    Flowable<DataResponse<Object>> updateUser(@FieldMap Map<String, Object> fields);

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/user/sdkLogin")
    Flowable<DataResponse<UserInfoBean>> sdkLogin(@FieldMap Map<String, Object> fields);

    /**
     * 上传阅读时间
     **/
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/user/addReadMinute")
    Flowable<DataResponse<Object>> addReadMinute(@FieldMap Map<String, Object> fields);

    /**
     * 获取广告信息
     **/
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/user/adInfo")
    Flowable<DataResponse<UserAdInfoBean>> fetchAdInfo(@FieldMap Map<String, Object> fields);

    /**
     * 看视频兑换
     **/
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/user/watchVideoExchange")
    Flowable<DataResponse<UserAdInfoBean>> watchVideoExchange(@FieldMap Map<String, Object> fields);
}
