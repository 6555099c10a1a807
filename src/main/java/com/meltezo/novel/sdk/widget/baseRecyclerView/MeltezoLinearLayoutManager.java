/*
 * Lays out children as LinearLayoutManager does, but an IndexOutOfBoundsException from the layout
 * pass is logged under the caller's tag and is not rethrown.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Vertical LinearLayoutManager. An IndexOutOfBoundsException during layout (the data changed
 * without the matching notify) is logged under the tag instead of crashing.
 */
public class MeltezoLinearLayoutManager extends LinearLayoutManager {

    private final String tag;

    public MeltezoLinearLayoutManager(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(tag, "onLayoutChildren", e);
        }
    }
}
