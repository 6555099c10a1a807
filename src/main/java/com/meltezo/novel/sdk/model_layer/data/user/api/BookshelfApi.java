/*
 * Declares the Retrofit endpoints for a user's remote bookshelf: listing it, adding or updating a
 * book, deleting books and fetching recommendations. Every method posts the caller's map as
 * form-encoded fields under the same Domain-Name header and returns a Flowable that emits the
 * server's DataResponse wrapper.
 */
package com.meltezo.novel.sdk.model_layer.data.user.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfListBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface BookshelfApi {

    /**
     * Retrofit sends each map entry as one form field and throws if the map holds a null key or
     * value, so callers must leave out absent parameters.
     */
    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/bookshelf/listByUserId")
    Flowable<DataResponse<BookshelfListBean>> fetchBookshelf(@FieldMap Map<String, Object> fields);

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/bookshelf/addOrUpdate")
    Flowable<DataResponse<Object>> saveBookshelf(@FieldMap Map<String, Object> fields);

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/bookshelf/deleteBooks")
    Flowable<DataResponse<Object>> deleteBookshelf(@FieldMap Map<String, Object> fields);

    @Headers("Domain-Name: book")
    @FormUrlEncoded
    @POST("/bookshelf/recommend")
    Flowable<DataResponse<BookshelfRecommendBean>> fetchRecommend(@FieldMap Map<String, Object> fields);

}
