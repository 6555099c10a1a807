/*
 * Serves bookstore data as Flowables through one shared instance from getInstance. Each method
 * asks ServiceRegistry for the StoreApi service, builds the form fields with a StoreParams builder
 * and composes the two ViewClicks transformers; getBanners and getBookLists apply handleResponse
 * before applySchedulers, while the rest apply applySchedulers first.
 */
package com.meltezo.novel.sdk.model_layer.data.store;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.api.StoreApi;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;
import com.meltezo.novel.sdk.model_layer.data.store.params.StoreParams;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

public class StoreRepository {

    private static StoreRepository instance;

    private StoreRepository() {
    }

    /**
     * Lazily creates the instance, checking null again inside the lock so two racing threads build
     * only one.
     */
    public static StoreRepository getInstance() {
        if (instance == null) {
            synchronized (StoreRepository.class) {
                if (instance == null)
                    instance = new StoreRepository();
            }
        }
        return instance;
    }

    /**
     * The tab goes through buildCategoryParams, the same builder getColumns uses, so banners and
     * columns send the same fields for a given tab.
     */
    public Flowable<DataResponse<List<StoreBannerBean>>> getBanners(int tab) {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getBanners(
                        StoreParams.buildCategoryParams(tab)
                )
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * Sends tab and pageNum through buildTabBookParams to page through a tab's book previews.
     */
    public Flowable<DataResponse<List<BookPreviewBean>>> getBookPreviews(int tab, int pageNum) {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getTabBooks(StoreParams.buildTabBookParams(tab, pageNum))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * Sends only the shared fields from buildParams, as getHomeRecommendBooks and
     * getQuitRecommendBook do.
     */
    public Flowable<DataResponse<HotWordListBean>> getHotWords() {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getHotWords(StoreParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    public Flowable<DataResponse<ColumnListBean>> getColumns(int tab) {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getColumns(StoreParams.buildCategoryParams(tab))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    public Flowable<DataResponse<List<HomeRecommendBookBean>>> getHomeRecommendBooks() {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getRecommendBooks(StoreParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * The column id is sent through buildCodeParams.
     */
    public Flowable<DataResponse<List<BookListBean>>> getBookLists(int columnId) {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getBookLists(StoreParams.buildCodeParams(columnId))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * Returns one HomeRecommendBookBean where getHomeRecommendBooks returns a list.
     */
    public Flowable<DataResponse<HomeRecommendBookBean>> getQuitRecommendBook() {
        return ServiceRegistry.getInstance().getService(StoreApi.class)
                .getQuitRecommendBook(StoreParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }
}
