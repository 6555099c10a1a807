/*
 * Declares the contract for a column's book list. The view takes book lists with a hasNext flag,
 * supplies a source label, and offers two empty states, one of them named for the first page. The
 * presenter loads a preview, the books of a given BookListBean, and more books through loadMore.
 */
package com.meltezo.novel.sdk.buseness.bookstore.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;

import java.util.List;

public interface ColumnBookContract {
    interface ColumnBookView extends BaseView {
        void showBooks(List<BookPreviewBean> bookList, boolean hasNext);

        String getSourceLabel();

        void showFirstPageEmpty();

        void showEmpty();
    }

    abstract class ColumnBookPresenter extends BasePresenter<ColumnBookView> {
        public abstract void loadPreview();

        public abstract void loadColumnBooks(BookListBean bookListBean);

        public abstract void loadMore();
    }
}
