/*
 * A single method through which each item reports its view type number.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.entity;

/**
 * An item of a MultiItemAdapter. The item type picks the cell the adapter's CellProvider creates.
 */
public interface MultiItemEntity {

    int getItemType();
}
