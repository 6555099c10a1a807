/*
 * Loads paged book lists for one category and pushes them to the BookListContract view. The
 * category and sort type must be set through setCategory and setStatus before either load method
 * runs. Both load methods then share the page counter: reloadBooks resets it to 0 and
 * loadMoreBooks advances it by one per request. Every received BookPreviewBean gets
 * showAddShelfBtn set to false and a from label before it reaches the view.
 */
package com.meltezo.novel.sdk.buseness.sort.presenter;

import com.meltezo.novel.sdk.buseness.sort.contract.BookListContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.category.CategoryRepository;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.List;

public class CategoryBookPresenter extends BookListContract.BookListPresenter {

    private String sortType = "";
    /**
     * Zero-based page of the last requested chunk. A failed load-more steps it back, so the next
     * attempt asks for the same page again.
     */
    private int page = 0;
    private CategoryListBean.CategoryBean category;

    @Override
    public void reloadBooks() {
        page = 0;
        // category.getId() throws a NullPointerException if setCategory has not been called yet.
        CategoryRepository.getInstance().getCategoryBooks(page, category.getId(), sortType)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookPreviewBean>>() {
                    @Override
                    public void showToast(String msg) {
                        super.showToast(msg);
                        getView().showNetworkError();
                    }

                    @Override
                    public void onSuccess(List<BookPreviewBean> books) {
                        // An empty first page shows the empty state instead of an empty list.
                        if (EmptyUtils.isEmpty(books)) {
                            getView().showEmptyState();
                        } else {
                            for (BookPreviewBean bean : books) {
                                bean.showAddShelfBtn = false;
                                bean.from = "分类列表";
                            }
                            // Passes false here, whereas loadMoreBooks passes true for every
                            // following page.
                            getView().showBooks(books, false);
                        }
                    }
                });
    }

    @Override
    public void setCategory(CategoryListBean.CategoryBean category) {
        this.category = category;
    }

    @Override
    public void setStatus(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public void loadMoreBooks() {
        // Advanced before the request, so page 0 after a reload becomes 1 here. If the request
        // fails, showToast below decrements it again.
        page += 1;
        CategoryRepository.getInstance().getCategoryBooks(page, category.getId(), sortType)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<BookPreviewBean>>() {
                    @Override
                    public void showToast(String msg) {
                        super.showToast(msg);
                        -- page;
                        getView().stopRefreshing();
                    }

                    @Override
                    public void onSuccess(List<BookPreviewBean> books) {
                        if (EmptyUtils.isNotEmpty(books)) {
                            for (BookPreviewBean bean : books) {
                                bean.showAddShelfBtn = false;
                                bean.from = "分类列表";
                            }
                            getView().showBooks(books, true);
                        } else {
                            // An empty later page only stops the refresh indicator, and page keeps
                            // its advanced value.
                            getView().stopRefreshing();
                        }
                    }
                });
    }

}
