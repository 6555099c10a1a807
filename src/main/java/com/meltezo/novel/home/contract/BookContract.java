package com.meltezo.novel.home.contract;

import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;

import java.util.ArrayList;

/**
 * 书籍列表页面契约接口
 */
public interface BookContract {

    /**
     * View side of the book list page. The recommended list arrives as an ArrayList, and update
     * info is delivered separately.
     */
    interface BookView extends BaseView {
        void showRecommendBooks(ArrayList<HomeRecommendBookBean> bookBeans);
        void showUpdate(UpdateBean updateBean);
    }

    abstract class BookPresenter extends BasePresenter<BookView> {
        abstract public void loadRecommendBooks();
        abstract public void refreshBooks();
        abstract public void loadMoreBooks();
        /**
         * Reports a read of the given book, attributed to the tab it was opened from, together
         * with its duration.
         */
        abstract public void reportBookRead(BookDetailBean bookDetailBean, String tab, long readDuration);
        abstract public void onRecommendClicked();
        /**
         * Returns the book the presenter currently treats as selected.
         */
        abstract public HomeRecommendBookBean getCurrentBook();
    }
}
