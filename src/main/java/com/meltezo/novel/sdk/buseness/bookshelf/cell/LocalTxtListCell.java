/*
 * Binds an importable text file to a row showing its name and a checkbox, and writes the checkbox
 * state straight back into the item's selection flag.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * 导入TXT books
 */
public class LocalTxtListCell extends BaseCell<LocalTxtItem> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new LocalTxtListCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_txt_list;
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {
    }

    @Override
    public void convert(BaseViewHolder viewHolder, final LocalTxtItem item, int position) {
        ((TextView) viewHolder.findView(R.id.tv_title)).setText(item.getName());
        CheckBox box = viewHolder.findView(R.id.cb);
        // The listener must be replaced before setChecked is called. In the other order, the
        // recycled row's old listener would fire and write this row's state into the previous
        // item.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
            }
        });
        // The callback this triggers only writes back the value the item already holds.
        box.setChecked(item.isSelected());
    }
}
