/*
 * Lists one category's books with pull-to-refresh and load-more, and tags click analytics with a
 * source name the caller supplies. newInstance stores the category bean and the source string in
 * the arguments, and onCreate or getTitle restores both together. initViews connects the gestures
 * to the presenter and requests the category's books, and the presenter answers through showBooks
 * or the two empty callbacks. Before display, showBooks marks each book so its add-to-shelf button
 * is shown. Clicks are reported with the source page name, the book id and the category name.
 */
package com.meltezo.novel.sdk.buseness.bookstore.ranking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.book.cell.BookCell;
import com.meltezo.novel.sdk.buseness.bookstore.contract.ColumnBookContract;
import com.meltezo.novel.sdk.buseness.bookstore.presenter.BookPreviewPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnLoadMoreListener;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;

import java.util.List;

public class BookListFromFragment extends BaseFragment implements ColumnBookContract.ColumnBookView {

    private static final String BUNDLE_BOOK_LIST = "bundle_book_list";
    /**
     * Argument key for the caller's source label, stored beside the category under its own key.
     */
    private static final String BUNDLE_BOOK_FROM = "bundle_from";

    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    private BookListBean bookList;
    /**
     * Starts as "". It is replaced by "" again when the argument is null or empty, so the click
     * handler never concatenates null.
     */
    private String fromSource = "";

    /**
     * statsFrom becomes fromSource, which is used in click tracking and returned by
     * getSourceLabel.
     */
    public static BookListFromFragment newInstance(BookListBean bookListBean, String statsFrom) {
        BookListFromFragment fragment = new BookListFromFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_BOOK_LIST, bookListBean);
        bundle.putString(BUNDLE_BOOK_FROM, statsFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    protected ColumnBookContract.ColumnBookPresenter newPresenter() {
        return new BookPreviewPresenter();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_list, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View view) {
        recyclerView = (CRecyclerView) findView(R.id.recycler_view);

        MeltezoLinearLayoutManager linearLayoutManager = new MeltezoLinearLayoutManager(getContext(), getClass().getName());
        // Uses BookCell rows. Their click payload is the BookPreviewBean itself rather than a
        // position.
        adapter = new BaseRecyclerAdapter<>(BookCell.FACTORY);
        recyclerView.setAdapter(adapter, linearLayoutManager);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        recyclerView.setLoadMoreTxt("更多书籍加载中...");
        recyclerView.setMode(CRecyclerView.RefreshMode.BOTH);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((ColumnBookContract.ColumnBookPresenter) getPresenter()).loadPreview();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((ColumnBookContract.ColumnBookPresenter) getPresenter()).loadMore();
            }
        });
        // Initial load, which needs bookList restored by onCreate. With no category in the
        // arguments the list stays empty and only the gestures can trigger a load.
        if (bookList != null) ((ColumnBookContract.ColumnBookPresenter) getPresenter()).loadColumnBooks(bookList);
        adapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View view, Object o) {
                // Only a BookPreviewBean payload is tracked, and no rank is sent. The category
                // name takes the last field instead.
                if (o instanceof BookPreviewBean) {
                    BookPreviewBean bookPreviewBean = (BookPreviewBean) o;
                    // The page name is the source plus "页". With an empty source it is just "页".
                    AppEventTracker.trackCategoryClick(fromSource + "页", "书籍点击", bookPreviewBean.getBookId(), bookList.getTypeName());
                }
            }
        });
    }

    @Override
    public void showBooks(List<BookPreviewBean> bookPreviewBeans, boolean append) {
        recyclerView.finishRefresh();
        recyclerView.setVisibility(View.VISIBLE);
        // Sets showAddShelfBtn on each incoming bean before the adapter receives it. A null or
        // empty list skips the loop but is still passed to setData or addData below.
        if (EmptyUtils.isNotEmpty(bookPreviewBeans)) {
            for (BookPreviewBean bookPreviewBean : bookPreviewBeans) {
                bookPreviewBean.showAddShelfBtn = true;
            }
        }

        // true appends a load-more page, and false replaces the rows after a first load or
        // refresh.
        if (append) {
            adapter.addData(bookPreviewBeans);
        } else {
            adapter.setData(bookPreviewBeans);
        }
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public String getSourceLabel() {
        // Guards against null even though restoring the arguments only ever assigns a non-null
        // string.
        return fromSource == null ? "" : fromSource;
    }

    @Override
    public void showFirstPageEmpty() {
        recyclerView.finishRefresh();
    }

    @Override
    public void showEmpty() {
        recyclerView.finishRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is restored in the same branch as the category. Once bookList is set, neither
        // value is read from the arguments again.
        if (EmptyUtils.isEmpty(bookList)) {
            Bundle bundle = getArguments();
            if (EmptyUtils.isNotEmpty(bundle) && bundle.get(BUNDLE_BOOK_LIST) != null) {
                bookList = (BookListBean) bundle.getSerializable(BUNDLE_BOOK_LIST);
                // A missing or empty source becomes "".
                String s = bundle.getString(BUNDLE_BOOK_FROM);
                fromSource = StringUtils.isEmpty(s) ? "" : s;
            }
        }
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Can run before onCreate, so it performs the same lazy restore of both values. It returns ""
     * when no category is present.
     */
    public String getTitle() {
        if (EmptyUtils.isEmpty(bookList)) {
            Bundle bundle = getArguments();
            if (EmptyUtils.isNotEmpty(bundle) && bundle.get(BUNDLE_BOOK_LIST) != null) {
                bookList = (BookListBean) bundle.getSerializable(BUNDLE_BOOK_LIST);
                String s = bundle.getString(BUNDLE_BOOK_FROM);
                fromSource = StringUtils.isEmpty(s) ? "" : s;
            }
        }
        return EmptyUtils.isEmpty(bookList) ? "" : bookList.getTypeName();
    }
}
