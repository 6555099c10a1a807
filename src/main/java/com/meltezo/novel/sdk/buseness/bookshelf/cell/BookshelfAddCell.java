/*
 * Renders the bookshelf's add tile. It reuses the shared bookshelf tile layout and swaps the cover
 * image for the add icon. Taps go through the view holder's click dispatch with the item attached,
 * so the host list decides what the tap does. The static creator lets a cell provider build a new
 * instance each time one is needed.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.view.View;
import android.widget.ImageView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * 书架 -- 加号
 */
public class BookshelfAddCell extends BaseCell<BookshelfAddItem> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new BookshelfAddCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_bookshelf;
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }

    @Override
    public void convert(final BaseViewHolder viewHolder, final BookshelfAddItem item, int position) {
        ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_bookshelf_add);
        // The listener is rebound on every bind, so a recycled view always dispatches the item it
        // currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.dispatchClick(v, item);
            }
        });
    }
}
