/*
 * Declares the Retrofit endpoints for the book store: banners, category columns, tabs and their
 * books, hot words, and recommended books. Each method posts a form-encoded body built from the
 * caller's map and adds the header Domain-Name: book. Each returns a Flowable of the DataResponse
 * wrapper around the parsed payload. Implementations come from Retrofit, and StoreParams builds
 * maps of the kind these methods take.
 */
package com.meltezo.novel.sdk.model_layer.data.store.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

public interface StoreApi {
    /**
     * Each entry of the map is sent as one form field, and the list payload comes back inside
     * DataResponse.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/banner/list")
    Flowable<DataResponse<List<StoreBannerBean>>> getBanners(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/bookColumn/getByCategory")
    Flowable<DataResponse<ColumnListBean>> getColumns(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/tab/list")
    Flowable<DataResponse<List<BookListBean>>> getBookLists(@FieldMap Map<String, Object> paramsMap);

    /**
     * Paged by fields in the map; StoreParams.buildTabBookParams builds one with tabId, pageNum
     * and a pageSize of 10.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/tab/book/list")
    Flowable<DataResponse<List<BookPreviewBean>>> getTabBooks(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/config/hotWord")
    Flowable<DataResponse<HotWordListBean>> getHotWords(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/recommend/book/list")
    Flowable<DataResponse<List<HomeRecommendBookBean>>> getRecommendBooks(@FieldMap Map<String, Object> paramsMap);

    /**
     * Unlike getRecommendBooks, this returns a single HomeRecommendBookBean rather than a list.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/recommend/quit/book")
    Flowable<DataResponse<HomeRecommendBookBean>> getQuitRecommendBook(@FieldMap Map<String, Object> paramsMap);
}
