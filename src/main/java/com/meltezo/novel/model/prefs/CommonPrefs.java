/*
 * Wraps the preference store named common_pref, exposed as a singleton, for three small values:
 * the recent splash ad type, a gender guide flag and a special-channel reading flag.
 */
package com.meltezo.novel.model.prefs;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.cprefence.PreferenceHelper;

public class CommonPrefs {

    private PreferenceHelper prefs;

    /**
     * The constructor is public, so extra instances can be made; each opens the same common_pref
     * store.
     */
    public CommonPrefs() {
        prefs = new PreferenceHelper(ContextHolder.getContext(), "common_pref");
    }

    public static CommonPrefs getInstance() {
        return Holder.instance;
    }

    public void setRecentSplashAdType(int type) {
        prefs.putInt("recent_splash_ad_type", type);
    }

    /**
     * Only ever stores true; there is no way here to clear the flag.
     */
    public void setShowGenderGuide() {
        prefs.putBoolean("show_gender_guide", true);
    }

    public boolean isSpecialChannelReadBook() {
        return prefs.getBoolean("special_channel_read_book", false);
    }

    /**
     * One-way switch to true; isSpecialChannelReadBook reads false until this is called.
     */
    public void setSpecialChannelReadBook() {
        prefs.putBoolean("special_channel_read_book", true);
    }

    /**
     * Returns 0 when no type has been stored yet.
     */
    public int getRecentSplashAdType() {
        return prefs.getInt("recent_splash_ad_type", 0);
    }

    private static class Holder {

        private static final CommonPrefs instance = new CommonPrefs();
    }
}
