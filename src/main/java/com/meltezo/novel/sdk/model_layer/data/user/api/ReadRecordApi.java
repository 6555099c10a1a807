/*
 * Declares the Retrofit endpoints for server-side reading records: listing a user's records,
 * adding or updating one, and clearing them. Each is a form-encoded post built from the caller's
 * field map with the shared Domain-Name header, answered by a Flowable of DataResponse.
 */
package com.meltezo.novel.sdk.model_layer.data.user.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.ReadRecordListBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface ReadRecordApi {

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/readRecord/listByUserId")
    Flowable<DataResponse<ReadRecordListBean>> fetchReadRecords(@FieldMap Map<String, Object> fields);

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/readRecord/addOrUpdate")
    Flowable<DataResponse<Object>> saveReadRecord(@FieldMap Map<String, Object> fields);

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/readRecord/clear")
    Flowable<DataResponse<Object>> clearReadRecords(@FieldMap Map<String, Object> fields);

}
