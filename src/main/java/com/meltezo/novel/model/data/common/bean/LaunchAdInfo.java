/*
 * Gson-style model of one launch ad entry. Its id getters return an empty string in place of null.
 */
package com.meltezo.novel.model.data.common.bean;

public class LaunchAdInfo {

    public static final int AD_TYPE_SPLASH = 1;//闪屏
    public static final int AD_TYPE_IMG = 2;

    private int type;
    private int percent;
    private String appId;
    private String adId;
    private int adType;

    public String getAdId() {
        return adId == null ? "" : adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public int getPercent() {
        return percent;
    }

    public int getType() {
        return type;
    }


}
