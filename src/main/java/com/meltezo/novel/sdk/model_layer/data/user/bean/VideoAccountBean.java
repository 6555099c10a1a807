/*
 * Gson mapping of one video ad account: an ad id, an app id and an integer type code that callers
 * can compare with the two constants. String getters return empty rather than null.
 */
package com.meltezo.novel.sdk.model_layer.data.user.bean;

import com.google.gson.annotations.SerializedName;

public class VideoAccountBean {
    public static final int TYPE_BD = 2;
    public static final int TYPE_TT = 18;

    public String getAdId() {
        return adId == null ? "" : adId;
    }

    @SerializedName("adId")
    private String adId;

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    @SerializedName("appId")
    private String appId;

    public int getType() {
        return type;
    }

    @SerializedName("type")
    private int type;
}
