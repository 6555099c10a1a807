/*
 * A linear layout manager that moves one item per gesture, using a PagerSnapHelper attached when
 * the RecyclerView attaches. When scrolling stops and only one child is laid out, it reports the
 * snapped adapter position to an OnPageSelectedListener, and says whether that position is the
 * last item. Scroll calls record the latest pixel delta before they are handed to the superclass.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;

public class MeltezoViewPagerLayoutManager extends MeltezoLinearLayoutManager {


    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int scrollOffset;
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper must be attached before scrolling starts, because onScrollStateChanged
        // asks it for the snapped view.
        snapHelper.attachToRecyclerView(view);
        this.recyclerView = view;
        // The listener is only registered if it is already set when the view attaches; setting it
        // later does not register it.
        if (attachListener != null) {
            recyclerView.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    private OnPageSelectedListener listener;

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                int p1 = getPosition(snapHelper.findSnapView(this));
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                // 停止滚动时, 同时只存在一个 item 的情况下回调当前页
                int pos = getPosition(snapHelper.findSnapView(this));
                // Requiring exactly one child means the page has fully settled. For example, with
                // 10 items and the snap view at position 9, isBottom is true.
                if (listener != null && getChildCount() == 1) {
                    listener.onPageSelected(pos, pos == getItemCount() - 1);
                }
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stores the delta for this call only, in pixels; its sign gives the direction.
        this.scrollOffset = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.scrollOffset = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    /**
     * position is the adapter position of the settled page; isBottom is true only for the last
     * item.
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int position, boolean isBottom);
    }

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected MeltezoViewPagerLayoutManager() {
        super(null, null);
    }

    private RecyclerView.OnChildAttachStateChangeListener attachListener;

}
