/*
 * Wraps one RecyclerView item view and caches child views by id, so repeated binding does not
 * search the view tree each time. The setters look up a child through findView, change it, and
 * return the holder so calls can be chained. Clicks are passed to the cell click listener of the
 * CellAdapter given in setDelegate.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder;

import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    @Deprecated
    public View view;


    public BaseViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    /**
     * The first call for an id runs findViewById and stores the result in views, and later calls
     * return the stored view; a null result is looked up again next time. The cast is unchecked,
     * so a wrong target type fails where the caller uses the view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            views.put(id, view = itemView.findViewById(id));
        }
        return (T) view;
    }

    /**
     * The id must refer to a TextView or a subclass, otherwise the cast inside findView throws
     * ClassCastException here.
     */
    public BaseViewHolder setTextColor(@IdRes int id,@ColorInt int colorline) {
        TextView textView = findView(id);
        textView.setTextColor(colorline);
        return this;
    }

    public BaseViewHolder setText(@IdRes int id, CharSequence str){
        TextView textView = findView(id);
        textView.setText(str);
        return this;
    }


    /**
     * 设置 item 的显示/隐藏 效果
     * */
    public BaseViewHolder setVisible(@IdRes int id, boolean visible) {
        // Hidden views use INVISIBLE rather than GONE, so they keep their space in the item
        // layout.
        findView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }


    /**
     * 点击事件的分发
     * @param target 点击的元素
     * @param data 点击的元素 Data
     * */
    public BaseViewHolder dispatchClick(View target, Object data) {
        // The click is dropped when target is null or no cell listener is set. setDelegate must
        // have been called first.
        if (target != null && delegate.getOnCellClickListener() != null) {
            delegate.getOnCellClickListener().onCellClick(delegate, target, data);
        }
        return this;
    }


    /**
     * 设置元素的代理者,执行操作
     * */
    public BaseViewHolder setDelegate(CellAdapter delegate) {
        this.delegate = delegate;
        return this;
    }


    /**
     * Lookup cache filled lazily by findView, keyed by view id; it lasts as long as the holder,
     * which RecyclerView reuses across positions.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final LinkedHashSet<Integer> clickIds     = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> longClickIds = new LinkedHashSet<>();
    private final HashSet<Integer> childIds = new HashSet<>();
    /**
     * Null until setDelegate is called; dispatchClick reads it to reach the cell click listener.
     */
    private CellAdapter delegate;
}
