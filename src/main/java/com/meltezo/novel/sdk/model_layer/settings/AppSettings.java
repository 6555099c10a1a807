/*
 * Singleton wrapper over a PreferenceHelper store named common_pref. It holds the reader's gender,
 * one-shot flags for the guide and for the home recommendation dialog, an app start counter and a
 * new-user ad start threshold. The holder class creates the instance the first time getInstance is
 * called, so ContextHolder must already hold a context by then.
 */
package com.meltezo.novel.sdk.model_layer.settings;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.cprefence.PreferenceHelper;

public class AppSettings {
    private static class InstanceHolder {
        private static final AppSettings instance = new AppSettings();

        private InstanceHolder() {
        }
    }

    public static AppSettings getInstance() {
        return InstanceHolder.instance;
    }

    private PreferenceHelper preferences;

    /**
     * The constructor is public, so extra instances can be made, and each one opens the same named
     * store.
     */
    public AppSettings() {
        this.preferences = new PreferenceHelper(ContextHolder.getContext(), "common_pref");
    }

    public void setGender(int gender) {
        this.preferences.putInt("gender", gender);
    }

    public void markGuideShown() {
        this.preferences.putBoolean("show_guide", true);
    }

    public void setNewUserPullAdStartTimes(int times) {
        this.preferences.putInt("new_user_pull_ad_start_times", times);
    }

    public boolean isGuideShown() {
        return this.preferences.getBoolean("show_guide", false);
    }

    public int getGender() {
        // Returns 2 until setGender has stored a value.
        return this.preferences.getInt("gender", 2);
    }

    public boolean isHomeRecommendDialogShown() {
        return this.preferences.getBoolean("show_home_recommend_dialog", false);
    }

    public void markHomeRecommendDialogShown() {
        this.preferences.putBoolean("show_home_recommend_dialog", true);
    }

    public void incrementStartCount() {
        long startCount = this.preferences.getLong("start_count", 0L);
        // The counter starts at 0, so the first call stores 1.
        this.preferences.putLong("start_count", startCount + 1);
    }

    public long getStartCount() {
        return this.preferences.getLong("start_count", 0L);
    }

    public int getNewUserPullAdStartTimes() {
        // Returns 2 until setNewUserPullAdStartTimes has stored a value.
        return this.preferences.getInt("new_user_pull_ad_start_times", 2);
    }
}
