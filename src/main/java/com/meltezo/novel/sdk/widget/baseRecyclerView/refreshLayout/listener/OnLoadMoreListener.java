/*
 * One callback; it receives the RefreshLayout so the listener can call finishRefresh once its
 * extra items are in.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener;

import android.support.annotation.NonNull;

import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;

/**
 * Called when the list is scrolled to its last item and more items should be loaded.
 */
public interface OnLoadMoreListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
