/*
 * Maps a column's cell type to its renderer. ITEM_TYPE_RECOMMEND maps to ColumnOneFourHolder and
 * ITEM_TYPE_GRID to GridColumnCell; every other value, including unknown ones, maps to
 * LinearColumnCell, so no type yields null.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.CellProvider;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;

public class StoreCellFactory implements CellProvider {
    @Override
    public CellFactory createCell(int cellType) {
        switch (cellType) {
            case ColumnListBean.ITEM_TYPE_RECOMMEND:
                return ColumnOneFourHolder.FACTORY.create();
            case ColumnListBean.ITEM_TYPE_GRID:
                return GridColumnCell.FACTORY.create();
            default:
                return LinearColumnCell.FACTORY.create();
        }
    }
}
