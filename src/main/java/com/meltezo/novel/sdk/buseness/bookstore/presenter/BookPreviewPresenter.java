/*
 * Pages through the book previews of one book list, identified by its id. loadColumnBooks stores
 * the list and restarts at page 0. loadMore advances a shared page counter and steps it back when
 * a request fails, so a retry asks for the same page. The book field must be set through
 * loadColumnBooks before loadPreview or loadMore runs, because both read its id. First-page items
 * get the view's source label and go to showBooks with false; later pages only set the shelf flag
 * and go with true.
 */
package com.meltezo.novel.sdk.buseness.bookstore.presenter;

import com.meltezo.novel.sdk.buseness.bookstore.contract.ColumnBookContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.StoreRepository;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.List;

public class BookPreviewPresenter extends ColumnBookContract.ColumnBookPresenter {
    /**
     * Zero-based page index shared by loadPreview and loadMore. It is reset to 0 on every
     * first-page load.
     */
    private int page = 0;
    /**
     * Assigned only in loadColumnBooks and null until that runs.
     */
    private BookListBean book;

    @Override
    public void loadPreview() {
        // Resetting here discards any pages counted by earlier loadMore calls, so a refresh always
        // starts from page 0.
        page = 0;
        StoreRepository.getInstance().getBookPreviews(book.getId(),page).compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookPreviewBean>>() {
                    @Override
                    public void showToast(String message) {
                        super.showToast(message);
                        // Besides the base toast, a failed first page leaves the view in its empty
                        // first-page state.
                        getView().showFirstPageEmpty();
                    }

                    @Override
                    public void onSuccess(List<BookPreviewBean> books) {
                        if (EmptyUtils.isEmpty(books)) {
                            getView().showFirstPageEmpty();
                        } else {
                            for (BookPreviewBean bean : books) {
                                // Every first-page item shows the add-to-shelf button and is
                                // tagged with the view's current source label.
                                bean.showAddShelfBtn = true;
                                bean.from = getView().getSourceLabel();
                            }
                            getView().showBooks(books, false);
                        }
                    }
                });
    }

    @Override
    public void loadColumnBooks(BookListBean book) {
        this.book = book;
        loadPreview();
    }

    @Override
    public void loadMore() {
        // Incremented before the request so the callback refers to the new page. For example,
        // after the first page (0), the first loadMore asks for page 1.
        page +=1;
        StoreRepository.getInstance().getBookPreviews(book.getId(),page).compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookPreviewBean>>() {
                    @Override
                    public void showToast(String message) {
                        super.showToast(message);
                        // Undoes the increment. After a failed page 1 the counter is back at 0,
                        // and the next loadMore requests page 1 again.
                        page -=1;
                        getView().showEmpty();
                    }

                    @Override
                    public void onSuccess(List<BookPreviewBean> books) {
                        if (EmptyUtils.isNotEmpty(books)) {
                            // Unlike the first page, these items do not get the source label.
                            for (BookPreviewBean bean : books) {
                                bean.showAddShelfBtn = true;
                            }
                            getView().showBooks(books, true);
                        } else {
                            // An empty page still leaves the counter advanced, so the next
                            // loadMore asks for the following page.
                            getView().showEmpty();
                        }
                    }
                });
    }
}
