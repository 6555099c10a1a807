package com.meltezo.novel.sdk.buseness.bookshelf.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.buseness.bookshelf.cell.LocalTxtItem;

import java.util.List;

/**
 * Selection screen over LocalTxtItem entries: scans one source and imports the selected files.
 */
public interface BookshelfSelectContract {

    interface BookshelfSelectView extends BaseView {

        /**
         * Gets both counts, so the view can render e.g. 2 imported, 1 failed.
         */
        void showImportResult(int successCount, int failedCount);

        void showBooks(List<LocalTxtItem> books);

        List<LocalTxtItem> getBooks();
    }

    abstract class BookshelfSelectPresenter extends BasePresenter<BookshelfSelectView> {

        public abstract void importSelected();

        public abstract void scanFiles(int source);
    }

}
