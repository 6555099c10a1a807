/*
 * Binds a BookListBean to a hot-rank row. It shows the type name and gives the text one of five
 * background drawables, which repeat every five rows. FACTORY returns a new HotRankCell on each
 * create call.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class HotRankCell extends BaseCell<BookListBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new HotRankCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_hot_rank;
    }

    @Override
    public void convert(BaseViewHolder holder, BookListBean bean, int cellPosition) {
        TextView tv = holder.findView(R.id.tv_name);
        tv.setText(bean.getTypeName());

        int drawable = 0;
        // Shifts the position by one before taking the remainder. Position 0 gives 1
        // (bg_hot_rank_1), position 4 gives 0 (bg_hot_rank_5) and position 5 wraps back to
        // bg_hot_rank_1.
        switch ((cellPosition + 1) % 5) {
            case 0: {
                drawable = R.drawable.bg_hot_rank_5;
                break;
            }
            case 1: {
                drawable = R.drawable.bg_hot_rank_1;
                break;
            }
            case 2: {
                drawable = R.drawable.bg_hot_rank_2;
                break;
            }
            case 3: {
                drawable = R.drawable.bg_hot_rank_3;
                break;
            }
            case 4: {
                drawable = R.drawable.bg_hot_rank_4;
                break;
            }
        }
        // The value is still 0 only when no case matched, which can happen only for a negative
        // position. In that case the text keeps the background it already has.
        if (drawable != 0) {
            tv.setBackground(ResUtils.getDrawable(drawable));
        }
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {}
}
