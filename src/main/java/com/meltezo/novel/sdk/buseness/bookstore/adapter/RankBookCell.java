/*
 * Renders one ranking entry with cover, title, author and category. A tap opens the book's detail
 * page labelled "排行榜", then passes the item view and the position to holder.dispatchClick. Unlike
 * GridBookCell, it listens through ViewClicks and dispatches the position rather than the bean.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class RankBookCell extends BaseCell<BookPreviewBean> {

    /**
     * Each create call returns a new RankBookCell.
     */
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new RankBookCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_book_rank;
    }

    @Override
    public void convert(final BaseViewHolder holder, final BookPreviewBean bean, final int position) {
        // Uses the same cover rule as GridBookCell: a URL containing "iyoo.png" shows the bundled
        // default, and any other URL is loaded with that default passed for both fallback
        // arguments.
        if (bean.getCover().contains("iyoo.png")) {
            ((ImageView) holder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(holder.findView(R.id.iv_book),
                    bean.getCover(), R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }

        ((TextView) holder.findView(R.id.tv_book_title)).setText(bean.getName());
        ((TextView) holder.findView(R.id.tv_book_author)).setText(bean.getAllonym());
        ((TextView) holder.findView(R.id.tv_book_category)).setText(bean.getCategoryName());

        // The observer captures the final position from this bind, so the dispatched index is the
        // one the bean had when it was bound, not any later position.
        ViewClicks.clicks(holder.itemView)
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        BookDetailActivity.start(ContextHolder.getContext(), "排行榜", bean.getBookId());
                        holder.dispatchClick(holder.itemView,position);
                    }
                });
    }

    /**
     * Nothing to prepare once; every view is filled in convert.
     */
    @Override
    public void onViewCreated(BinderViewHolder binderViewHolder) {

    }
}
