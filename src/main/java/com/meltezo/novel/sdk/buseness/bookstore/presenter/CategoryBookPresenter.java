/*
 * Requests one page of book lists from StoreRepository, using the page number given by the caller,
 * and passes it to the view's showPage. No paging state is kept here, so every call must supply
 * the page it wants.
 */
package com.meltezo.novel.sdk.buseness.bookstore.presenter;

import com.meltezo.novel.sdk.buseness.bookstore.contract.BookListPageContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.store.StoreRepository;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;

import java.util.List;

public class CategoryBookPresenter extends BookListPageContract.BookListPagePresenter {
    @Override
    public void loadPage(int page) {
        // The request is tied to the view's lifecycle, and only the success case is overridden.
        StoreRepository.getInstance().getBookLists(page).compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookListBean>>() {
                    @Override
                    public void onSuccess(List<BookListBean> beans) {
                        getView().showPage(beans);
                    }
                });
    }
}
