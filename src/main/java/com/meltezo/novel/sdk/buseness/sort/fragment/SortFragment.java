/*
 * Shows a two-column grid of categories for one paramType, which newInstance stores in the
 * arguments and onCreate reads back before any view exists. initViews builds the grid, wires
 * pull-to-refresh and item clicks to the presenter, and starts the first loadCategories. The
 * presenter replies through showCategories or showError. Tapping the error layout retries the same
 * load, and the search icon opens search.
 */
package com.meltezo.novel.sdk.buseness.sort.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.search.activity.SearchActivity;
import com.meltezo.novel.sdk.buseness.sort.cell.CategoryCell;
import com.meltezo.novel.sdk.buseness.sort.contract.CategoryContract;
import com.meltezo.novel.sdk.buseness.sort.presenter.CategoryListPresenter;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoGridLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;

import java.util.List;

public class SortFragment extends BaseFragment implements CategoryContract.CategoryView {
    private CRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private RelativeLayout errorLayout;

    /**
     * Group id passed to every loadCategories call; it stays 0 unless the arguments give another
     * value.
     */
    private int paramType;

    /**
     * Arguments survive when the fragment is re-created, which is why onCreate reads paramType
     * from them instead of it being kept only in a field.
     */
    public static SortFragment newInstance(int paramType) {
        SortFragment fragment = new SortFragment();

        Bundle args = new Bundle();
        args.putInt("param_type", paramType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View v) {

        recyclerView = v.findViewById(R.id.rv);
        errorLayout = v.findViewById(R.id.rl_error);
        ImageView errorIv = v.findViewById(R.id.iv_net_error);

        // The error image is picked once, here: app type 0 gets the default no-network drawable
        // and other values the red variant. showError only toggles visibility.
        errorIv.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_no_network : R.drawable.error_no_network_red);

        MeltezoGridLayoutManager gridLayoutManager = new MeltezoGridLayoutManager(getContext(), 2, getClass().getName());
        adapter = new BaseRecyclerAdapter<CategoryListBean.CategoryBean>(CategoryCell.FACTORY);
        recyclerView.setAdapter(adapter, gridLayoutManager);
        // Only pull-to-refresh is on, with no load-more, so each refresh reloads the whole list.
        recyclerView.setMode(CRecyclerView.RefreshMode.PULL_FROM_START);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((CategoryContract.CategoryPresenter) getPresenter()).loadCategories(paramType);
            }
        });

        adapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter adapter, View view, int position) {
                // The listener receives the adapter, so the item is read from its data and
                // type-checked before it reaches the presenter; items of any other type are
                // ignored.
                Object object = adapter.getData().get(position);
                if (object instanceof CategoryListBean.CategoryBean) {
                    CategoryListBean.CategoryBean categoryListBean = (CategoryListBean.CategoryBean) object;
                    ((CategoryContract.CategoryPresenter) getPresenter()).onCategoryClick(categoryListBean);
                }
            }
        });
        ((CategoryContract.CategoryPresenter) getPresenter()).loadCategories(paramType);
    }

    /**
     * Replaces the whole list, then stops the refresh indicator, shows the list and hides the error
     * layout.
     */
    @Override
    public void showCategories(List<CategoryListBean.CategoryBean> categoryBeans) {
        adapter.setData(categoryBeans);
        recyclerView.finishRefresh();
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

    }

    @Override
    public void initListeners(View v) {

        // Same search entry and analytics event as the one in LibraryFragment.
        ViewClicks.clicks(findView(R.id.iv_search)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                SearchActivity.start(getContext());
                UmengEvent
                        .create("search_click")
                        .put("click", "2")
                        .send();
            }
        });

        // Uses the errorLayout that initViews assigned, so initViews has to run first. A tap
        // retries with the same paramType.
        ViewClicks.clicks(errorLayout).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                ((CategoryContract.CategoryPresenter) getPresenter()).loadCategories(paramType);
            }
        });
    }

    /**
     * Delegates to createCategoryPresenter so a subclass can swap the presenter; the rest of the
     * fragment casts it to CategoryContract.CategoryPresenter.
     */
    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createCategoryPresenter();
    }

    /**
     * Does nothing; the first load happens in initViews instead.
     */
    @Override
    public void lazyLoad() {
    }

    /**
     * The last loaded categories stay in the adapter; only the list is hidden behind the error
     * layout.
     */
    @Override
    public void showError() {
        recyclerView.finishRefresh();
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Nullable
    protected CategoryContract.CategoryPresenter createCategoryPresenter() {
        return new CategoryListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (EmptyUtils.isNotEmpty(bundle)) {
            // A missing key falls back to 0, the same value as the pager's first page.
            paramType = bundle.getInt("param_type", 0);
        }
    }
}
