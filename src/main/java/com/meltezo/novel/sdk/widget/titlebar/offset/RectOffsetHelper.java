/*
 * Maps a descendant view's local bounds into an ancestor's coordinates. A static initializer picks
 * one OffsetImpl per process by SDK level. computeDescendantRect fills the rect and hands it
 * through applyOffset to that implementation.
 */
package com.meltezo.novel.sdk.widget.titlebar.offset;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class RectOffsetHelper {

    private static final OffsetImpl impl;

    static {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 11) {
            impl = new HoneycombOffsetImpl();
        } else {
            impl = new LegacyOffsetImpl();
        }
    }

    static void applyOffset(ViewGroup owner, View descendant, Rect rect) {
        impl.offsetRect(owner, descendant, rect);
    }

    public static void computeDescendantRect(ViewGroup parent, View descendant,
                                             Rect out) {
        // Starts from local bounds, so a 100x50 descendant at left 20, top 30 with no scrolling
        // anywhere ends as (20, 30, 120, 80).
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        RectOffsetHelper.applyOffset(parent, descendant, out);

    }


    private static interface OffsetImpl {
        void offsetRect(ViewGroup owner, View child, Rect rect);
    }

    private static class LegacyOffsetImpl implements OffsetImpl {
        @Override
        public void offsetRect(ViewGroup owner, View child, Rect rect) {
            // Throws if child is not a descendant of owner.
            owner.offsetDescendantRectToMyCoords(child, rect);
            // After the ancestor mapping, the child's own scroll offsets are added on top.
            rect.offset(child.getScrollX(), child.getScrollY());
        }
    }

    private static class HoneycombOffsetImpl implements OffsetImpl {
        @Override
        public void offsetRect(ViewGroup owner, View child, Rect rect) {
            HoneycombRectMapper.offsetDescendantRect(owner, child, rect);
        }
    }
}
