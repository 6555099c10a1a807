/*
 * Binds a SearchHistory entry to a row showing its key. A tap on the delete icon is passed on to
 * the holder's click dispatch with the entry. FACTORY returns a new SearchHistoryCell on each
 * create call.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.database.entity.SearchHistory;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class SearchHistoryCell extends BaseCell<SearchHistory> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new SearchHistoryCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_search_history;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchHistory item, int cellPosition) {
        ((TextView) holder.findView(R.id.tv_history_key)).setText(item.getKey());
        // Each bind subscribes a new click stream on the delete icon. A click calls dispatchClick
        // with the row's itemView, not the icon, along with the bound SearchHistory, so whoever
        // handles it receives the entry itself.
        ViewClicks.clicks(holder.findView(R.id.iv_delete))
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        holder.dispatchClick(holder.itemView, item);
                    }
                });
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }
}
