/*
 * Binds one bookstore column cell: the column title, a featured first book (cover, summary,
 * author, status badge and word count) and a nested four-column grid of the books that follow it.
 * The framework creates each cell through FACTORY and calls onViewCreated once, which builds the
 * grid adapter and divider. It then calls convert on each bind, which fills the views and replaces
 * the grid's data and click listener. Clicks on the featured row and on grid books both record the
 * same tracking events, labelled with the column title.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.store.bean.ColumnListBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoGridLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.divider.DividerConfig;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

import java.util.List;

public class ColumnOneFourHolder extends BaseCell<ColumnListBean.RecommendBean> {
    /**
     * Each create call returns a fresh holder, so every cell instance owns its own bookAdapter.
     */
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new ColumnOneFourHolder();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_column_one_four;
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {
        CRecyclerView recyclerView = holder.findView(R.id.rv_books);
        // Four spans wide, matching the cap of four grid books that convert applies.
        MeltezoGridLayoutManager manager = new MeltezoGridLayoutManager(holder.itemView.getContext(), 4, getClass().getName());
        bookAdapter = new BaseRecyclerAdapter<>(GridBookCell.FACTORY);
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        recyclerView.setAdapter(bookAdapter, manager);
        DividerConfig.DividerBuilder builder = new DividerConfig.DividerBuilder(holder.itemView.getContext());
        builder.colorRes(R.color.white)
                .size(ScreenUtils.dpToPx(14.0F))
                .includeEdge(true);
        recyclerView.addDivider(builder.build());
    }

    @Override
    public void convert(BaseViewHolder finder, final ColumnListBean.RecommendBean column, int position) {
        ((TextView) finder.findView(R.id.tv_title)).setText(column.getTitle());

        // The column must hold at least one book, because get(0) throws IndexOutOfBoundsException
        // on an empty list.
        final BookPreviewBean item = column.getColumnDetailList().get(0);
        // Covers whose URL contains this name skip the image loader and show the default drawable
        // directly. Other URLs are loaded, with the default drawable passed for both fallback
        // slots of the request.
        if (item.getCover().contains("iyoo.png")) {
            ((ImageView) finder.findView(R.id.iv_first_book)).setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(
                    ImageLoader.request(finder.findView(R.id.iv_first_book), item.getCover(), R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }
        // This rewrites the bean itself, so the converted summary persists. A repeated bind finds
        // no markers left and leaves the text unchanged.
        item.setSummary(item.getSummary().replaceAll("<br />", "\r\n"));
        ((TextView) finder.findView(R.id.tv_first_book_title)).setText(item.getName());
        ((TextView) finder.findView(R.id.tv_first_book_desc)).setText(item.getSummary());
        ((TextView) finder.findView(R.id.tv_first_book_author)).setText(item.getAllonym());

        RadiusTextView button = finder.findView(R.id.tv_first_book_progress);
        button.getDelegate().setTextColor(NovelSdk.getInstance().getThemeColor());
        button.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
        button.getDelegate().setPressedStrokeColor(NovelSdk.getInstance().getThemeColor());
        // Progress 0 picks the first label, and any other value picks the second.
        button.setText(item.getProgress() == 0 ? "连载" : "完结");

        String wordsText = "";
        // Worked values: 123456 words gives 12.3456, which is shown as 12.3 with the ten-thousand
        // suffix. Exactly 10000 fails the strict test and shows as 10000 with the plain suffix.
        // Zero or negative counts leave the text empty. The format follows the default locale's
        // decimal separator.
        if (item.getWords() > 10000) {
            wordsText = String.format("%.1f", (float) item.getWords() / 10000) + "万字";
        } else if (item.getWords() > 0) {
            wordsText = item.getWords() + "字";
        }
        ((TextView) finder.findView(R.id.tv_first_book_words)).setText(wordsText);

        // The first book is shown on its own; at most four more go into the grid
        BaseRecyclerAdapter adapter;
        List<BookPreviewBean> list = null;
        // Size 3 gives subList(1, 3), which is two grid books; size 8 gives subList(1, 5), which
        // is four; size 1 leaves list null. subList returns a view backed by the column's own
        // list.
        if (column.getColumnDetailList().size() > 1 && column.getColumnDetailList().size() <= 5) {
            adapter = bookAdapter;
            list = column.getColumnDetailList().subList(1, column.getColumnDetailList().size());
        } else if (column.getColumnDetailList().size() > 5) {
            adapter = bookAdapter;
            list = column.getColumnDetailList().subList(1, 5);
        } else {
            adapter = bookAdapter;
        }
        // Every branch uses the same bookAdapter, so the grid's data is replaced on each bind.
        adapter.setData(list);

        // A new listener is set on every bind and captures the current column, so tracking names
        // the column bound last. It only records the click and starts no activity itself.
        bookAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View view, Object o) {
                if (o instanceof BookPreviewBean) {
                    BookPreviewBean item = (BookPreviewBean) o;

                    AppEventTracker.trackBookClick(item.getBookId(), item.getName(), column.getTitle());

                    UmengEvent.create("book_click")
                            .put("name", item.getName())
                            .put("column", column.getTitle())
                            .send();
                }
            }
        });

        // Opens the detail screen with the context held by ContextHolder and a fixed source label,
        // then sends the same two tracking events as the grid listener.
        finder.findView(R.id.rl_first_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.start(ContextHolder.getContext(), "书城栏目", item.getBookId());

                AppEventTracker.trackBookClick(item.getBookId(), item.getName(), column.getTitle());

                UmengEvent.create("book_click")
                        .put("name", item.getName())
                        .put("column", column.getTitle())
                        .send();
            }
        });
    }

    /**
     * Created in onViewCreated; convert relies on that call having run first.
     */
    private BaseRecyclerAdapter bookAdapter;
}
