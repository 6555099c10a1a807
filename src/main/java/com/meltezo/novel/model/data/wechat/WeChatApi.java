/*
 * Retrofit calls to WeChat OAuth: fetchAccessToken trades a code for a token, and fetchUserInfo
 * reads the profile using that token and the openid.
 */
package com.meltezo.novel.model.data.wechat;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.wechat.bean.AccessTokenResponse;
import com.meltezo.novel.model.data.wechat.bean.WeChatUserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeChatApi {

    /**
     * These are relative paths, appended to the base URL set in WeChatClient.
     */
    @GET("sns/userinfo")
    Flowable<WeChatUserInfo> fetchUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    @GET("sns/oauth2/access_token")
    Flowable<AccessTokenResponse> fetchAccessToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

}
