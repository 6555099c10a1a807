/*
 * Exposes the reading-record calls of ReadRecordApi as Flowables: add a record, fetch the list,
 * and clear records. Each method gets the Retrofit service from ServiceRegistry and builds its
 * params through ReadRecordParams. It then sets threading and applies ViewClicks.handleResponse.
 * Apart from its lazily created singleton the class holds no state, so the calls are independent
 * and can be made in any order.
 */
package com.meltezo.novel.sdk.model_layer.data.user;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.meltezo.novel.sdk.model_layer.data.user.api.ReadRecordApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.ReadRecordListBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.ReadRecordParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class ReadRecordManager {
    private static ReadRecordManager instance;

    private ReadRecordManager() {

    }

    /**
     * Uses double-checked locking: the class lock is taken only while instance is still null, and
     * the second check stops two racing threads from each creating an instance.
     */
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
    public Flowable<DataResponse<Object>> addReadRecord(long bookId, long chapterId, String chapterName, long pos, long recordTime) {
        // Same parameters as BookshelfRemoteManager.addToBookshelf; only the endpoint differs.
        return ServiceRegistry.getInstance().getService(ReadRecordApi.class).saveReadRecord(ReadRecordParams.createReadRecord(bookId, chapterId,
                chapterName, pos, recordTime))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 获取阅读记录
     */
    public Flowable<DataResponse<ReadRecordListBean>> getReadRecordList() {
        // Sends only the common params. subscribeOn and observeOn both use the io scheduler, so
        // results are delivered on an io thread, and a subscriber that needs another thread must
        // switch itself.
        return ServiceRegistry.getInstance().getService(ReadRecordApi.class).fetchReadRecords(ReadRecordParams.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 清空阅读记录
     */
    public Flowable<DataResponse<Object>> clearReadRecord() {
        // Sends only common params. Unlike the other two methods, this uses
        // ViewClicks.applySchedulers() instead of the Schedulers.io() calls.
        return ServiceRegistry.getInstance().getService(ReadRecordApi.class).clearReadRecords(ReadRecordParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }
}
