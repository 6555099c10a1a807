/*
 * Form-field maps for coupon requests, built on CommonParams.
 */
package com.meltezo.novel.model.data.coupon.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public class CouponParams extends CommonParams {

    public static Map<String, Object> exchangeParams(long couponId) {
        Map<String, Object> params = buildParams();
        // The id is stored as a boxed Long alongside the common fields.
        params.put("couponId", couponId);
        return params;
    }
}
