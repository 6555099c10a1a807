/*
 * Binds one category to a grid cell, showing its name and two cover images. The shared FACTORY
 * gives the adapter a new CategoryCell each time it is asked, and convert fills the views for each
 * position.
 */
package com.meltezo.novel.sdk.buseness.sort.cell;

import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class CategoryCell extends BaseCell<CategoryListBean.CategoryBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new CategoryCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_category;
    }

    @Override
    public void convert(BaseViewHolder holder, CategoryListBean.CategoryBean categoryBean, int position) {
        TextView tv_name = holder.findView(R.id.tv_name);
        tv_name.setText(categoryBean.getName());
        // covers pointing at the server's default image show the local placeholder instead
        if (categoryBean.getCover1().contains("iyoo.png")) {
            ImageView iv_first_book = holder.findView(R.id.iv_first_book);
            iv_first_book.setImageResource(R.drawable.icon_book_default);
        } else {
            // The loading placeholder and the error image are both the local default icon, so a
            // failed load looks the same as the replaced default cover.
            ImageLoader.getInstance().load(
                    ImageLoader.request(holder.findView(R.id.iv_first_book), categoryBean.getCover1(), R.drawable.icon_book_default, R.drawable.icon_book_default).build()
            );
        }
        // The second cover is decided on its own, so one cell can show a real cover next to a
        // placeholder.
        if (categoryBean.getCover2().contains("iyoo.png")) {
            ImageView iv_second_book = holder.findView(R.id.iv_second_book);
            iv_second_book.setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(
                    ImageLoader.request(holder.findView(R.id.iv_second_book), categoryBean.getCover2(), R.drawable.icon_book_default, R.drawable.icon_book_default).build()
            );
        }
    }


    /**
     * Nothing is set up once per holder; all binding happens in convert.
     */
    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }
}
