/*
 * Renders one store column as a title over a list of BookCell rows; StoreCellFactory falls back to
 * it for every cell type other than recommend and grid. onViewCreated sets up the nested list once
 * and clears its margins. convert rebinds the title, the books, and a click listener that reports
 * taps with the column title to AppEventTracker and Umeng.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.book.cell.BookCell;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class LinearColumnCell extends BaseCell<ColumnListBean.ColumnBean> {
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new LinearColumnCell();
        }
    };

    private BaseRecyclerAdapter bookAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.cell_column_list;
    }

    @Override
    public void convert(final BaseViewHolder holder, final ColumnListBean.ColumnBean bean, int position) {
        ((TextView) holder.findView(R.id.tv_title)).setText(bean.getTitle());

        // Sets showAddShelfBtn on every book before the list reaches the adapter, so the flag is
        // already in place when the rows bind. The flag is written on the beans themselves, so it
        // stays true wherever those same objects are shown later.
        for (BookPreviewBean bookPreviewBean : bean.getColumnDetailList()) {
            bookPreviewBean.showAddShelfBtn = true;
        }
        bookAdapter.setData(bean.getColumnDetailList());
        // Replaced on every bind so the reported column title always belongs to the current bean;
        // clicked objects that are not a BookPreviewBean are ignored.
        bookAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View view, Object o) {
                if(o instanceof BookPreviewBean) {
                    BookPreviewBean bookPreviewBean = (BookPreviewBean) o;
                    AppEventTracker.trackBookClick(bookPreviewBean.getBookId(),bookPreviewBean.getName(),bean.getTitle());
                    UmengEvent.create("book_click").put("name", bookPreviewBean.getName()).put("column", bean.getTitle()).send();
                }
            }
        });
    }

    @Override
    public void onViewCreated(final BinderViewHolder holder) {
        CRecyclerView recyclerView = holder.findView(R.id.rv_books);

        // This cell shares the cell_column_list layout with GridColumnCell but zeroes all four
        // margins of the list, which the grid variant leaves as the layout sets them. The cast
        // requires the parent to supply MarginLayoutParams; otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(params);


        MeltezoLinearLayoutManager layoutManager = new MeltezoLinearLayoutManager(holder.itemView.getContext(), this.getClass().getName());
        // The adapter is reused by every convert, so onViewCreated must run before the first bind.
        bookAdapter = new BaseRecyclerAdapter<>(BookCell.FACTORY);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        recyclerView.setAdapter(bookAdapter, layoutManager);
    }
}
