/*
 * Renders one book in a grid as a cover and a name. On a tap it opens the book's detail page, then
 * hands the view and bean to holder.dispatchClick. GridColumnCell builds its inner adapter from
 * this cell's FACTORY.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class GridBookCell extends BaseCell<BookPreviewBean> {

    /**
     * Each create call returns a fresh GridBookCell.
     */
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new GridBookCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_grid_book;
    }

    @Override
    public void convert(final BaseViewHolder holder, final BookPreviewBean bean, int position) {
        // A cover URL containing "iyoo.png" is shown as the bundled default drawable with no
        // network load. Any other URL is loaded with that same default drawable passed for both
        // fallback arguments.
        if (bean.getCover().contains("iyoo.png")) {
            ((ImageView) holder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(holder.findView(R.id.iv_book),
                    bean.getCover(), R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }

        ((TextView) holder.findView(R.id.tv_book)).setText(bean.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page opens with the source label "书城栏目" before the click is
                // dispatched, whatever listener the dispatch reaches.
                BookDetailActivity.start(ContextHolder.getContext(),"书城栏目",bean.getBookId());
                holder.dispatchClick(v,bean);
            }
        });
    }

    @Override
    public void onViewCreated(BinderViewHolder binderViewHolder) {

    }

}
