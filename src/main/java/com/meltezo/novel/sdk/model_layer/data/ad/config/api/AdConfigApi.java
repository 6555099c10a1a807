/*
 * Retrofit endpoint for the ad config: a form-encoded POST to /config/adList with fields taken
 * from the supplied map and a Domain-Name header of "book". It returns a Flowable of the wrapped
 * AdConfigBean.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.config.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdConfigBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface AdConfigApi {
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/config/adList")
    Flowable<DataResponse<AdConfigBean>> fetchAdConfig(@FieldMap Map<String, Object> params);
}
