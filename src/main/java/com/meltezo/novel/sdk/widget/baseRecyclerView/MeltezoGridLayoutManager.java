/*
 * Grid counterpart of MeltezoLinearLayoutManager: layout runs normally, and an
 * IndexOutOfBoundsException thrown inside it is logged under the given tag and that pass is
 * dropped.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * GridLayoutManager with spanCount columns. An IndexOutOfBoundsException during layout is logged
 * under the tag instead of crashing, as in MeltezoLinearLayoutManager.
 */
public class MeltezoGridLayoutManager extends GridLayoutManager {

    private final String tag;

    public MeltezoGridLayoutManager(Context context, int spanCount, String tag) {
        super(context, spanCount);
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
