package com.meltezo.novel.sdk.model_layer.data.category.api;

import b.a.d_2;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.List;
import java.util.Map;

/**
 * Both endpoints send the same header value and take their parameter map from CategoryParams.
 */
public interface CategoryApi {
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/category/list")
    d_2<DataResponse<CategoryListBean>> getCategoryList(
            @d.b.d_2 Map<String, Object> params
    );

    @e
    @k(a = "Domain-Name: book")
    @o(a = "/category/book/list")
    d_2<DataResponse<List<BookPreviewBean>>> getCategoryBookList(
            @d.b.d_2 Map<String, Object> params
    );

}
