/*
 * Computes per-item gaps for a RecyclerView from one size, one colour and two switches, and paints
 * them. The builder gathers the settings, and build() turns the colour resource into the paint
 * colour once. getItemOffsets reserves space around each item from its row and column, and onDraw
 * fills exactly that reserved space behind the items. Rows and columns come from the adapter
 * position and the span count, so every item is taken to fill one span.
 */
package com.meltezo.novel.sdk.widget.baseRecyclerView.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one size and colour between the items of a list or grid (a list counts as one column).
 * includeEdge adds the gap on the outer sides as well; showLast adds it below the last row.
 */
public class DividerConfig extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean includeEdge;
    private final boolean showLast;

    private DividerConfig(DividerBuilder builder) {
        // A colour resource of 0 means none was set and gives the int colour 0, which is fully
        // transparent, so the gaps are reserved but look empty.
        paint.setColor(builder.colorRes == 0 ? 0 : ContextCompat.getColor(builder.context, builder.colorRes));
        this.size = builder.size;
        this.includeEdge = builder.includeEdge;
        this.showLast = builder.showLast;
    }

    /**
     * For 3 columns and size 30 without edges, the columns get (0, 20), (10, 10) and (20, 0) on
     * their left and right, so every item keeps the same width.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Items that are being removed have no adapter position; their rect is left as it was
        // passed in.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // Example: with 3 spans, position 7 is column 1 of row 2.
        int column = position % spanCount;
        int count = parent.getAdapter().getItemCount();
        // Integer division gives row numbers: with 3 spans and 7 items the last row is (7 - 1) / 3
        // = 2, so only position 6 counts as being in it.
        boolean lastRow = position / spanCount == (count - 1) / spanCount;
        if (includeEdge) {
            // With edges, 3 columns and size 30 give (30, 10), (20, 20) and (10, 30) on left and
            // right, so each item still loses 40 pixels and neighbouring sides add up to 30. The
            // bottom is always added here, so showLast only matters without edges.
            outRect.left = size - column * size / spanCount;
            outRect.right = (column + 1) * size / spanCount;
            outRect.top = position < spanCount ? size : 0;
            outRect.bottom = size;
        } else {
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            outRect.top = position < spanCount ? 0 : size;
            outRect.bottom = showLast && lastRow ? size : 0;
        }
    }

    /**
     * Paints each item's gaps in the divider colour.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = lm.getDecoratedLeft(child), top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child), bottom = lm.getDecoratedBottom(child);
            // The top and bottom bands span the whole decorated width, so they also fill the
            // corners; the side bands only cover the child's own height.
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }

    public static class DividerBuilder {

        private final Context context;
        private int colorRes;
        private int size;
        private boolean includeEdge;
        private boolean showLast;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder colorRes(@ColorRes int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /**
         * The gap in pixels.
         */
        public DividerBuilder size(int size) {
            this.size = size;
            return this;
        }

        public DividerBuilder includeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public DividerBuilder showLast(boolean showLast) {
            this.showLast = showLast;
            return this;
        }

        public DividerConfig build() {
            return new DividerConfig(this);
        }
    }
}
