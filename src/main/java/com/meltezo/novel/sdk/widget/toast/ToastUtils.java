/*
 * Keeps at most one Toast in a static field and cancels it before making the next one. Calls from
 * other threads are re-posted to the main looper, so the Toast is always made and shown there.
 */
package com.meltezo.novel.sdk.widget.toast;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.meltezo.novel.sdk.utils.ContextHolder;

/**
 * Toasts on the application context, on the main thread whatever thread asks. A new toast
 * replaces the one still showing.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT, false);
    }

    public static void show(@StringRes int resId) {
        // The string is resolved on the calling thread; only the showing moves to the main thread.
        show(ContextHolder.getContext().getString(resId));
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG, false);
    }

    public static void showCenterToast(String message) {
        show(message, Toast.LENGTH_SHORT, true);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(final String message, final int duration, final boolean center) {
        // The re-posted call runs this same method again on the main thread, where the check
        // passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message, duration, center);
                }
            });
            return;
        }
        cancel();
        toast = Toast.makeText(ContextHolder.getContext(), message, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
