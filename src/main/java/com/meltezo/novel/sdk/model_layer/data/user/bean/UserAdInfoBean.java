/*
 * Read-only Gson mapping of ad-related user counters, where any key missing from the payload
 * leaves its numeric field at zero.
 */
package com.meltezo.novel.sdk.model_layer.data.user.bean;

import com.google.gson.annotations.SerializedName;

public class UserAdInfoBean {
	public long getFreeSeconds() {
		return freeSeconds;
	}
	
	@SerializedName("freeSeconds")
	private long freeSeconds;
	
	public int getWatchVideoNoAdMinute() {
		return watchVideoNoAdMinute;
	}
	
	@SerializedName("watchVideoNoAdMinute")
	private int watchVideoNoAdMinute;
	
	public int getWatchVideoNoAdRemainTimes() {
		return WatchVideoNoAdRemainTimes;
	}
	
	/**
	 * The JSON key starts with a capital W and must match the payload exactly, or the count stays
	 * zero.
	 */
	@SerializedName("WatchVideoNoAdRemainTimes")
	private int WatchVideoNoAdRemainTimes;
	
}
