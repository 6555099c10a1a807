/*
 * Gson-mapped result of a coupon exchange, carrying the freeSeconds count from the response JSON.
 */
package com.meltezo.novel.model.data.coupon.bean;

import com.google.gson.annotations.SerializedName;

public class CouponExchangeBean {

    @SerializedName("freeSeconds")
    private long freeSeconds;

    public long getFreeSeconds() {
        return freeSeconds;
    }
}
