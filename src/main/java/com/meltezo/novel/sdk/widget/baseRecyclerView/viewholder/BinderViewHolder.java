/*
 * Inflates the layout named by a CellFactory into an item view, then hands the new holder back to
 * that factory through attachHolder. The factory stays reachable through getBinder.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;

/**
 * 使用 CellFactory 创建具体的 ViewHolder
 */
public class BinderViewHolder extends BaseViewHolder {

    public BinderViewHolder(ViewGroup parent, CellFactory binder) {
        super(LayoutInflater.from(ContextHolder.getContext()).inflate(binder.getLayoutId(), parent, false));
        this.binder = binder;
        this.binder.attachHolder(this);
    }


    public CellFactory getBinder(){
        return binder;
    }

    private CellFactory binder;
}
