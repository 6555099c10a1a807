/*
 * Shows the books of one category in a list with pull-to-refresh and load-more, plus tabs that
 * filter by status. start writes the category as a serializable intent extra, and onHandleIntent
 * reads it back. initView builds the tabs and the list, then gives the presenter the category and
 * the status before the first reloadBooks. The presenter answers through the BookListView
 * callbacks: showBooks replaces or appends rows, and showEmptyState and showNetworkError swap the
 * list for an error layout. Each of these callbacks, and stopRefreshing, first ends the refresh
 * indicator.
 */
package com.meltezo.novel.sdk.buseness.sort.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.book.cell.BookCell;
import com.meltezo.novel.sdk.buseness.sort.contract.BookListContract;
import com.meltezo.novel.sdk.buseness.sort.presenter.CategoryBookPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnLoadMoreListener;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class SortDetailActivity extends BaseActivity implements BookListContract.BookListView {

    private TabLayout tabLayout;
    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * Read from the intent in onHandleIntent; initView uses it for the title bar, the presenter
     * and the exposure event.
     */
    private CategoryListBean.CategoryBean category;
    private RelativeLayout errorLayout;
    private ImageView errorImage;
    private TextView errorTitle;

    /**
     * The bean travels as a Serializable extra under the key "category_bean", the same key
     * onHandleIntent reads.
     */
    public static void start(Context context, CategoryListBean.CategoryBean categoryBean) {
        Intent intent = new Intent(context, SortDetailActivity.class);
        intent.putExtra("category_bean", categoryBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sort_detail;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Serializable cb = intent.getSerializableExtra("category_bean");
        // If the extra is missing or is not a CategoryBean, the activity calls finish().
        if (EmptyUtils.isEmpty(cb) || !(cb instanceof CategoryListBean.CategoryBean)) {
            finish();
        }
        this.category = (CategoryListBean.CategoryBean) cb;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        recyclerView = (CRecyclerView) findView(R.id.recycler_view);
        errorLayout = (RelativeLayout) findView(R.id.rl_error);
        errorImage = (ImageView) findView(R.id.error_iv);
        errorTitle = (TextView) findView(R.id.error_tv_title);

        if (EmptyUtils.isNotEmpty(category)) {
            titleBar.setTitle(category.getName());
        }

        // Each tab's tag is the status string handed to the presenter when the tab is selected:
        // empty for the first tab, "0" and "1" for the other two.
        tabLayout.addTab(tabLayout.newTab().setText("全部").setTag(""));
        tabLayout.addTab(tabLayout.newTab().setText("连载").setTag("0"));
        tabLayout.addTab(tabLayout.newTab().setText("完结").setTag("1"));
        // Unselected tab text is grey; the selected tab takes the SDK theme color.
        tabLayout.setTabTextColors(ResUtils.getColor(R.color.gray_6_8e8e8e), NovelSdk.getInstance().getThemeColor());

        MeltezoLinearLayoutManager linearLayoutManager = new MeltezoLinearLayoutManager(this, this.getClass().getName());
        adapter = new BaseRecyclerAdapter<BookPreviewBean>(BookCell.FACTORY);
        recyclerView.setAdapter(adapter, linearLayoutManager);
        recyclerView.setLoadMoreTxt("更多书籍加载中...");
        // BOTH turns on pull-to-refresh, which calls reloadBooks, and load-more at the bottom,
        // which calls loadMoreBooks.
        recyclerView.setMode(CRecyclerView.RefreshMode.BOTH);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((BookListContract.BookListPresenter) getPresenter()).reloadBooks();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((BookListContract.BookListPresenter) getPresenter()).loadMoreBooks();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The status is set before reloadBooks so the new request uses it. Clearing the
                // adapter first keeps the previous tab's books from showing while the new list
                // loads.
                String status = (String) tab.getTag();
                ((BookListContract.BookListPresenter) getPresenter()).setStatus(status);
                adapter.setData((List<BookPreviewBean>) null);
                ((BookListContract.BookListPresenter) getPresenter()).reloadBooks();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout already selects the first tab added, so this select() counts as a reselection
        // and does not run onTabSelected. The first load is therefore started below by hand, and
        // setCategory must come before reloadBooks.
        tabLayout.getTabAt(0).select();
        ((BookListContract.BookListPresenter) getPresenter()).setCategory(category);
        ((BookListContract.BookListPresenter) getPresenter()).setStatus("");
        ((BookListContract.BookListPresenter) getPresenter()).reloadBooks();

        // Analytics exposure event, tagged with the category name.
        UmengEvent.create("classify_exposure").put("category", category.getName()).send();
    }

    @Override
    protected void initData() {

    }

    /**
     * Subclasses can override this to supply a different BookListPresenter; createPresenter
     * returns whatever it gives.
     */
    @Nullable
    protected BookListContract.BookListPresenter createBookListPresenter() {
        return new CategoryBookPresenter();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createBookListPresenter();
    }

    @Override
    public void showBooks(List<BookPreviewBean> bookPreviewBeans, boolean isMore) {
        recyclerView.finishRefresh();
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        if (isMore) {
            adapter.addData((Collection<BookPreviewBean>) bookPreviewBeans);
        } else {
            adapter.setData(bookPreviewBeans);
        }
    }

    @Override
    public void stopRefreshing() {
        // Only ends the refresh indicator; the list and the error layout keep their current
        // visibility.
        recyclerView.finishRefresh();
    }

    @Override
    public void showEmptyState() {
        recyclerView.finishRefresh();
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // App type 0 uses the default drawable and any other value uses the red variant;
        // showNetworkError picks its image by the same rule.
        errorImage.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_bookshelf_null : R.drawable.error_bookshelf_null_red);
        errorTitle.setText("暂无书籍");

    }

    @Override
    public void showNetworkError() {
        recyclerView.finishRefresh();
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorImage.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_no_network : R.drawable.error_no_network_red);
        errorTitle.setText("您的网络不给力请检查");
    }
}
