/*
 * Gson-mapped entry of one ad slot list: the ad type, app id and ad id used for cache lookups,
 * plus the weight used by AdConfigManager's weighted draws.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.config.bean;

import com.google.gson.annotations.SerializedName;

public class AdBean {
    /**
     * AdConfigManager.pickAvailableAd handles types 1, 18 and 2; type 2 is looked up in
     * BaiduAdManager and only added when no other type is cached.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("adType")
    private int adType;
    @SerializedName("adId")
    private String adId;
    @SerializedName("appId")
    private String appId;
    /**
     * Weight; stays 1 if the JSON omits it, while an explicit 0 gets the entry dropped by
     * removeZeroWeight.
     */
    @SerializedName("percent")
    private int percent = 1;

    /**
     * Null ids become empty strings, so cache lookups and toString never receive null.
     */
    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public int getPercent() {
        return percent;
    }

    public String getAdId() {
        return adId == null ? "" : adId;
    }

    public int getType() {
        return type;
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "{ReadAdBean：type = " + type + ", appId = " + getAppId() + ", adId = " + getAdId() + ", percent = " + percent + " }";
    }
}
