/*
 * Lazily created singleton over a preference store named user_pref. It holds the user info string,
 * ticket, mobile, read minutes and two flags. The holder class builds the instance on the first
 * getInstance call, and the store opens with ContextHolder's context at that moment, so that
 * context must be set before then. Getters fall back to an empty string, zero or false for keys
 * never written.
 */
package com.meltezo.novel.sdk.model_layer.data.user.prefs;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.cprefence.PreferenceHelper;

public class UserPrefs {

	/**
	 * Package-private, so code outside this package must use getInstance.
	 */
	UserPrefs() {
	}

	private static class SingletonHolder {
		private final static UserPrefs instance = new UserPrefs();
	}

	public static UserPrefs getInstance() {
		return SingletonHolder.instance;
	}

	private PreferenceHelper prefs = new PreferenceHelper(ContextHolder.getContext(),
			"user_pref");

	public void setUserInfo(String userInfo) {
		prefs.putString("userInfo", userInfo);
	}

	public String getUserInfo() {
		return prefs.getString("userInfo", "");
	}

	public void setTicket(String ticket) {
		prefs.putString("ticket", ticket);
	}

	public String getTicket() {
		return prefs.getString("ticket", "");
	}

	public void setMobile(String mobile) {
		prefs.putString("mobile", mobile);
	}

	public void setReadMinute(int minute) {
		prefs.putInt("readMinute", minute);
	}

	public void setHasSyncHistory(boolean synced) {
		prefs.putBoolean("hasSyncHistory", synced);
	}

	/**
	 * Reads the same key that markVisitorUserGenerated sets to true, and nothing in this class
	 * resets it to false.
	 */
	public boolean hasGeneratedVisitorUser() {
		return prefs.getBoolean("hasGenerateVisitorUser", false);
	}

	public void markVisitorUserGenerated() {
		prefs.putBoolean("hasGenerateVisitorUser", true);
	}

	public int getReadMinute() {
		return prefs.getInt("readMinute", 0);
	}

}
