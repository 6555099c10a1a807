/*
 * Maps the token answer. Unlike the app's own beans, its getters return null for absent fields.
 */
package com.meltezo.novel.model.data.wechat.bean;

/**
 * WeChat's answer to sns/oauth2/access_token, in WeChat's own field names.
 */
public class AccessTokenResponse {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
