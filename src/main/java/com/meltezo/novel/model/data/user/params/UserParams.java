/*
 * Form-field maps for login, binding and paging requests, each adding its own keys to the common
 * fields from buildParams.
 */
package com.meltezo.novel.model.data.user.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public final class UserParams extends CommonParams {

    public static Map<String, Object> buildPageParams(int pageNo){
        Map<String, Object> params = buildParams();
        params.put("pageNo", pageNo);
        return params;
    }

    public static Map<String, Object> buildMobileParams(String mobile){
        Map<String, Object> params = buildParams();
        params.put("mobile", mobile);
        return params;
    }

    /**
     * The phone goes under mobile, the same key buildMobileParams uses, so the number sent when
     * requesting a code and when logging in shares one key.
     */
    public static Map<String, Object> buildLoginParams(String phone, String code){
        Map<String, Object> params = buildParams();
        params.put("mobile", phone);
        params.put("verifyCode", code);
        return params;
    }

    /**
     * Retrofit rejects null field-map values, so all four arguments must be non-null or the
     * request fails before it is sent.
     */
    public static Map<String, Object> buildWeChatParams(String openId, String nick, String avatarUrl, String unionId){
        Map<String, Object> params = buildParams();
        params.put("openId", openId);
        params.put("nickName", nick);
        params.put("avatarUrl", avatarUrl);
        params.put("unionId", unionId);
        return params;
    }
}
