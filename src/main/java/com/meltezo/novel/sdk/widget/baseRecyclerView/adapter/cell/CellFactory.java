/*
 * Describes one row kind. BaseRecyclerAdapter asks its Creator for a fresh instance for every
 * holder it creates, so a cell may keep per-holder state in fields.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell;

import android.support.annotation.LayoutRes;

import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * One row kind of a list: its layout, the set-up of a new holder and the binding of an item.
 * Each holder gets its own instance, made by a Creator.
 */
public interface CellFactory<T> {

    @LayoutRes
    int getLayoutId();

    /**
     * Called once by BinderViewHolder when the holder has been built.
     */
    void attachHolder(BinderViewHolder holder);

    /**
     * position is the item's index in the adapter's data, with headers excluded.
     */
    void convert(BaseViewHolder holder, T item, int position);

    interface Creator {
        CellFactory create();
    }
}
