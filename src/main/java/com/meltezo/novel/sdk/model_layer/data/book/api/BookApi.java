package com.meltezo.novel.sdk.model_layer.data.book.api;

import b.a.d_2;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.MatchNamesBean;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.List;
import java.util.Map;

/**
 * Every endpoint receives a form map built by BookParams and carries the same "Domain-Name: book"
 * value. Keys such as bookId, keywords, pageNum, type and chapterId come from those builders, so
 * renaming one there changes what these endpoints receive.
 */
public interface BookApi {

    /**
     * 获取书籍详情
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/book/detail")
    d_2<DataResponse<BookDetailBean>> fetchBookDetail(@d.b.d_2 Map<String, Object> params);

    /**
     * 根据书籍关键字获取相关书名
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/book/search/matchNames")
    d_2<DataResponse<MatchNamesBean>> fetchMatchNames(@d.b.d_2 Map<String, Object> params);

    /**
     * 搜索书籍
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/book/search/matchBooks")
    d_2<DataResponse<List<BookPreviewBean>>> fetchMatchBooks(@d.b.d_2 Map<String, Object> params);

    /**
     * 根据书id获取书章节
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/book/catalog")
    d_2<DataResponse<List<CatalogBean>>> fetchCatalog(@d.b.d_2 Map<String, Object> params);

    /**
     * 获取章节内容
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/chapter/content")
    d_2<DataResponse<Chapter>> fetchChapterContent(@d.b.d_2 Map<String, Object> params);

}
