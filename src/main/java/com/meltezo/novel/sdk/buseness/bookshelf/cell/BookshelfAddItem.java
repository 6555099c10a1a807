/*
 * A data-free entry for the add tile; it reports a fixed view type of 1, which
 * BookshelfCellFactory's switch sends to its default branch.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;

/**
 * 书架上的加号item
 */
public class BookshelfAddItem implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }
}
