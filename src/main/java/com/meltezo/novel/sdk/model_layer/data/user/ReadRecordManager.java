package com.meltezo.novel.sdk.model_layer.data.user;

import b.a.d_2;
import b.a.h.a_2;

import com.meltezo.novel.sdk.model_layer.data.user.api.ReadRecordApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.ReadRecordListBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.ReadRecordParams;
import com.meltezo.novel.sdk.model_layer.net.http.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

/**
 * Lazily created singleton for reading-history requests; each call builds a fresh request.
 */
public class ReadRecordManager {
    private static ReadRecordManager instance;

    private ReadRecordManager() {

    }

    public static ReadRecordManager getInstance() {
        if (instance == null) {
            synchronized (ReadRecordManager.class) {
                if (instance == null) {
                    instance = new ReadRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加阅读记录
     */
    public d_2<DataResponse<Object>> addReadRecord(long bookId, long catalogId, String title, long pageCode, long wordNumber) {
        // Same parameters as BookshelfManager.addToBookshelf; only the endpoint differs.
        return ServiceRegistry.getInstance().createRetrofitService(ReadRecordApi.class).saveReadRecord(ReadRecordParams.createReadRecord(bookId, catalogId,
                title, pageCode, wordNumber))
                .b(a_2.b())
                .a(a_2.b())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 获取阅读记录
     */
    public d_2<DataResponse<ReadRecordListBean>> getReadRecordList() {
        return ServiceRegistry.getInstance().createRetrofitService(ReadRecordApi.class).fetchReadRecords(ReadRecordParams.buildParams())
                .b(a_2.b())
                .a(a_2.b())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 清空阅读记录
     */
    public d_2<DataResponse<Object>> clearReadRecord() {
        // Sends only common params. Unlike the other two methods, this uses
        // ViewClicks.applySchedulers() instead of the a_2.b() calls.
        return ServiceRegistry.getInstance().createRetrofitService(ReadRecordApi.class).clearReadRecords(ReadRecordParams.buildParams())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }
}
