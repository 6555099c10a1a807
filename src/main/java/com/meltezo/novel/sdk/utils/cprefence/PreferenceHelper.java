/*
 * Wraps one private SharedPreferences file. Getters return the given default when the key is
 * absent, and each put commits its own edit with apply.
 */
package com.meltezo.novel.sdk.utils.cprefence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file. Writes are applied asynchronously.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context, String fileName) {
        // Android keeps one instance per file name in a process, so helpers made with the same
        // name share data.
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once, so a get right after returns the new value, while the disk
        // write happens later without a result.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // A key stored with another type makes the getter throw ClassCastException.
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
