/*
 * User profile that Gson maps from its JSON keys and that is Serializable, so it can be passed or
 * stored as a whole. Every String getter and setter turns null into an empty string, so reads
 * never yield null. Numeric fields such as gender, registerTime and userId stay zero when their
 * key is absent.
 */
package com.meltezo.novel.sdk.model_layer.data.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
	/**
	 * A fixed version id keeps instances serialized earlier readable after the class changes, and
	 * changing it makes that stored data fail to deserialize.
	 */
	private static final long serialVersionUID = -7268495967879775197L;
	
	public String getAvatarUrl() {
		return mAvatarUrl == null ? "" : mAvatarUrl;
	}
	
	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl == null ? "" : avatarUrl;
	}
	
	/**
	 * The m-prefixed field names differ from the JSON keys, so these annotations are the only link
	 * between them, and removing one leaves that field unread.
	 */
	@SerializedName("avatarUrl")
	private String mAvatarUrl;
	
	public int getGender() {
		return gender;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	@SerializedName("gender")
	private int gender;
	
	public String getMobile() {
		return mMobile == null ? "" : mMobile;
	}
	
	public void setMobile(String mobile) {
		mMobile = mobile == null ? "" : mobile;
	}
	
	@SerializedName("mobile")
	private String mMobile;
	
	public String getNickName() {
		return mNickName == null ? "" : mNickName;
	}
	
	public void setNickName(String nickName) {
		mNickName = nickName == null ? "" : nickName;
	}
	
	@SerializedName("nickName")
	private String mNickName;
	
	public String getOpenId() {
		return mOpenId == null ? "" : mOpenId;
	}
	
	public void setOpenId(String openId) {
		mOpenId = openId == null ? "" : openId;
	}
	
	@SerializedName("openId")
	private String mOpenId;
	
	public long getRegisterTime() {
		return registerTime;
	}
	
	public void setRegisterTime(long time) {
		this.registerTime = time;
	}
	
	@SerializedName("registerTime")
	private long registerTime;
	
	public String getTicket() {
		return mTicket == null ? "" : mTicket;
	}
	
	public void setTicket(String ticket) {
		mTicket = ticket == null ? "" : ticket;
	}
	
	@SerializedName("ticket")
	private String mTicket;
	
	public long getUserId() {
		return mUserId;
	}
	
	public void setUserId(long userId) {
		mUserId = userId;
	}
	
	@SerializedName("userId")
	private long mUserId;
}
