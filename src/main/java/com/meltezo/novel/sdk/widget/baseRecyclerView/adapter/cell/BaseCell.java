/*
 * Adapts CellFactory for cells that need only a set-up hook: attachHolder forwards the holder to
 * onViewCreated, and getLayoutId and convert are left to subclasses.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell;

import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * Base of the list cells. onViewCreated sets the holder up once, when it is created, so it runs
 * before the first convert.
 */
public abstract class BaseCell<T> implements CellFactory<T> {

    @Override
    public void attachHolder(BinderViewHolder holder) {
        onViewCreated(holder);
    }

    public abstract void onViewCreated(BinderViewHolder holder);
}
