/*
 * Declares one form-encoded POST that adds or updates reading hobbies, sent with a Domain-Name
 * header of book. Its response data is an untyped Object.
 */
package com.meltezo.novel.model.data.hobby.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface HobbyApi {

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/readHobby/addOrUpdate")
    Flowable<DataResponse<Object>> addOrUpdateHobby(@FieldMap Map<String, Object> param);
}
