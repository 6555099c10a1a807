/*
 * Binds a saved bookshelf record to the shared bookshelf tile, filling in the cover, the title and
 * an update badge. A tap opens the reader for that book and then logs an analytics event. Unlike
 * the add and recommended tiles, this cell does not forward taps through the view holder, so the
 * host list is never told about them.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * 书籍cell
 */
public class BookshelfBookCell extends BaseCell<Bookshelf> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new BookshelfBookCell();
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
    public void convert(BaseViewHolder viewHolder, final Bookshelf bookshelf, int position) {
        // A null cover would throw here, so every record must carry a cover string. Covers whose
        // URL contains this file name show the bundled default drawable. Any other cover goes to
        // the image loader, with the same drawable as placeholder and error image.
        if (bookshelf.getCover().contains("iyoo.png")) {
            ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(viewHolder.findView(R.id.iv_book), bookshelf.getCover(),
                    R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }
        ((TextView) viewHolder.findView(R.id.tv_book)).setText(bookshelf.getName());
        // The badge shows when the last chapter update time is at or after the record's update
        // time. For example, 2000 against 1500 shows it and 1000 against 1500 hides it. Both
        // branches set visibility because a recycled view keeps the previous row's state.
        if (bookshelf.getLastChapterUpdateTime() >= bookshelf.getUpdateTime()) {
            viewHolder.findView(R.id.iv_tag_update).setVisibility(View.VISIBLE);
        } else {
            viewHolder.findView(R.id.iv_tag_update).setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader gets a fixed source label and the book id, using the context from
                // ContextHolder rather than the clicked view's own.
                ReaderActivity.start(ContextHolder.getContext(), "\u4e66\u67b6", bookshelf.getBookId());

                // The event is sent after the reader is started, with stype "1" and the same event
                // name that ReadHistoryCell uses.
                UmengEvent.create("readrecord_click").put("name", bookshelf.getName()).put("stype", "1").send();
            }
        });
    }
}
