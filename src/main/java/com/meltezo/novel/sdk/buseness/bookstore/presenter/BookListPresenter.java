/*
 * Loads the first page of book lists from StoreRepository and passes the result to the view's
 * showBookList. The request is composed with the view's bindToLifecycle, so its subscription is
 * tied to the view's lifecycle.
 */
package com.meltezo.novel.sdk.buseness.bookstore.presenter;

import com.meltezo.novel.sdk.buseness.bookstore.contract.BookListContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.store.StoreRepository;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;

import java.util.List;

public class BookListPresenter extends BookListContract.BookListPresenter {
    @Override
    public void loadBookList() {
        // The page number is fixed at 1. CategoryBookPresenter.loadPage is the variant that takes
        // the page from its caller.
        StoreRepository.getInstance().getBookLists(1).compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookListBean>>() {
                    @Override
                    public void onSuccess(List<BookListBean> beans) {
                        // Only success is overridden, so failures get ResponseObserver's default
                        // handling and the view is never told.
                        getView().showBookList(beans);
                    }
                });
    }
}
