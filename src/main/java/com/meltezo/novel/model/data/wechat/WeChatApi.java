package com.meltezo.novel.model.data.wechat;

import b.a.d_2;

import com.meltezo.novel.model.data.wechat.bean.AccessTokenResponse;
import com.meltezo.novel.model.data.wechat.bean.WeChatUserInfo;

import d.b.f;
import d.b.t;

public interface WeChatApi {

    @f(a = "sns/userinfo")
    d_2<WeChatUserInfo> fetchUserInfo(@t(a = "access_token") String access_token, @t(a = "openid") String openId);

    @f(a = "sns/oauth2/access_token")
    d_2<AccessTokenResponse> fetchAccessToken(@t(a = "appid") String appid, @t(a = "secret") String secrect, @t(a = "code") String code, @t(a = "grant_type") String grant_type);

}
