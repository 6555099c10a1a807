/*
 * Maps adapter positions onto three zones in order: header views, data items and an optional
 * footer view. Headers get view types counted up from Integer.MIN_VALUE, the footer gets
 * Integer.MAX_VALUE, and items get whatever getCellType returns; onCreateViewHolder reads the zone
 * back from the view type. Item holders are BinderViewHolder instances whose cell binds the data,
 * and every change calls notifyDataSetChanged.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter whose rows are cells made by a CellFactory.Creator, one cell per holder. Header views
 * come before the items and a footer view after them; positions given to listeners and cells
 * count items only.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> implements CellAdapter {

    /**
     * Header i gets TYPE_HEADER + i, so cell types must lie at or above TYPE_HEADER plus the
     * header count and must differ from TYPE_FOOTER, or they would be taken for a header or the
     * footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    private final CellFactory.Creator creator;
    /**
     * Not final, because setData swaps in the caller's list.
     */
    private List<T> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private View footer;

    private OnItemClickListener onItemClickListener;
    private CellClickListener onCellClickListener;
    private CellLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(CellFactory.Creator creator) {
        this.creator = creator;
    }

    /**
     * Shows the given list itself (not a copy); null shows an empty list.
     */
    public void setData(List<T> list) {
        // The adapter reads the caller's list directly, so later changes to it show after the next
        // notify.
        this.data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(int position, T item) {
        // position is an index in the data, not counting headers; an index outside 0..size throws
        // IndexOutOfBoundsException from the list.
        data.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public List<T> getData() {
        return data;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /**
     * Sets the view shown after the last item; null removes it.
     */
    public void setFooterView(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnCellClickListener(CellClickListener listener) {
        this.onCellClickListener = listener;
    }

    public void setOnItemLongClickListener(CellLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public CellClickListener getOnCellClickListener() {
        return onCellClickListener;
    }

    /**
     * The cell for a view type; this adapter has one kind of cell.
     */
    protected CellFactory createCell(int viewType) {
        // Each call makes a new cell, one per holder.
        return creator.create();
    }

    /**
     * The view type of the item at position (an index in getData()).
     */
    protected int getCellType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 3 items and a footer give 6 rows.
        return headers.size() + data.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Continuing the example: positions 0 and 1 give MIN_VALUE and MIN_VALUE + 1, positions 2
        // to 4 give the types of items 0 to 2, and position 5 gives MAX_VALUE.
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        if (position >= headers.size() + data.size()) {
            return TYPE_FOOTER;
        }
        return getCellType(position - headers.size());
    }

    /**
     * A row tap goes to the item listener with the item's index; a cell that sets its own click
     * listener on the row replaces this one and reports through dispatchClick instead.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType < TYPE_HEADER + headers.size()) {
            // A view type of MIN_VALUE + 1 gives headers.get(1).
            return new BaseViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(footer);
        }
        final BinderViewHolder holder = new BinderViewHolder(parent, createCell(viewType));
        holder.setDelegate(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The header count is subtracted so the listener gets the data index: with 2
                    // headers, position 2 gives item 0.
                    onItemClickListener.onItemClick(BaseRecyclerAdapter.this, v, holder.getAdapterPosition() - headers.size());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the press is not consumed.
                return onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClick(BaseRecyclerAdapter.this, v, holder.getAdapterPosition() - headers.size());
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof BinderViewHolder) {
            // Header and footer holders are plain BaseViewHolder instances and are never bound;
            // the raw binder makes this cast unchecked.
            int index = position - headers.size();
            ((BinderViewHolder) holder).getBinder().convert(holder, data.get(index), index);
        }
    }
}
