package com.meltezo.novel.sdk.buseness.search.adapter;

import com.meltezo.novel.sdk.buseness.book.cell.BookCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.CellProvider;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;

/**
 * Maps item types to cells: type 1, returned by SearchAdEntity, becomes an ad cell.
 */
public class SearchCellFactory implements CellProvider {

    @Override
    public CellFactory createCell(int itemType) {
        // item type 1 is an ad, everything else is a book
        return (itemType != 1 ? BookCell.FACTORY : SearchAdCell.FACTORY).create();
    }
}
