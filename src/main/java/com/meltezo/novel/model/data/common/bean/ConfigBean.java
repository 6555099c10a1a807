/*
 * Gson model of the app start config. Its string getters return an empty string for null, and its
 * int flags are exposed as booleans that are true only for the value 1.
 */
package com.meltezo.novel.model.data.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigBean {

    /**
     * 联盟来源(1:广点通 2:百度 18:TT)
     */
    public static final int LAUNCH_AD_SOURCE_GDT = 1;
    public static final int LAUNCH_AD_SOURCE_BD = 2;
    public static final int LAUNCH_AD_SOURCE_TT = 18;

    private String homeActivityImgUrl;
    private String homeActivityLinkUrl;
    private String shareLink;
    private int isSubmit;
    @SerializedName(value = "launchAdList")
    private List<LaunchAdInfo> launchAdList;
    /**
     * Keeps 2 when the JSON omits the field, because the class has a no-arg constructor for Gson
     * to run the initializer.
     */
    @SerializedName(value = "newUserPullAdStartTimes")
    private int newUserPullAdStartTimes = 2;
    @SerializedName(value = "bannerShowFlag")
    private int bannerShowFlag;
    @SerializedName(value = "tabShowFlag")
    private int tabShowFlag;

    public String getHomeActivityImgUrl() {
        return homeActivityImgUrl == null ? "" : homeActivityImgUrl;
    }

    public String getHomeActivityLinkUrl() {
        return homeActivityLinkUrl == null ? "" : homeActivityLinkUrl;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public List<LaunchAdInfo> getLaunchAdList() {
        return launchAdList;
    }

    public int getNewUserPullAdStartTimes() {
        return newUserPullAdStartTimes;
    }

    public String getShareLink() {
        return shareLink == null ? "" : shareLink;
    }

    /**
     * Any value other than 1, including 0 or a missing field, gives false.
     */
    public boolean isBannerShow() {
        return bannerShowFlag == 1;
    }

    public boolean isTabShow() {
        return tabShowFlag == 1;
    }
}
