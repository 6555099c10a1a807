/*
 * Declares the contract for a book list page: the presenter's loadPage takes an int page type, and
 * the view's showPage takes a list of BookListBean entries.
 */
package com.meltezo.novel.sdk.buseness.bookstore.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;

import java.util.List;

public interface BookListPageContract {
    interface BookListPageView extends BaseView {
        void showPage(List<BookListBean> bookList);
    }

    abstract class BookListPagePresenter extends BasePresenter<BookListPageView> {
        /**
         * 获取页信息
         */
        public abstract void loadPage(int pageType);
    }
}
