/*
 * The part of BaseRecyclerAdapter that cells see: the data list and the click listeners, with
 * positions always counted in the data, without headers.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell;

import android.view.View;

import java.util.List;

/**
 * The adapter side a cell talks to: its items and its click listeners.
 */
public interface CellAdapter {

    /**
     * Raw type, so a cell casts items itself; in BaseRecyclerAdapter this is the shown list, not a
     * copy.
     */
    List getData();

    OnItemClickListener getOnItemClickListener();

    CellClickListener getOnCellClickListener();

    /**
     * A tap on a row; position is the item's index in getData().
     */
    interface OnItemClickListener {
        void onItemClick(CellAdapter adapter, View view, int position);
    }

    /**
     * A click a cell reports itself through BaseViewHolder.dispatchClick, with the data it chose.
     */
    interface CellClickListener {
        void onCellClick(CellAdapter adapter, View view, Object data);
    }

    /**
     * A long press on a row; returns true when the press was consumed.
     */
    interface CellLongClickListener {
        boolean onItemLongClick(CellAdapter adapter, View view, int position);
    }
}
