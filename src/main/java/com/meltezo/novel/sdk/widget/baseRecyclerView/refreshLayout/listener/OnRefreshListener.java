/*
 * One callback; the RefreshLayout passed in lets the listener end the refresh with finishRefresh
 * when done.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.listener;

import android.support.annotation.NonNull;

import com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api.RefreshLayout;

/**
 * Called when the user pulls the list down to refresh it.
 */
public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
