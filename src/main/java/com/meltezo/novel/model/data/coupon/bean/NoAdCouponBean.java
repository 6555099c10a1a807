/*
 * Gson-mapped entry of the no-ad coupon list. curUserCoinNum has no serialized name and is the
 * only field with a setter, so callers can fill it in after parsing.
 */
package com.meltezo.novel.model.data.coupon.bean;

import com.google.gson.annotations.SerializedName;

public class NoAdCouponBean {
    @SerializedName("dailyLimit")
    private int dailyLimit;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private int price;

    private long curUserCoinNum;

    public long getCurUserCoinNum() {
        return curUserCoinNum;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public String getIcon() {
        // Null-safe getters: a missing icon or name comes back as an empty string, so callers need
        // no null check.
        return null == icon ? "" : icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return null == name ? "" : name;
    }

    public int getPrice() {
        return price;
    }

    public void setCurUserCoinNum(long curUserCoinNum) {
        this.curUserCoinNum = curUserCoinNum;
    }
}
