/*
 * Lets MultiItemAdapter pick a cell for each view type without subclassing it.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.adapter;

import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;

/**
 * Creates the cell for a view type of a MultiItemAdapter.
 */
public interface CellProvider {

    CellFactory createCell(int viewType);
}
