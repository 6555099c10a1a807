/*
 * Shows the user's paged list of bean-coin transactions, using pull-to-refresh and load-more. The
 * list gestures and the first load in initView call the presenter. The presenter answers through
 * the three View methods. showCoinDetails replaces or appends rows, showEmptyState swaps in the
 * error layout, and showLoadMoreFailed only stops the spinner. The earn button leaves for the
 * welfare-center web page and closes this screen.
 */
package com.meltezo.novel.welfare.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.R;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnLoadMoreListener;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;
import com.meltezo.novel.welfare.cell.BeanCoinDetailCell;
import com.meltezo.novel.welfare.contract.CoinDetailContract;
import com.meltezo.novel.welfare.presenter.CoinDetailPresenterImpl;

import java.util.Collection;
import java.util.List;

public class BeanCoinDetailActivity extends BaseActivity implements CoinDetailContract.View {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BeanCoinDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private ViewGroup errorLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bean_coin_detail;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    protected void initView() {
        titleBar.setTitle("豆币明细");
        titleBar.setBackVisible(true);
        this.recyclerView = (CRecyclerView) findView(R.id.recycler_view);
        errorLayout = (ViewGroup) findView(R.id.rl_error);
        MeltezoLinearLayoutManager llm = new MeltezoLinearLayoutManager(this, getClass().getName());
        adapter = new BaseRecyclerAdapter<>(BeanCoinDetailCell.FACTORY);
        recyclerView.setAdapter(adapter, llm);
        // BOTH enables both the refresh and the load-more gestures.
        recyclerView.setMode(CRecyclerView.RefreshMode.BOTH);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                ((CoinDetailContract.Presenter) getPresenter()).refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                ((CoinDetailContract.Presenter) getPresenter()).loadMore();
            }
        });

        // bindToLifecycle ends the click subscription together with the activity.
        ViewClicks.clicks(findView(R.id.tv_go_earn)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                WelfareCenterLandingActivity.start(BeanCoinDetailActivity.this, WebUrls.getWelfareCenterUrl());
                // Finishing here means returning from the welfare center goes past this list
                // rather than back to it.
                finish();
            }
        });

        ((CoinDetailContract.Presenter) getPresenter()).refresh();
    }

    @Override
    protected void initData() {

    }

    @Nullable
    protected CoinDetailContract.Presenter newPresenter() {
        return new CoinDetailPresenterImpl();
    }

    /**
     * With isLoadMore the rows are appended to the adapter, and otherwise they replace its
     * contents. The raw Collection cast satisfies the untyped adapter field. Both the list and
     * error views are reset first, because an earlier empty state may have hidden the list.
     */
    @Override
    public void showCoinDetails(List<BeanCoinDetailListBean.BeanCoinDetailBean> list, boolean isLoadMore) {
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.finishRefresh();
        if (isLoadMore) {
            adapter.addData((Collection) list);
        } else {
            adapter.setData(list);
        }
    }

    /**
     * Hides the list and shows the error layout. finishRefresh still runs so that the refresh
     * indicator does not keep spinning.
     */
    @Override
    public void showEmptyState() {
        recyclerView.finishRefresh();
        errorLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Keeps the rows already shown and only stops the loading indicator.
     */
    @Override
    public void showLoadMoreFailed() {
        recyclerView.finishRefresh();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
}
