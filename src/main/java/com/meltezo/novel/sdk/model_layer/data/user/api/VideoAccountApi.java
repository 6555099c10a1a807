/*
 * Declares one Retrofit endpoint that posts form-encoded fields to the video-account task path
 * with the shared Domain-Name header and emits a VideoAccountBean wrapped in DataResponse.
 */
package com.meltezo.novel.sdk.model_layer.data.user.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.VideoAccountBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface VideoAccountApi {

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/task/videoAccount")
    Flowable<DataResponse<VideoAccountBean>> fetchVideoAccount(@FieldMap Map<String, Object> fields);

}
