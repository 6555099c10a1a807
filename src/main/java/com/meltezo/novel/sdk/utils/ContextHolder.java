/*
 * Keeps one static application context for helpers that have no context of their own; init must
 * run before any getContext call.
 */
package com.meltezo.novel.sdk.utils;

import android.content.Context;

/**
 * Holds the application context. CApplication sets it before the first screen, so every helper
 * that builds itself from getContext() can do so from then on.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context, not the one passed in, so no activity is held beyond its
        // life; ctx must not be null.
        context = ctx.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
