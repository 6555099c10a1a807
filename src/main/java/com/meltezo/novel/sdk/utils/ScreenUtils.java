/*
 * Converts sizes and reads the screen size using the display metrics of ContextHolder's context.
 */
package com.meltezo.novel.sdk.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return ContextHolder.getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // For example, 10 dp at density 2.75 is 27.5, which rounds to 28 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int spToPx(float sp) {
        // The sp scale includes the user's font size setting, unlike dp.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int getScreenWidth() {
        // Follows the current orientation, so width and height swap when the screen rotates.
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
