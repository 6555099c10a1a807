/*
 * Defines the book detail screen's contract. The presenter loads an online book by id or a local
 * text book by path and hands results back through BookDetailView. The view also answers
 * getCurrentChapterId.
 */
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
 * local text books by file path.
 */
public interface ReaderContract {

    /**
     * Presenter side. Results go back through the BookDetailView methods.
     */
    abstract class BaseBookDetailPresenter extends BasePresenter<BookDetailView> {

        /**
         * Online books answer through onBookLoaded or onLoadFailed.
         */
        public abstract void loadBook(long bookId);

        /**
         * The result types pair this with showLocalBook, which receives a LocalBook and the
         * LocalTxtBookChapter rows BookFileImporter stores for a file.
         */
        public abstract void loadLocalBook(String path);

        public abstract void shareBook();

        public abstract void onBookDisplayed();

        /**
         * These are separate from BasePresenter's onStart and onStop; the screen has to call them
         * itself.
         */
        public abstract void onPause();

        public abstract void onResume();
    }

    interface BookDetailView extends BaseView {

        /**
         * Delivers the book, its chapter catalog and the saved reading history together.
         */
        void onBookLoaded(BookDetailBean book, List<CatalogBean> catalogs, ReadHistory history);

        /**
         * Takes no reason, so the view can only show a general failure.
         */
        void onLoadFailed();

        /**
         * The presenter asks the view which chapter is on screen instead of tracking it itself.
         */
        long getCurrentChapterId();

        void showLocalBook(LocalBook book, List<LocalTxtBookChapter> chapters);
    }
}
