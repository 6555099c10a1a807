/*
 * Builds the bookshelf requests as Flowables the caller subscribes to. Every method gets
 * BookshelfApi from ServiceRegistry on each call and builds parameters with ReadRecordParams.
 * ViewClicks.handleResponse is applied last. addToBookshelf and getBookshelf both subscribe and
 * observe on Schedulers.io(), so their results arrive off the main thread. Their subscribers must
 * switch threads before touching views.
 */
package com.meltezo.novel.sdk.model_layer.data.user;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.meltezo.novel.sdk.model_layer.data.user.api.BookshelfApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfListBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.ReadRecordParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

/**
 * Lazily created singleton. Each method asks ServiceRegistry for the service on every call and
 * returns the built request to the caller.
 */
public class BookshelfRemoteManager {
    /**
     * Filled by the first getInstance call and never reset.
     */
    private static BookshelfRemoteManager instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private BookshelfRemoteManager() {

    }

    /**
     * Creation is checked twice, the second time under the class lock, so the first caller
     * constructs the instance.
     */
    public static BookshelfRemoteManager getInstance() {
        // The check without the lock lets calls after creation skip synchronisation.
        if (instance == null) {
            synchronized (BookshelfRemoteManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new BookshelfRemoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加到书架
     */
    public Flowable<DataResponse<Object>> addToBookshelf(long bookId, long chapterId, String chapterName, long pos, long recordTime) {
        // Sends the same parameters as ReadRecordManager.addReadRecord, built by
        // ReadRecordParams.createReadRecord. Threading here comes from the two Schedulers.io() calls, not
        // ViewClicks.applySchedulers().
        return ServiceRegistry.getInstance().getService(BookshelfApi.class).saveBookshelf(ReadRecordParams.createReadRecord(bookId, chapterId,
                chapterName, pos, recordTime))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 从书架删除
     */
    public Flowable<DataResponse<Object>> removeFromBookshelf(List<String> bookIdList) {
        // Book ids are strings here, while addToBookshelf takes a long bookId.
        return ServiceRegistry.getInstance().getService(BookshelfApi.class).deleteBookshelf(ReadRecordParams.createBookIds(bookIdList))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 获取书架信息
     */
    public Flowable<DataResponse<BookshelfListBean>> getBookshelf() {
        // Only the common params are sent.
        return ServiceRegistry.getInstance().getService(BookshelfApi.class).fetchBookshelf(ReadRecordParams.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 获取书架推荐
     */
    public Flowable<DataResponse<BookshelfRecommendBean>> getBookshelfRecommend() {
        // Uses the same common parameters as getBookshelf, but gets its threading from
        // ViewClicks.applySchedulers, like removeFromBookshelf.
        return ServiceRegistry.getInstance().getService(BookshelfApi.class).fetchRecommend(ReadRecordParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }
}
