package com.meltezo.novel.sdk.model_layer.data.user;

import b.a.d_2;
import b.a.h.a_2;

import com.meltezo.novel.sdk.model_layer.data.user.api.BookshelfApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfListBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.ReadRecordParams;
import com.meltezo.novel.sdk.model_layer.net.http.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

/**
 * Lazily created singleton. Each method asks ServiceRegistry for the service on every call and
 * returns the built request to the caller.
 */
public class BookshelfManager {
    private static BookshelfManager instance;

    private BookshelfManager() {

    }

    /**
     * Creation is checked twice, the second time under the class lock, so the first caller
     * constructs the instance.
     */
    public static BookshelfManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfManager.class) {
                if (instance == null) {
                    instance = new BookshelfManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加到书架
     */
    public d_2<DataResponse<Object>> addToBookshelf(long bookId, long catalogId, String title, long pageCode, long wordNumber) {
        // Sends the same parameters as ReadRecordManager.addReadRecord, built by
        // ReadRecordParams.createReadRecord. Threading here comes from the two a_2.b() calls, not
        // ViewClicks.applySchedulers().
        return ServiceRegistry.getInstance().createRetrofitService(BookshelfApi.class).saveBookshelf(ReadRecordParams.createReadRecord(bookId, catalogId,
                title, pageCode, wordNumber))
                .b(a_2.b())
                .a(a_2.b())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 从书架删除
     */
    public d_2<DataResponse<Object>> removeFromBookshelf(List<String> bookIdList) {
        // Book ids are strings here, while addToBookshelf takes a long bookId.
        return ServiceRegistry.getInstance().createRetrofitService(BookshelfApi.class).deleteBookshelf(ReadRecordParams.createBookIds(bookIdList))
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 获取书架信息
     */
    public d_2<DataResponse<BookshelfListBean>> getBookshelf() {
        // Only the common params are sent.
        return ServiceRegistry.getInstance().createRetrofitService(BookshelfApi.class).fetchBookshelf(ReadRecordParams.buildParams())
                .b(a_2.b())
                .a(a_2.b())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 获取书架推荐
     */
    public d_2<DataResponse<BookshelfRecommendBean>> getBookshelfRecommend() {
        return ServiceRegistry.getInstance().createRetrofitService(BookshelfApi.class).fetchRecommend(ReadRecordParams.buildParams())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }
}
