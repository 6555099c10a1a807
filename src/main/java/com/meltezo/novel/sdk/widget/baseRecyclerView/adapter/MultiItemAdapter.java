/*
 * Overrides the two adapter hooks: item types come from MultiItemEntity.getItemType, and each
 * type's cell comes from the CellProvider.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.adapter;

import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;

/**
 * Adapter with several kinds of rows: an item's MultiItemEntity type picks the cell the
 * CellProvider creates. Items that are not MultiItemEntity have type 0.
 */
public class MultiItemAdapter<T> extends BaseRecyclerAdapter<T> {

    private final CellProvider provider;

    public MultiItemAdapter(CellProvider provider) {
        // No Creator is needed, because createCell is overridden and the base version is never
        // reached.
        super(null);
        this.provider = provider;
    }

    @Override
    protected CellFactory createCell(int viewType) {
        return provider.createCell(viewType);
    }

    @Override
    protected int getCellType(int position) {
        // position is already a data index, since the base class has removed the headers.
        Object item = getData().get(position);
        return item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : 0;
    }
}
