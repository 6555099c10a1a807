/*
 * Declares the HTTP endpoints behind BookRepository as a Retrofit interface, so each method
 * becomes a form-encoded POST whose fields come from the map passed in. Every response is a
 * Flowable of DataResponse wrapping the bean type named in the signature.
 */
package com.meltezo.novel.sdk.model_layer.data.book.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.MatchNamesBean;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

public interface BookApi {

    /**
     * 获取书籍详情
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/book/detail")
    Flowable<DataResponse<BookDetailBean>> fetchBookDetail(@FieldMap Map<String, Object> params);

    /**
     * 根据书籍关键字获取相关书名
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/book/search/matchNames")
    Flowable<DataResponse<MatchNamesBean>> fetchMatchNames(@FieldMap Map<String, Object> params);

    /**
     * 搜索书籍
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/book/search/matchBooks")
    Flowable<DataResponse<List<BookPreviewBean>>> fetchMatchBooks(@FieldMap Map<String, Object> params);

    /**
     * 根据书id获取书章节
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/book/catalog")
    Flowable<DataResponse<List<CatalogBean>>> fetchCatalog(@FieldMap Map<String, Object> params);

    /**
     * 获取章节内容
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/chapter/content")
    Flowable<DataResponse<Chapter>> fetchChapterContent(@FieldMap Map<String, Object> params);

}
