/*
 * Shows one ranking category's books in a list that supports pull-to-refresh and load-more. The
 * category arrives as a serialized BookListBean in the fragment arguments. onCreate or getTitle
 * reads it back, and initViews builds the adapter, connects the refresh and load-more gestures to
 * the presenter, and asks the presenter for that category's books. The presenter answers through
 * showBooks, which replaces or appends the rows, or through showFirstPageEmpty and showEmpty,
 * which only stop the refresh indicator. A cell click reports the category name, the book id and
 * its one-based rank to AppEventTracker.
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
import com.meltezo.novel.sdk.buseness.bookstore.adapter.RankBookCell;
import com.meltezo.novel.sdk.buseness.bookstore.contract.ColumnBookContract;
import com.meltezo.novel.sdk.buseness.bookstore.presenter.BookPreviewPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnLoadMoreListener;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;

import java.util.List;

public class BookListFragment extends BaseFragment implements ColumnBookContract.ColumnBookView {

    /**
     * Argument key that newInstance writes and that onCreate and getTitle read when restoring the
     * category.
     */
    private static final String BUNDLE_BOOK_LIST = "bundle_book_list";

    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    /**
     * Category being displayed. It stays null until onCreate or getTitle reads the arguments, and
     * while it is null initViews requests nothing.
     */
    private BookListBean bookList;

    /**
     * The bean travels in the arguments Bundle rather than a field, so a fragment the framework
     * recreates gets the same category back.
     */
    public static BookListFragment newInstance(BookListBean bookListBean) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_BOOK_LIST, bookListBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overridable hook for the presenter. createPresenter delegates here, and every listener in
     * initViews casts getPresenter() to ColumnBookPresenter.
     */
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

        //使用RecyclerView的基类adapter
        MeltezoLinearLayoutManager linearLayoutManager = new MeltezoLinearLayoutManager(getContext(), getClass().getName());
        adapter = new BaseRecyclerAdapter<BookPreviewBean>(RankBookCell.FACTORY);
        recyclerView.setAdapter(adapter, linearLayoutManager);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        recyclerView.setLoadMoreTxt("更多书籍加载中...");
        // The mode ends as BOTH, so a pull-down calls the presenter's loadPreview and a pull-up
        // calls loadMore.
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
        // The first load is requested here because lazyLoad is empty. It depends on onCreate
        // having already restored bookList from the arguments.
        if (bookList != null) ((ColumnBookContract.ColumnBookPresenter) getPresenter()).loadColumnBooks(bookList);
        adapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View view, Object o) {
                // The click payload counts as an adapter position only when it is an Integer, and
                // any other payload is ignored. The rank sent is position plus one, so the cell at
                // position 2 is reported as "3".
                if (o instanceof Integer) {
                    int pos = (int) o;
                    BookPreviewBean bookPreviewBean = (BookPreviewBean) cellAdapter.getData().get(pos);
                    AppEventTracker.trackCategoryClick("排行榜页", bookList.getTypeName(), bookPreviewBean.getBookId(), (pos + 1) + "");
                }
            }
        });
    }

    @Override
    public void showBooks(List<BookPreviewBean> bookPreviewBeans, boolean append) {
        // Every result path, including showFirstPageEmpty and showEmpty, stops the refresh indicator so
        // it never keeps spinning.
        recyclerView.finishRefresh();
        // Shows the list once data arrives. The two empty callbacks leave visibility unchanged.
        recyclerView.setVisibility(View.VISIBLE);
        // append is true for a load-more page, which goes after the existing rows. false replaces
        // the whole list, as on the first load or a refresh.
        if (append) {
            adapter.addData(bookPreviewBeans);
        } else {
            adapter.setData(bookPreviewBeans);
        }
    }

    @Override
    public void initListeners(View view) {

    }

    /**
     * Fixed label for this screen, whereas BookListFromFragment returns the source its caller
     * supplied.
     */
    @Override
    public String getSourceLabel() {
        return "排行榜";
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
        // Arguments are read only while bookList is still empty, so a value that getTitle restored
        // earlier is kept.
        if (EmptyUtils.isEmpty(bookList)) {
            Bundle bundle = getArguments();
            if (EmptyUtils.isNotEmpty(bundle) && bundle.get(BUNDLE_BOOK_LIST) != null) {
                bookList = (BookListBean) bundle.getSerializable(BUNDLE_BOOK_LIST);
            }
        }
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * May run before onCreate, so it repeats the same lazy read of the arguments. It returns ""
     * when no category was supplied.
     */
    public String getTitle() {
        if (EmptyUtils.isEmpty(bookList)) {
            Bundle bundle = getArguments();
            if (EmptyUtils.isNotEmpty(bundle) && bundle.get(BUNDLE_BOOK_LIST) != null) {
                bookList = (BookListBean) bundle.getSerializable(BUNDLE_BOOK_LIST);
            }
        }
        return EmptyUtils.isEmpty(bookList) ? "" : bookList.getTypeName();
    }
}
