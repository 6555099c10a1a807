/*
 * Wraps a RecyclerView in a SwipeRefreshLayout. Pull-to-refresh goes through the layout's own
 * listener, and a scroll listener starts load-more when the list can scroll no further down. Both
 * paths report to the caller's listeners. finishRefresh must be called when either load ends,
 * since it clears the spinner, the loadingMore flag and the footer. Headers may be added before or
 * after setAdapter.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;
import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The mode says which of the two are on; load-more
 * starts when the list is scrolled down to its last item and shows the load-more text below it
 * until finishRefresh.
 */
public class CRecyclerView extends SwipeRefreshLayout implements RefreshLayout {

    public enum RefreshMode {
        /** Neither pull-to-refresh nor load-more. */
        DISABLED,
        /** Pull-to-refresh and load-more. */
        BOTH,
        /** Pull-to-refresh only. */
        PULL_FROM_START,
        /** Load-more only. */
        PULL_FROM_END
    }

    private final RecyclerView recyclerView;
    private final TextView loadMoreView;
    /**
     * Every header ever added, kept so that a later setAdapter hands them to the new adapter.
     */
    private final List<View> headerViews = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private boolean loadMoreEnabled;
    /**
     * True from startLoadMore until finishRefresh; it blocks a second load-more while one is
     * running.
     */
    private boolean loadingMore;
    // Named in full: SwipeRefreshLayout has an OnRefreshListener of its own.
    private com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public CRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadMoreView = new TextView(context);
        loadMoreView.setGravity(Gravity.CENTER);
        // 44 dp tall and full width; the adapter shows it as its footer while more items load.
        loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44.0F)));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener the spinner is stopped at once instead of spinning forever.
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(CRecyclerView.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 means a downward scroll, and canScrollVertically(1) being false means the
                // bottom is reached. Posting moves the adapter change out of the scroll callback,
                // where RecyclerView does not allow data changes.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            startLoadMore();
                        }
                    });
                }
            }
        });
        // Pull-to-refresh and load-more both start off until setMode is called.
        setMode(RefreshMode.DISABLED);
    }

    /**
     * SwipeRefreshLayout alone takes no height from its list; without an exact height (a list in a
     * row of another list, or in a scroll view) this one is as tall as its list.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent gives an exact height nothing changes; otherwise the list is measured
        // first and its height becomes the exact height for this layout.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            recyclerView.measure(widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(recyclerView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(BaseRecyclerAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        // Calling setAdapter again adds these headers to the new adapter too.
        for (View header : headerViews) {
            adapter.addHeaderView(header);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Headers added before setAdapter are handed to the adapter when it is set.
     */
    public void addHeaderView(View header) {
        headerViews.add(header);
        if (adapter != null) {
            adapter.addHeaderView(header);
        }
    }

    public void addDivider(RecyclerView.ItemDecoration divider) {
        recyclerView.addItemDecoration(divider);
    }

    public void setMode(RefreshMode mode) {
        // setEnabled controls only the swipe gesture, and load-more has its own flag. BOTH turns
        // both on, while PULL_FROM_END turns on only load-more.
        setEnabled(mode == RefreshMode.BOTH || mode == RefreshMode.PULL_FROM_START);
        loadMoreEnabled = mode == RefreshMode.BOTH || mode == RefreshMode.PULL_FROM_END;
    }

    public void setLoadMoreTxt(String text) {
        loadMoreView.setText(text);
    }

    public void setOnRefreshListener(com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener.OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void finishRefresh() {
        // Ends both kinds of loading: the swipe spinner always, and the load-more footer when one
        // is showing.
        setRefreshing(false);
        if (loadingMore) {
            loadingMore = false;
            adapter.setFooterView(null);
        }
    }

    private void startLoadMore() {
        // Load-more does not start while a pull-to-refresh runs, while another load-more runs, or
        // before a listener and an adapter are set.
        if (!loadMoreEnabled || loadingMore || isRefreshing() || onLoadMoreListener == null || adapter == null) {
            return;
        }
        loadingMore = true;
        adapter.setFooterView(loadMoreView);
        onLoadMoreListener.onLoadMore(this);
    }
}
