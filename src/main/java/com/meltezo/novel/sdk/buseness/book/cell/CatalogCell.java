/*
 * Shows one catalog chapter as a title row; the cell framework creates instances through FACTORY.
 */
package com.meltezo.novel.sdk.buseness.book.cell;

import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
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
    return R.layout.cell_book_detail_catalog;
  }

  @Override
  public void convert(BaseViewHolder holder, final CatalogBean t, int position) {
    TextView tvTitle = holder.findView(R.id.tv_title);
    // Only the chapter title is shown; position and the other bean fields are not used.
    tvTitle.setText(t.getChapterTitle());
  }

  @Override
  public void onViewCreated(BinderViewHolder holder) {

  }
}
