/*
 * Thin static wrappers over android.util.Log at debug, info and error level; the forms without a
 * tag use the tag Novel. String.valueOf turns a null message into the text "null" before it
 * reaches Log.
 */
package com.meltezo.novel.sdk.utils.log;

import android.util.Log;

/**
 * Writes to logcat. Messages without a tag go under the tag "Novel".
 */
public class Logger {

    private static final String TAG = "Novel";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Logs the messages joined by spaces.
     */
    public static void log(String tag, Object... messages) {
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            // The space goes in only once the builder holds text, so leading empty messages add
            // none: ("", "a", "b") logs "a b". With no messages an empty line is logged.
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(message);
        }
        Log.d(tag, builder.toString());
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
