/*
 * Maps adapter view types to bookshelf cells. Type 0 gets a new book item cell, and every other
 * value, 1 included, gets an add cell, so an unexpected type quietly renders the add tile.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.CellProvider;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;

public class BookshelfCellFactory implements CellProvider {

    @Override
    public CellFactory createCell(int viewType) {
        switch (viewType) {
            case 0:
                return BookshelfItemCell.FACTORY.create();
            default:
                return BookshelfAddCell.FACTORY.create();
        }
    }
}
