/*
 * Binds a SearchSuggestion to a row with its word and a labeled type tag whose left icon depends
 * on the type. FACTORY returns a new SearchSuggestionCell on each create call.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class SearchSuggestionCell extends BaseCell<SearchSuggestion> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new SearchSuggestionCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_search_suggestion;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchSuggestion model, int cellPosition) {
        ((TextView) holder.findView(R.id.tv_word)).setText(model.getWord());

        TextView tvType = holder.findView(R.id.tv_type);
        int icon;
        // Only type 1 is shown as an author. Any other value, including the default 0, is shown as
        // a novel.
        if (model.getType() == 1) {
            tvType.setText("作者");
            icon = R.drawable.icon_allonym;
        } else {
            tvType.setText("小说");
            icon = R.drawable.icon_novel;
        }

        Drawable drawableLeft = ResUtils.getDrawable(icon);
        // setCompoundDrawables draws a drawable only with bounds already set, so the bounds are
        // set here from the drawable's minimum width and height.
        drawableLeft.setBounds(0, 0,
                drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tvType.setCompoundDrawables(drawableLeft, null, null, null);
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }
}
