/*
 * Looks up colours, drawables and strings through the application context in ContextHolder, so the
 * activity theme does not apply.
 */
package com.meltezo.novel.sdk.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resources of the application context.
 */
public class ResUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(ContextHolder.getContext(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(ContextHolder.getContext(), drawableId);
    }

    public static String getString(int stringId) {
        return ContextHolder.getContext().getString(stringId);
    }

    /**
     * The colour as "#RRGGBB", alpha dropped.
     */
    public static String toHexColor(int color) {
        // For example, 0x80FF8800 is masked to 0xFF8800 and printed as "#FF8800", and %06X keeps
        // leading zeros, so 0x0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
