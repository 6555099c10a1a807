/*
 * Holds a user's account data under c_2 keys that drop the m prefix of the field names, for
 * example mNickName under nickName. Each String getter and setter maps null to "", while the int
 * and long fields keep Java's zero default until set. The class implements Serializable, so
 * instances can go through Java serialization.
 */
package com.meltezo.novel.model.data.user.bean;

import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * @desc: 用户信息
 */
public class UserInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape,
     * so adding or removing members does not by itself make older serialized data unreadable.
     */
    private static final long serialVersionUID = -7268495967879775197L;
    @c_2(a = "userId")
    private int mUserId;
    @c_2(a = "openId")
    private String mOpenId;
    @c_2(a = "nickName")
    private String mNickName;
    @c_2(a = "avatarUrl")
    private String mAvatarUrl;
    @c_2(a = "gender")
    private int gender;
    @c_2(a = "ticket")
    private String mTicket;
    @c_2(a = "mobile")
    private String mMobile;
    @c_2(a = "registerTime")
    private long registerTime;

    /**
     * Returned as a raw long; this class sets no unit or range for it.
     */
    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getMobile() {
        return mMobile == null ? "" : mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile == null ? "" : mobile;
    }

    public String getTicket() {
        return mTicket == null ? "" : mTicket;
    }

    public void setTicket(String ticket) {
        this.mTicket = ticket == null ? "" : ticket;
    }

    public String getNickName() {
        return mNickName == null ? "" : mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName == null ? "" : nickName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl == null ? "" : mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl == null ? "" : avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public String getOpenId() {
        return mOpenId == null ? "" : mOpenId;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId == null ? "" : openId;
    }
}
