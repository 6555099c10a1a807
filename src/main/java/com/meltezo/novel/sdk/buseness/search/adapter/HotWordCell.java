/*
 * Binds a hot search word to a row with a numbered badge and the word's title. The first three
 * positions get their own badge colors and all others get a gray one. FACTORY returns a new
 * HotWordCell on each create call.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HotWordListBean;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class HotWordCell extends BaseCell<HotWordListBean.HotWordBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new HotWordCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_hot_word;
    }

    @Override
    public void convert(BaseViewHolder holder, HotWordListBean.HotWordBean model, int cellPosition) {
        TextView tvPos = holder.findView(R.id.tv_pos);
        // Shows a 1-based rank, so cellPosition 0 displays "1".
        tvPos.setText((cellPosition + 1) + "");
        // Starts from gray and is set again on every bind, so a reused row never keeps a top-three
        // color. Only positions 0, 1 and 2 change it.
        int color = ResUtils.getColor(R.color.gray_d1d1d6);
        switch (cellPosition) {
            case 0: {
                color = Color.parseColor("#EF5248");
                break;
            }
            case 1: {
                color = Color.parseColor("#E9861F");
                break;
            }
            case 2: {
                color = Color.parseColor("#EEAC3B");
                break;
            }
        }
        tvPos.setBackgroundColor(color);
        ((TextView) holder.findView(R.id.tv_title)).setText(model.getWord());
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {}
}
