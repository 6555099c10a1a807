/*
 * Binds one category tile in the hobby grid, drawing it from the item's isSelect flag; FACTORY
 * gives the adapter a fresh cell each time it asks.
 */
package com.meltezo.novel.home.hobby;

import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class HobbyCategoryCell extends BaseCell<CategoryListBean.CategoryBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new HobbyCategoryCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_hobby_sory;
    }

    @Override
    public void convert(BaseViewHolder holder, CategoryListBean.CategoryBean item, int position) {
        // Every bind sets the background, check mark and title colour from isSelect, so a recycled
        // view never keeps the previous item's look. Selected items get blue_main_28a0f0, a
        // visible mark and white text; unselected items get gray_f5, a hidden mark and
        // gray_7_323232 text.
        holder.findView(R.id.rl_bg).setBackgroundColor(ResUtils.getColor(item.isSelect ? R.color.blue_main_28a0f0 : R.color.gray_f5));
        holder.findView(R.id.iv_select).setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        ((TextView) holder.findView(R.id.tv_title)).setTextColor(ResUtils.getColor(item.isSelect ? R.color.white : R.color.gray_7_323232));
        ((TextView) holder.findView(R.id.tv_title)).setText(item.getName());
    }

    /**
     * No per-view setup is needed; all binding happens in convert.
     */
    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }

}
