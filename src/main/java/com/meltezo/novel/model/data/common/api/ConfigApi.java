/*
 * Declares the Retrofit calls for app start config and for update info. Each is a form-encoded
 * POST whose field map becomes the body, tagged with a Domain-Name header of book, and returns a
 * Flowable of the wrapped response.
 */
package com.meltezo.novel.model.data.common.api;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.common.bean.ConfigBean;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface ConfigApi {

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/config/appStart")
    Flowable<DataResponse<ConfigBean>> fetchAppStart(@FieldMap Map<String, Object> param);

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/config/appUpdateNew")
    Flowable<DataResponse<UpdateBean>> fetchAppUpdate(@FieldMap Map<String, Object> param);
}
