/*
 * Pairs the book detail screen's view interface with an abstract presenter typed to that view
 * through BasePresenter. The presenter loads detail, catalogue and an ad, then reports back
 * through the view's show and onBookshelfAdded callbacks.
 */
package com.meltezo.novel.sdk.buseness.book.contract;

import android.widget.FrameLayout;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;

import java.util.List;

public interface BookDetailContract {
    interface View2 extends BaseView {
        void showBookDetail(BookDetailBean bookDetail, boolean hasBook);

        void showCatalog(List<CatalogBean> catalogs);

        void showLoadError();

        /**
         * Presenters clear this container and place one ad card in it, so the view must return the
         * same frame on each call.
         */
        FrameLayout getFirstAdContainer();

        String getSource();

        void onBookshelfAdded();
    }

    abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadBookDetail(long bookId);

        public abstract void loadCatalog(long bookId);

        public abstract void startReading(long chapterId, String chapterName);

        public abstract void addToBookshelf();

        public abstract void loadAd();

        public abstract void share();
    }

}
