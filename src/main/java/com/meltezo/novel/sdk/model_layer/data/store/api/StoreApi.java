package com.meltezo.novel.sdk.model_layer.data.store.api;

import b.a.d_2;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.List;
import java.util.Map;

/**
 * Book store requests. Every method carries the same "Domain-Name: book" entry. Each method sends
 * its fields only through the given params map, so a new request value goes into the map, not the
 * signature.
 */
public interface StoreApi {
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/banner/list")
    d_2<DataResponse<List<StoreBannerBean>>> getBanners(@d.b.d_2 Map<String, Object> paramsMap);

    @e
    @k(a = "Domain-Name: book")
    @o(a = "/bookColumn/getByCategory")
    d_2<DataResponse<ColumnListBean>> getColumns(@d.b.d_2 Map<String, Object> paramsMap);

    @e
    @k(a = "Domain-Name: book")
    @o(a = "/tab/list")
    d_2<DataResponse<List<BookListBean>>> getBookLists(@d.b.d_2 Map<String, Object> paramsMap);

    @e
    @k(a = "Domain-Name: book")
    @o(a = "/tab/book/list")
    d_2<DataResponse<List<BookPreviewBean>>> getTabBooks(@d.b.d_2 Map<String, Object> paramsMap);

    @e
    @k(a = "Domain-Name: book")
    @o(a = "/config/hotWord")
    d_2<DataResponse<HotWordListBean>> getHotWords(@d.b.d_2 Map<String, Object> paramsMap);

    @e
    @k(a = "Domain-Name: book")
    @o(a = "/recommend/book/list")
    d_2<DataResponse<List<HomeRecommendBookBean>>> getRecommendBooks(@d.b.d_2 Map<String, Object> paramsMap);

    /**
     * Unlike getRecommendBooks, this returns one book wrapped in DataResponse, not a list.
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/recommend/quit/book")
    d_2<DataResponse<HomeRecommendBookBean>> getQuitRecommendBook(@d.b.d_2 Map<String, Object> paramsMap);
}
