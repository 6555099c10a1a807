/*
 * Declares the bookshelf screen's view and presenter pair. The presenter loads the shelf and
 * recommendations, deletes books and clears read history. The view gets results back through the
 * show methods and through exitEditMode, which leaves selection mode.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.IBookshelf;

import java.util.List;

public interface BookshelfContract {

    interface BookshelfView extends BaseView {

        void showRecommend(BookshelfRecommendBean recommendBean);

        void showBookshelf(List<IBookshelf> bookshelven);

        void showReadHistory(List<Bookshelf> bookshelves);

        void exitEditMode();

    }

    abstract class BookshelfPresenter extends BasePresenter<BookshelfContract.BookshelfView> {

        public abstract void loadBookshelf();

        /**
         * The fragment passes the shelf adapter's whole raw list here, with the add tile and
         * unselected books included, and does no filtering of its own.
         */
        public abstract void deleteBooks(List books);

        public abstract void loadRecommend();

        public abstract void clearReadHistory();
    }

}
