/*
 * Serves category data to callers as Flowables through one shared instance from getInstance. Each
 * fetch method asks ServiceRegistry for the CategoryApi service, builds the form fields with
 * CategoryParams, then composes ViewClicks.applySchedulers followed by ViewClicks.handleResponse,
 * so both methods hand back streams prepared the same way.
 */
package com.meltezo.novel.sdk.model_layer.data.category;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.category.api.CategoryApi;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.model_layer.data.category.request.CategoryParams;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

public class CategoryRepository {

    private static CategoryRepository instance;

    private CategoryRepository() {
    }

    /**
     * Lazily creates the instance; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static CategoryRepository getInstance() {
        if (instance == null) {
            synchronized (CategoryRepository.class) {
                if (instance == null)
                    instance = new CategoryRepository();
            }
        }
        return instance;
    }

    /**
     * The id argument is sent as the categoryId field, alongside pageNum and progress.
     */
    public Flowable<DataResponse<List<BookPreviewBean>>> getCategoryBooks(int pageNum, int id, String progress) {

        return ServiceRegistry.getInstance().getService(CategoryApi.class)
                .getCategoryBookList(CategoryParams.buildBookParams(pageNum, id, progress))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    public Flowable<DataResponse<CategoryListBean>> getCategories() {

        return ServiceRegistry.getInstance().getService(CategoryApi.class)
                .getCategoryList(CategoryParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

}
