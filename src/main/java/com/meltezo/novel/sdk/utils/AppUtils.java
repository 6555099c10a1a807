/*
 * Reads this app's own package data through the PackageManager of the context in ContextHolder,
 * returning a fallback instead of throwing.
 */
package com.meltezo.novel.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionName of this app, "" when it cannot be read.
     */
    public static String getVersionName() {
        Context context = ContextHolder.getContext();
        try {
            // Flags 0 are enough because only the basic package info is needed.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The value of a meta-data entry of the manifest's application, null when it is absent.
     */
    public static String getConfigValue(String key) {
        Context context = ContextHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Values that are not strings come back in text form; for example, an integer
            // meta-data value 100 becomes "100".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
