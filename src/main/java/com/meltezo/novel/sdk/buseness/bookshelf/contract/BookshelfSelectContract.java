package com.meltezo.novel.sdk.buseness.bookshelf.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.LocalTxtItem;

import java.util.List;

/**
 * Selection screen over LocalTxtItem entries, with a sort type and a selected-of-total count.
 */
public interface BookshelfSelectContract {

    interface BookshelfSelectView extends BaseView {

        /**
         * Gets both counts, so the view can render e.g. 2 of 5.
         */
        void showSelectCount(int selectCount, int totalCount);

        void showBooks(List<LocalTxtItem> books);

        List<LocalTxtItem> getBooks();
    }

    abstract class BookshelfSelectPresenter extends BasePresenter<BookshelfSelectView> {

        public abstract void loadShelf();

        public abstract void setSortType(int sortType);
    }

}
