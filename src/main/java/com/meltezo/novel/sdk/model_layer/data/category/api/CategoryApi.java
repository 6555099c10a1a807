/*
 * Retrofit declaration of the two category endpoints, each a form-encoded POST whose fields come
 * from a map and whose reply is wrapped in DataResponse.
 */
package com.meltezo.novel.sdk.model_layer.data.category.api;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

public interface CategoryApi {
    /**
     * Both endpoints send the same Domain-Name header value, book, with the entries of the given
     * map encoded as the form body.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/category/list")
    Flowable<DataResponse<CategoryListBean>> getCategoryList(
            @FieldMap Map<String, Object> params
    );

    @FormUrlEncoded
    @Headers("Domain-Name: book")
    @POST("/category/book/list")
    Flowable<DataResponse<List<BookPreviewBean>>> getCategoryBookList(
            @FieldMap Map<String, Object> params
    );

}
