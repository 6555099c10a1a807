/*
 * Reads the ROM identifier from Build.
 */
package com.meltezo.novel.sdk.utils;

import android.os.Build;

public class RomVersionUtils {

    /**
     * The build's display id, which names the ROM and its version.
     */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
