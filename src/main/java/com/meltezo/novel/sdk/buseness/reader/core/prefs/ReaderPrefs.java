/*
 * Holds reader settings in the "reader_pref" preference file through a lazily created singleton.
 * Each setter writes one key, and each getter reads it back with a fixed default, so values
 * persist across sessions. PageView reads night mode and background color from here.
 */
package com.meltezo.novel.sdk.buseness.reader.core.prefs;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.cprefence.PreferenceHelper;

public class ReaderPrefs {
    private PreferenceHelper prefs;


    /**
     * Built on the first getInstance call with the context from ContextHolder, which must be
     * available by then. Double-checked locking keeps two concurrent first calls from building two
     * instances.
     */
    private static ReaderPrefs instance;

    private ReaderPrefs() {
        prefs = new PreferenceHelper(ContextHolder.getContext(), "reader_pref");
    }

    public static ReaderPrefs getInstance() {
        if (instance == null) {
            synchronized (ReaderPrefs.class) {
                if (instance == null) {
                    instance = new ReaderPrefs();
                }
            }
        }
        return instance;
    }

    public void setBrightness(int brightness) {
        prefs.putInt("key_brightness", brightness);
    }

    public void setNightMode(boolean nightMode) {
        prefs.putBoolean("key_is_night_mode", nightMode);
    }

    public void setBgColor(int bgColor) {
        prefs.putInt("key_bg_color", bgColor);
    }

    public void setAutoBrightness(boolean autoBrightness) {
        prefs.putBoolean("key_is_auto_brightness", autoBrightness);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("key_is_night_mode", false);
    }

    public void setAnimMode(int animMode) {
        prefs.putInt("key_anim_mode", animMode);
    }


    public void setEyeProtection(boolean eyeProtection) {
        prefs.putBoolean("key_is_eye_protection", eyeProtection);
    }


    public boolean isAutoBrightness() {
        return prefs.getBoolean("key_is_auto_brightness", false);
    }

    public int getBrightness() {
        // Returns -1 until a brightness has been stored.
        return prefs.getInt("key_brightness", -1);
    }


    public void setTextSizeSp(int textSizeSp) {
        prefs.putInt("key_text_size_in_sp", textSizeSp);
    }

    public void setLineSpacingDp(int lineSpacingDp) {
        prefs.putInt("key_line_spacing_in_dp", lineSpacingDp);
    }

    public boolean isEyeProtection() {
        return prefs.getBoolean("key_is_eye_protection", false);
    }

    public int getBgColor() {
        // The default -1 is the int form of 0xFFFFFFFF, opaque white, which matches PageView's
        // initial bgColor.
        return prefs.getInt("key_bg_color", -1);
    }

    public int getAnimMode() {
        return prefs.getInt("key_anim_mode", 0);
    }

    public int getTextSizeSp() {
        // Defaults are 20 sp for text here and 15 dp for line spacing below, used until the user
        // changes them.
        return prefs.getInt("key_text_size_in_sp", 20);
    }

    public int getLineSpacingDp() {
        return prefs.getInt("key_line_spacing_in_dp", 15);
    }

}
