/*
 * Builds one Matrix for the whole path from child to ancestor and maps the rect through it,
 * rounding each edge to whole pixels.
 */
package com.meltezo.novel.sdk.widget.titlebar.offset;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a rect from a descendant's coordinates into an ancestor's, taking each view's position,
 * its parents' scroll and any transform (translation, scale, rotation) on the way into account.
 */
class HoneycombRectMapper {

    static void offsetDescendantRect(ViewGroup group, View child, Rect rect) {
        Matrix matrix = new Matrix();
        mapToAncestor(group, child, matrix);
        RectF mapped = new RectF(rect);
        matrix.mapRect(mapped);
        rect.set(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom));
    }

    /**
     * Recurses upward first, so outer steps are added before inner ones; because of preTranslate
     * and preConcat, the child's own transform then acts on the rect first, then its offset in the
     * parent, then the parent's scroll, and so on outwards. The ancestor's own scroll is never
     * applied.
     */
    private static void mapToAncestor(ViewParent ancestor, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != ancestor) {
            View parentView = (View) parent;
            mapToAncestor(ancestor, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
