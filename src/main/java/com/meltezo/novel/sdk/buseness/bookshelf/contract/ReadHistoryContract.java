/*
 * Pairs a read-history view with a presenter that loads or clears that history, with results
 * delivered to the view as a ReadHistory list through showReadHistory.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;

import java.util.List;

public interface ReadHistoryContract {

    interface ReadHistoryView extends BaseView {
        void showReadHistory(List<ReadHistory> bookshelves);
    }

    abstract class ReadHistoryPresenter extends BasePresenter<ReadHistoryView> {

        public abstract void loadReadHistory();

        public abstract void clearReadHistory();

    }

}
