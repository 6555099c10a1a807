/*
 * Static helpers that read the system screen brightness and override the brightness of a single
 * activity window.
 */
package com.meltezo.novel.sdk.buseness.reader.core.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {


    /**
     * 获取屏幕亮度
     */
    public static int getScreenBrightness(Activity activity) {
        // Stays 0 when the system setting cannot be read, because the exception is only printed.
        int value = 0;
        ContentResolver cr = activity.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 设置屏幕亮度
     *
     * @param progress 进度0-255
     */
    public static void setScreenBrightness(Activity activity, int progress) {
        try {
            Window window = activity.getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Maps the 0-255 progress onto the window's 0-1 range, so 128 gives about 0.502. The
            // value is not clamped, and it affects only this window, not the system setting.
            float value = Float.valueOf(progress) * (1f / 255f);
            layoutParams.screenBrightness = value;
            Log.d("BrightnessUtils", "lp.screenBrightness == " + layoutParams.screenBrightness);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
