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
        abstract public void checkUpdate();
        abstract public void loadHomeRecommendBooks();
        abstract public void loadQuitRecommendBook();
        /**
         * Shows the share dialog for the given book, attributed to the page it was opened from,
         * together with the chapter being read.
         */
        abstract public void showShareDialog(BookDetailBean book, String page, long seasonId);
        abstract public void openSpreadChannelBook();
        /**
         * Returns the book the quit dialog recommends.
         */
        abstract public HomeRecommendBookBean getQuitRecommendBook();
    }
}
