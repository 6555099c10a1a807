/*
 * Gson target for both the ad config response and the bundled fallback JSON;
 * AdConfigManager.applyConfig reads every getter into its own fields. The JSON keys differ from
 * the field names, so parsing depends on the SerializedName values, not on the Java names.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.config.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告配置
 */
public class AdConfigBean {
    /**
     * Any list key missing from the JSON leaves its field null, which AdConfigManager's lazy
     * getters treat as not yet loaded and answer by requesting the config again.
     */
    @SerializedName("readAdList")
    private List<AdBean> readAds;
    @SerializedName("searchAdList")
    private List<AdBean> searchAds;
    @SerializedName("categoryAdList")
    private List<AdBean> categoryAds;
    @SerializedName("bookDescAdList")
    private List<AdBean> bookDescAds;
    @SerializedName("chapterEndAdList")
    private List<AdBean> chapterEndAds;
    @SerializedName("bookEndAdList")
    private List<AdBean> bookEndAds;
    /**
     * Stays 0 when the key is missing, and applyConfig copies that over the manager's default of
     * 2.
     */
    @SerializedName("intervalPage")
    private int intervalPage;

    @SerializedName("chapterEndAloneAdList")
    private List<AdBean> chapterEndAloneAds;
    @SerializedName("readAdBottomImg")
    private String bottomImageUrl;
    /**
     * Also 0 when missing; the three string getters below map a missing value to an empty string.
     */
    @SerializedName("readAdMiddleStyle")
    private int middleStyle;
    @SerializedName("readActivityImgUrl")
    private String activityImgUrl;
    @SerializedName("readActivityLinkUrl")
    private String activityLinkUrl;

    public List<AdBean> getReadAds() {
        return readAds;
    }

    public List<AdBean> getSearchAds() {
        return searchAds;
    }

    public List<AdBean> getCategoryAds() {
        return categoryAds;
    }

    public List<AdBean> getBookDescAds() {
        return bookDescAds;
    }

    public List<AdBean> getChapterEndAds() {
        return chapterEndAds;
    }

    public List<AdBean> getBookEndAds() {
        return bookEndAds;
    }

    public int getIntervalPage() {
        return intervalPage;
    }

    public List<AdBean> getChapterEndAloneAds() {
        return chapterEndAloneAds;
    }

    public String getBottomImageUrl() {
        return bottomImageUrl == null ? "" : bottomImageUrl;
    }

    public int getMiddleStyle() {
        return middleStyle;
    }

    public String getActivityImgUrl() {
        return activityImgUrl == null ? "" : activityImgUrl;
    }

    public String getActivityLinkUrl() {
        return activityLinkUrl == null ? "" : activityLinkUrl;
    }
}
