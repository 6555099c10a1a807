/*
 * Stand-in for the GDT (Tencent ads) SDK's StringUtil, written from the app's calls.
 */
package com.qq.e.comm.util;

public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
