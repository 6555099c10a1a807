/*
 * Declares the contract for a book list screen: the presenter's loadBookList starts a load, and
 * the view's showBookList takes a list of BookListBean entries.
 */
package com.meltezo.novel.sdk.buseness.bookstore.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;

import java.util.List;

public interface BookListContract {
    interface BookListView extends BaseView {
        void showBookList(List<BookListBean> bookList);
    }

    abstract class BookListPresenter extends BasePresenter<BookListView> {
        public abstract void loadBookList();
    }
}
