/*
 * Null-tolerant text checks and thin wrappers over String and TextUtils.
 */
package com.meltezo.novel.sdk.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        // trim removes only characters up to U+0020, so "  \n" is blank but a string of full-width
        // spaces is not.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // Two nulls are equal; otherwise the characters are compared, whatever the CharSequence
        // types.
        return TextUtils.equals(a, b);
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }
}
