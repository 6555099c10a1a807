package com.meltezo.novel.sdk.buseness.reader.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;

import java.util.List;

/**
 * Contract between the book detail screen and its presenter. It covers online books by id and
 * local text books by local id.
 */
public interface BookDetailContract {

    /**
     * Presenter side. Results go back through the BookDetailView methods.
     */
    abstract class BaseBookDetailPresenter extends BasePresenter<BookDetailView> {

        public abstract void addToShelf();

        public abstract void removeFromShelf();

        public abstract void checkShelfState();

        public abstract void loadOnlineBook(String bookId);

        public abstract void loadLocalBook(long localBookId);

        public abstract void saveReadHistory();
    }

    interface BookDetailView extends BaseView {

        /**
         * Delivers the book, its chapter catalog and the saved reading history together.
         */
        void showOnlineBook(BookDetailBean book, List<CatalogBean> catalogs, ReadHistory history);

        void onShelfStateChanged();

        long getLocalBookId();

        void showLocalBook(LocalBook book, List<LocalTxtBookChapter> chapters);
    }
}
