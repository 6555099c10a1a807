/*
 * Hides the soft keyboard using one InputMethodManager, which is looked up on first use and kept
 * until release.
 */
package com.meltezo.novel.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Obtained from the application context, so keeping it does not hold the first activity passed
     * in.
     */
    private InputMethodManager inputMethodManager;

    private KeyboardUtils() {
    }

    public static KeyboardUtils getInstance() {
        return Holder.instance;
    }

    /**
     * Hides the soft keyboard of the activity's focused view, or of its window when nothing has focus.
     */
    public void hideSoftInput(Activity activity) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view's window token identifies the activity window, so the keyboard is
            // hidden even when no view has focus.
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Drops the cached input manager.
     */
    public void release() {
        inputMethodManager = null;
    }

    private static class Holder {
        private static final KeyboardUtils instance = new KeyboardUtils();
    }
}
