package com.meltezo.novel.sdk.widget.baseRecyclerView.refreshLayout.api;

/**
 * A list that can be pulled to refresh and loads more at its end. It is handed to the refresh and
 * load-more listeners.
 */
public interface RefreshLayout {

    /**
     * Ends a running pull-to-refresh or load-more.
     */
    void finishRefresh();
}
