/*
 * Shows one bookstore data page: a pull-to-refresh list of multi-type column cells built by
 * StoreCellFactory, topped by an optional header. The header holds a banner carousel, shortcut
 * entries, a read-history row and shortcut cards. The page type comes from the arguments written
 * by newInstance, and every banner or column request passes it to the StorePresenter from
 * buildPresenter. That presenter answers through showBanners, showColumns, showError and
 * showReadHistory. Loads run at view setup, on pull-to-refresh, on error retry and on a refresh
 * event from the app's EventBus. Banner auto-turning follows start, stop and hide changes.
 */
package com.meltezo.novel.sdk.buseness.bookstore.ranking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelNavigator;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ReadHistoryActivity;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RankActivity;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RecommendTabActivity;
import com.meltezo.novel.sdk.buseness.bookstore.adapter.BannerHolder;
import com.meltezo.novel.sdk.buseness.bookstore.adapter.StoreCellFactory;
import com.meltezo.novel.sdk.buseness.bookstore.contract.StoreContract;
import com.meltezo.novel.sdk.buseness.bookstore.presenter.BookstorePresenter;
import com.meltezo.novel.sdk.buseness.search.activity.SearchActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.MultiItemAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RecyclerView中嵌套RecyclerView
 */

public class BookstoreDataFragment extends BaseFragment
        implements StoreContract.StoreView {
    private CRecyclerView recyclerView;
    private RelativeLayout errorLayout;
    private MultiItemAdapter adapter;
    /**
     * Stays 0 until onCreate reads the arguments, and is sent with every banner and column load.
     */
    private int pageType;
    private ConvenientBanner banner;
    private TextView readHistoryText;
    /**
     * Inflated in initViews whether or not it gets attached, so lookups on it and the click
     * bindings in initListeners work even when the list shows no header.
     */
    private View headerView;

    @Override
    public void lazyLoad() {

    }

    /**
     * Stores the type under param_type, the key that onCreate reads back.
     */
    public static BookstoreDataFragment newInstance(int type) {
        BookstoreDataFragment bookstoreDataFragment = new BookstoreDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", type);
        bookstoreDataFragment.setArguments(bundle);
        return bookstoreDataFragment;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Subclasses can override this to supply another StorePresenter. Every presenter call in this
     * class casts getPresenter() to StorePresenter, so the returned object must be of that type.
     */
    @Nullable
    protected StoreContract.StorePresenter buildPresenter() {
        return new BookstorePresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookstore_data, container, false);
    }

    @Override
    public void initViews(View parent) {
        recyclerView = parent.findViewById(R.id.recycler_view);
        errorLayout = parent.findViewById(R.id.rl_error);
        // Inflated with the list as parent but not attached, so its layout params suit the list.
        // addHeaderView below attaches it only when needed.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_bookstore_header, recyclerView, false);
        banner = headerView.findViewById(R.id.banner);
        // Indicator drawables for the unselected page and the selected page, in that order.
        banner.setPageIndicator(new int[]{R.drawable.shape_banner_indicator, R.drawable.shape_banner_indicator_focused});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        ((ImageView) parent.findViewById(R.id.iv_net_error)).setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_no_network : R.drawable.error_no_network_red);
        // The header is added only when ads or the tab row are shown. The banner shows only with
        // ads, and the tab row only when the server config asks for it.
        if (NovelSdk.getInstance().isShowAd() || NovelSdk.getInstance().isShowTab()) {
            recyclerView.addHeaderView(headerView);
            if (!NovelSdk.getInstance().isShowAd()) {
                banner.setVisibility(View.GONE);
            }
            if (!NovelSdk.getInstance().isShowTab()) {
                headerView.findViewById(R.id.ll_tab).setVisibility(View.GONE);
            }
        }
        MeltezoLinearLayoutManager layoutManager = new MeltezoLinearLayoutManager(getContext(), getClass().getName());
        adapter = new MultiItemAdapter<>(new StoreCellFactory());
        recyclerView.setAdapter(adapter, layoutManager);
        recyclerView.setLoadMoreTxt("更多书籍加载中...");
        // PULL_FROM_START turns on pull-to-refresh, which the listener below handles.
        // finishRefresh in showColumns and showError ends the spinner.
        recyclerView.setMode(CRecyclerView.RefreshMode.PULL_FROM_START);
        // Pull-to-refresh reloads both columns and banners, the same pair the error retry uses.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((StoreContract.StorePresenter) getPresenter()).loadColumns(pageType);
                ((StoreContract.StorePresenter) getPresenter()).loadBanners(pageType);
            }
        });

        // App type 0 hides the read-history row and the card row here, but showReadHistory can
        // toggle the read-history row again later.
        headerView.findViewById(R.id.ll_read_history).setVisibility(NovelSdk.getInstance().getAppType() == 0 ? View.GONE : View.VISIBLE);
        headerView.findViewById(R.id.ll_card).setVisibility(NovelSdk.getInstance().getAppType() == 0 ? View.GONE : View.VISIBLE);
        // The first loads follow this line, after the views and adapter exist. pageType is already
        // set, since onCreate runs before the view is created.
        readHistoryText = headerView.findViewById(R.id.tv_read_history);
        ((StoreContract.StorePresenter) getPresenter()).loadColumns(pageType);
        ((StoreContract.StorePresenter) getPresenter()).loadBanners(pageType);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (EmptyUtils.isNotEmpty(arguments)) {
            // A missing param_type key falls back to 1. When EmptyUtils finds no arguments,
            // pageType keeps 0.
            pageType = arguments.getInt("param_type", 1);
        }
        // This registration pairs with the unregister in onDestroy, and the refresh-event handler
        // depends on it.
        EventBus.getInstance().register(this);
    }

    @Override
    public void showBanners(List<StoreBannerBean> bannerList) {
        // When EmptyUtils reports the list empty, this returns early and the banner keeps its
        // current pages.
        if (EmptyUtils.isEmpty(bannerList)) return;
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }

            @Override
            public Holder createHolder(View view) {
                return new BannerHolder(view);
            }
        }, bannerList);
        // Looping is turned on only with two or more banners, so a single banner does not loop.
        banner.setCanLoop(bannerList.size() > 1);
    }

    @Override
    public void initListeners(View parent) {
        // Tapping the error layout retries both loads. Each click stream here is tied to the
        // fragment lifecycle through bindToLifecycle.
        ViewClicks.clicks(errorLayout)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ((StoreContract.StorePresenter) getPresenter()).loadColumns(pageType);
                        ((StoreContract.StorePresenter) getPresenter()).loadBanners(pageType);
                    }
                });

        // Each shortcut binding below opens a screen. Rank, new and finished also log an element
        // click, sort logs one only for app type 0, and search sends a search event. The bookshelf
        // card and read history log nothing.
        ViewClicks.clicks(headerView.findViewById(R.id.ll_rank))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        RankActivity.start(getContext());

                        AppEventTracker.trackElementClick("书城页", "排行");
                    }
                });

        ViewClicks.clicks(headerView.findViewById(R.id.ll_sort))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // App type 0 posts the sort event and records the click. Other types open
                        // the library through the navigator without tracking.
                        if (NovelSdk.getInstance().getAppType() == 0) {
                            EventBus.getInstance().post(new Event("common/store/go_sort_event", null));

                            AppEventTracker.trackElementClick("书城页", "分类");
                        } else {
                            NovelNavigator.getInstance().openLibrary(getContext());
                        }
                    }
                });

        ViewClicks.clicks(headerView.findViewById(R.id.ll_new_book))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        RecommendTabActivity.start(getContext(), 2);

                        AppEventTracker.trackElementClick("书城页", "新书");
                    }
                });

        ViewClicks.clicks(headerView.findViewById(R.id.ll_finished))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        RecommendTabActivity.start(getContext(), 3);

                        AppEventTracker.trackElementClick("书城页", "完结");
                    }
                });

        ViewClicks.clicks(headerView.findViewById(R.id.rl_card_bookshelf))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        NovelNavigator.getInstance().openBookshelf(getContext());
                    }
                });

        ViewClicks.clicks(headerView.findViewById(R.id.rl_card_search))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        SearchActivity.start(getContext());

                        // Search from the header card sends click value 1, while
                        // BookstoreFragment's search icon sends 2.
                        UmengEvent.create("search_click")
                                .put("click", "1")
                                .send();
                    }
                });

        ViewClicks.clicks(headerView.findViewById(R.id.ll_read_history))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ReadHistoryActivity.startReadHistory(getContext());
                    }
                });
    }

    /**
     * Runs on the main thread. Events are ignored while the activity is finishing or when the
     * event is empty. A refresh event reloads columns only, not banners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        if (isActivityFinishing() || EmptyUtils.isEmpty(event))
            return;
        // Only the refresh action is handled, and other actions are ignored. A string switch
        // throws NullPointerException if getAction returns null.
        switch (event.getAction()) {
            case "common/store/refresh_data_event":
                ((StoreContract.StorePresenter) getPresenter()).loadColumns(pageType);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers hide changes that arrive before initViews has assigned banner.
        if (banner != null) {
            if (hidden) {
                banner.stopTurning();
            } else {
                banner.startTurning();
            }
        }
    }

    @Override
    public void showReadHistory(String desc) {
        // An empty description hides the row. A non-empty one shows the row and sets the text,
        // whatever visibility initViews chose for the app type.
        if (StringUtils.isEmpty(desc)) {
            headerView.findViewById(R.id.ll_read_history).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.ll_read_history).setVisibility(View.VISIBLE);
            readHistoryText.setText(desc);
        }
    }

    @Override
    public void showColumns(List<MultiItemEntity> items) {
        // Ends any pull-to-refresh in progress, then hides the error layout that showError may
        // have shown, and swaps in the new cells.
        recyclerView.finishRefresh();

        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        adapter.setData(items);
    }

    @Override
    public void showError() {
        // Hides the whole list, header included, leaving only the error layout, whose tap retries
        // the loads.
        recyclerView.finishRefresh();

        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-zero app types reload home data on every resume, including the first one after
        // creation.
        if (NovelSdk.getInstance().getAppType() != 0) {
            ((StoreContract.StorePresenter) getPresenter()).loadHomeData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on initViews having assigned banner. Turning stops again in onStop and when the
        // fragment is hidden.
        banner.startTurning();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopTurning();
    }
}
