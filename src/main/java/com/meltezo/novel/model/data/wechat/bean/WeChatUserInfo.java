/*
 * Maps the user info answer. Its getters return the raw fields, so any of them may be null when
 * WeChat leaves it out.
 */
package com.meltezo.novel.model.data.wechat.bean;

/**
 * WeChat's answer to sns/userinfo, in WeChat's own field names.
 */
public class WeChatUserInfo {
    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
