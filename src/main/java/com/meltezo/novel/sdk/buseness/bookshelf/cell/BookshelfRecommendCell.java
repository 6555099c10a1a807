/*
 * Binds a recommended book to the shared bookshelf tile, filling in the cover and title only. A
 * tap first forwards the book through the view holder's click dispatch. It then opens the reader
 * on the book id and sends an analytics event under a fixed element name, so the host list and the
 * reader both act on the same tap.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * 书架 -- 推荐书籍
 */
public class BookshelfRecommendCell extends BaseCell<BookshelfRecommendBean.RecommendBookBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new BookshelfRecommendCell();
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
    public void convert(final BaseViewHolder viewHolder, final BookshelfRecommendBean.RecommendBookBean book, int position) {
        // The cover must be non-null. A cover containing this file name uses the bundled default;
        // any other loads through the image loader, with that default as placeholder and error
        // image.
        if (book.getCover().contains("iyoo.png")) {
            ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(viewHolder.findView(R.id.iv_book), book.getCover(),
                    R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }
        ((TextView) viewHolder.findView(R.id.tv_book)).setText(book.getName());
        // This cell sets neither the update badge nor the checkbox, so their state comes from the
        // layout or from the view's previous bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch runs before navigation, so any host handling happens before the reader
                // is started.
                viewHolder.dispatchClick(v, book);
                ReaderActivity.start(ContextHolder.getContext(), "\u4e66\u67b6", book.getBookId());

                // The event carries a fixed element name instead of the book name, along with the
                // book id and the current time.
                SensorsEvent.create("AppClick")
                        .put("element_page", "\u4e66\u67b6\u9875")
                        .put("element_name", "\u63a8\u8350\u56fe\u4e66")
                        .put("article_id", book.getBookId())
                        .put("client_time", System.currentTimeMillis())
                        .send();
            }
        });

    }
}
