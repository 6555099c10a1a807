package com.meltezo.novel.sdk.model_layer.data.user.api;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfListBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

/**
 * Every method here takes its request fields as a map and carries the same "Domain-Name: book"
 * value; a new endpoint should copy all three annotations.
 */
public interface BookshelfApi {

    @k(a = "Domain-Name: book")
    @e
    @o(a = "/bookshelf/listByUserId")
    b.a.d_2<DataResponse<BookshelfListBean>> fetchBookshelf(@d.b.d_2 Map<String, Object> fields);

    /**
     * Returns DataResponse<Object> because callers only check for success and never read a
     * payload.
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/bookshelf/addOrUpdate")
    b.a.d_2<DataResponse<Object>> saveBookshelf(@d.b.d_2 Map<String, Object> fields);

    /**
     * Takes the book ids in the map; BookshelfManager.deleteBooks builds them as strings.
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/bookshelf/deleteBooks")
    b.a.d_2<DataResponse<Object>> deleteBookshelf(@d.b.d_2 Map<String, Object> fields);

    @k(a = "Domain-Name: book")
    @e
    @o(a = "/bookshelf/recommend")
    b.a.d_2<DataResponse<BookshelfRecommendBean>> fetchRecommend(@d.b.d_2 Map<String, Object> fields);

}
