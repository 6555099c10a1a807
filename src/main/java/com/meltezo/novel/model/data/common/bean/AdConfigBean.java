/*
 * Holds one ad setting read from the c_2 keys type, appId, adId and percent, and type is compared
 * against the AD_TYPE constants. The string getters and setters turn null into "", and toString
 * builds its text through those getters, so it never prints null for appId or adId.
 */
package com.meltezo.novel.model.data.common.bean;

import com.google.gson.a.c_2;

/**
 * @desc: 广告配置参数
 */
public class AdConfigBean {
    public static final int AD_TYPE_GDT_TEMPLATE = 0x1;// 广点通模板
    public static final int AD_TYPE_BD = 0x2;// 百度
    /**
     * 0x12 is hexadecimal, so this constant equals 18, not 12.
     */
    public static final int AD_TYPE_TT = 0x12;
    @c_2(a = "type")
    private int type;
    @c_2(a = "appId")
    private String appId;
    @c_2(a = "adId")
    private String adId;
    @c_2(a = "percent")
    private int percent;

    public String getAdId() {
        return adId == null ? "" : adId;
    }

    public void setAdId(String adId) {
        this.adId = adId == null ? "" : adId;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    /**
     * Returned as stored, with no range check in this class.
     */
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "{" +
                "ReadAdBean：" +
                "type = " + type +
                ", appId = " + getAppId() +
                ", adId = " + getAdId() +
                ", percent = " + percent +
                " }";
    }
}
