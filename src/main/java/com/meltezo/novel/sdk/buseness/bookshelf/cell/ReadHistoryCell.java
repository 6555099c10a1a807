/*
 * Binds a reading history entry to its own row layout, showing the cover, title, author and
 * last-read chapter name. The chapter name is tinted with the SDK theme color, which is read on
 * every bind. A tap opens the reader on the book id with a fixed source label, forwards the entry
 * through the view holder's click dispatch and logs a click event.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * 阅读历史Cell
 */
public class ReadHistoryCell extends BaseCell<ReadHistory> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new ReadHistoryCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_read_history;
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {
    }

    @Override
    public void convert(final BaseViewHolder viewHolder, final ReadHistory readHistory, int position) {
        // A null cover would throw here. A matching file name shows the bundled default, and any
        // other cover is loaded with that default as placeholder and error image.
        if (readHistory.getCover().contains("iyoo.png")) {
            ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(viewHolder.findView(R.id.iv_book), readHistory.getCover(),
                    R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }
        ((TextView) viewHolder.findView(R.id.tv_book_title)).setText(readHistory.getName());
        ((TextView) viewHolder.findView(R.id.tv_book_author)).setText(readHistory.getAllonym());
        ((TextView) viewHolder.findView(R.id.tv_chapter_name)).setText(readHistory.getHistoryChapterName());
        ((TextView) viewHolder.findView(R.id.tv_chapter_name)).setTextColor(NovelSdk.getInstance().getThemeColor());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderActivity.start(ContextHolder.getContext(), "\u6211\u7684\u9875\u9762\u9605\u8bfb\u8bb0\u5f55", readHistory.getBookId());
                // Dispatch comes after the reader is started, the reverse of the order used in
                // BookshelfRecommendCell.
                viewHolder.dispatchClick(v, readHistory);

                // The event name and stype "1" are the same ones BookshelfBookCell sends, so only
                // the name field tells the two taps apart.
                UmengEvent.create("readrecord_click").put("name", readHistory.getName()).put("stype", "1").send();
            }
        });
    }
}
