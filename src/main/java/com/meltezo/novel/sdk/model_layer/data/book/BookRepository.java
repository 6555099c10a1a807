/*
 * Provides the network calls for book data: detail, matching names, search results, catalog and
 * chapter content. Each method gets the BookApi service from ServiceRegistry, builds its form
 * fields with BookParams, and returns the resulting Flowable with thread transformers from
 * ViewClicks composed on. Nothing runs until the caller subscribes. The class holds no state
 * besides its single lazily created instance.
 */
package com.meltezo.novel.sdk.model_layer.data.book;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.api.BookApi;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.MatchNamesBean;
import com.meltezo.novel.sdk.model_layer.data.book.params.BookParams;
import com.meltezo.novel.sdk.model_layer.database.entity.Chapter;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

public class BookRepository {

    private static BookRepository instance;

    private BookRepository() {

    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a thread
     * that waited on the lock from creating a second instance after another thread already did.
     */
    public static BookRepository getInstance() {
        if (instance == null) {
            synchronized (BookRepository.class) {
                if (instance == null) {
                    instance = new BookRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The service is fetched from the registry on every call rather than cached here.
     * subscribeOnIo is composed before mainThread, and the other loaders keep the same order.
     */
    public Flowable<DataResponse<BookDetailBean>> loadBookDetail(long bookId) {
        return ServiceRegistry.getInstance().getService(BookApi.class)
                .fetchBookDetail(BookParams.bookIdParams(bookId))
                .compose(ViewClicks.<DataResponse<BookDetailBean>>subscribeOnIo())
                .compose(ViewClicks.<DataResponse<BookDetailBean>>mainThread());
    }

    public Flowable<DataResponse<MatchNamesBean>> matchBookNames(String keyWords) {
        return ServiceRegistry.getInstance().getService(BookApi.class)
                .fetchMatchNames(BookParams.keywordParams(keyWords))
                .compose(ViewClicks.<DataResponse<MatchNamesBean>>subscribeOnIo())
                .compose(ViewClicks.<DataResponse<MatchNamesBean>>mainThread());
    }

    /**
     * Arguments go through to searchParams in the order given, where they become the keywords,
     * pageNum and type form fields.
     */
    public Flowable<DataResponse<List<BookPreviewBean>>> searchBooks(String keywords, int pageNum, int type) {
        return ServiceRegistry.getInstance().getService(BookApi.class)
                .fetchMatchBooks(BookParams.searchParams(keywords, pageNum, type))
                .compose(ViewClicks.<DataResponse<List<BookPreviewBean>>>subscribeOnIo())
                .compose(ViewClicks.<DataResponse<List<BookPreviewBean>>>mainThread());
    }

    /**
     * Uses the same bookIdParams as loadBookDetail, so both requests send identical fields and
     * differ only in endpoint.
     */
    public Flowable<DataResponse<List<CatalogBean>>> loadCatalog(long bookId) {
        return ServiceRegistry.getInstance().getService(BookApi.class)
                .fetchCatalog(BookParams.bookIdParams(bookId))
                .compose(ViewClicks.<DataResponse<List<CatalogBean>>>subscribeOnIo())
                .compose(ViewClicks.<DataResponse<List<CatalogBean>>>mainThread());
    }

    /**
     * Only subscribeOnIo is applied here. Unlike the other loaders, no mainThread step follows,
     * so callers choose their own delivery thread.
     */
    public Flowable<DataResponse<Chapter>> loadChapterContent(long chapterId) {
        return ServiceRegistry.getInstance().getService(BookApi.class)
                .fetchChapterContent(BookParams.chapterIdParams(chapterId))
                .compose(ViewClicks.<DataResponse<Chapter>>subscribeOnIo());
    }
}
