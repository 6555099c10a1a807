/*
 * Renders one store column as a title over a nested four-column grid of books. onViewCreated
 * builds the inner CRecyclerView, grid manager, adapter and divider once per view. convert then
 * swaps in the column's book list and a click listener that reports book taps, with the column
 * title, to AppEventTracker and as a "book_click" Umeng event. Opening the detail page is done by
 * GridBookCell, so this listener only records the tap.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoGridLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.divider.DividerConfig;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class GridColumnCell extends BaseCell<ColumnListBean.ColumnBean> {

    /**
     * StoreCellFactory uses this for columns of type ColumnListBean.ITEM_TYPE_GRID.
     */
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new GridColumnCell();
        }
    };

    /**
     * Created in onViewCreated and reused by every convert, so onViewCreated must run before
     * the first bind.
     */
    private BaseRecyclerAdapter bookAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.cell_column_list;
    }

    @Override
    public void convert(final BaseViewHolder holder, final ColumnListBean.ColumnBean bean, int position) {
        ((TextView) holder.findView(R.id.tv_title)).setText(bean.getTitle());
        bookAdapter.setData(bean.getColumnDetailList());
        // The listener is replaced on every bind so that the column title it reports belongs to
        // the bean now shown. Clicked objects that are not a BookPreviewBean are ignored.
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
        // A span count of 4 means, for example, that 8 books fill two rows of four.
        MeltezoGridLayoutManager layoutManager = new MeltezoGridLayoutManager(holder.itemView.getContext(), 4,this.getClass().getName());
        bookAdapter = new BaseRecyclerAdapter<>(GridBookCell.FACTORY);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        recyclerView.setAdapter(bookAdapter, layoutManager);

        // dpToPx turns the 14dp divider size into pixels for the current density, for example 42px
        // at density 3. includeEdge extends the white spacing to the outer edges of the grid as
        // well.
        DividerConfig.DividerBuilder dividerBuilder = new DividerConfig.DividerBuilder(holder.itemView.getContext());
        dividerBuilder
                .colorRes(R.color.white)
                .size(ScreenUtils.dpToPx(14.0F))
                .includeEdge(true);
        recyclerView.addDivider(dividerBuilder.build());
    }

}
