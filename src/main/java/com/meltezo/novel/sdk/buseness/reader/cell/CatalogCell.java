/*
 * Binds one chapter row in the reader's catalog list, setting the chapter title and choosing a
 * text colour from night mode and from whether the chapter is the current one. FACTORY gives the
 * list's cell factory a new CatalogCell each time it is asked.
 */
package com.meltezo.novel.sdk.buseness.reader.cell;

import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class CatalogCell extends BaseCell<CatalogBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new CatalogCell();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.cell_reader_catalog;
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }

    @Override
    public void convert(BaseViewHolder holder, final CatalogBean entity, int position) {

        TextView tv_title = holder.findView(R.id.tv_title);
        tv_title.setText(entity.getChapterTitle());

        int colorResId;
        if (entity.isNight()) {
            // At night the current chapter is white and other chapters are grey.
            colorResId = entity.isCur() ? R.color.white : R.color.gray_6_8e8e8e;
            tv_title.setTextColor(ResUtils.getColor(colorResId));
        } else {
            if (entity.isCur()) {
                // getThemeColor is used as a colour value directly, not as a resource id, so it
                // skips ResUtils.getColor. In day mode this highlights the current chapter in the
                // theme colour.
                tv_title.setTextColor(NovelSdk.getInstance().getThemeColor());
            } else {
                // Other chapters in day mode use dark grey.
                colorResId = R.color.gray_7_323232;
                tv_title.setTextColor(ResUtils.getColor(colorResId));
            }
        }
    }
}
