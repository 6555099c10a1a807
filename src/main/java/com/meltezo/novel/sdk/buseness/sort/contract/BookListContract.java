/*
 * Pairs the view and the presenter of one category's book list. The presenter takes the category
 * and a status filter through setters, then loads with reloadBooks or loadMoreBooks. The view gets
 * the rows through showBooks, whose isMore flag says whether to append them.
 */
package com.meltezo.novel.sdk.buseness.sort.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;

import java.util.List;

public interface BookListContract {

    interface BookListView extends BaseView {

        void showBooks(List<BookPreviewBean> bookPreviewBeans, boolean isMore);

        void stopRefreshing();

        void showEmptyState();

        void showNetworkError();
    }

    abstract class BookListPresenter extends BasePresenter<BookListView> {

        public abstract void setCategory(CategoryListBean.CategoryBean category);

        public abstract void reloadBooks();

        public abstract void loadMoreBooks();

        public abstract void setStatus(String status);
    }
}
