/*
 * Settings are plain fields until apply(), which needs Lollipop or later and writes them all in
 * one pass. It picks the bar colour, darkens it towards black by alpha, sets the system UI flags,
 * updates the content root's fitsSystemWindows and can set the soft input mode. Later setter calls
 * overwrite earlier ones, so the last setDarkFont or setAlpha decides alpha.
 */
package com.meltezo.novel.sdk.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar settings of an activity, collected by the chained setters and written to its window
 * by apply(). The content is laid out under the status bar unless fitsSystemWindows is set.
 */
public class StatusBarConfigurator {

    private Activity activity;
    private boolean darkFont;
    /**
     * Fraction from 0 (bar colour unchanged) to 1 (black); it stays 0 unless setAlpha sets it, or
     * setDarkFont(boolean, float) does on an older system.
     */
    private float alpha;
    private boolean transparent;
    private boolean fitsSystemWindows;
    /**
     * 0 means no colour was chosen; apply() then keeps the window's current bar colour.
     */
    @ColorRes
    private int statusBarColor;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    private StatusBarConfigurator(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarConfigurator with(Activity activity) {
        return new StatusBarConfigurator(activity);
    }

    public static StatusBarConfigurator with(Fragment fragment) {
        return new StatusBarConfigurator(fragment.getActivity());
    }

    /**
     * Dark status bar icons; they need Android 6.0 or later.
     */
    public StatusBarConfigurator setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /**
     * As setDarkFont(boolean). Where dark icons are not available the bar is darkened by alpha
     * (0 to 1) instead, so light icons stay readable.
     */
    public StatusBarConfigurator setDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        // From Android 6.0 the icons themselves turn dark, so the alpha is only stored where they
        // cannot.
        if (darkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.alpha = alpha;
        }
        return this;
    }

    /**
     * Darkens the bar colour by alpha out of 255.
     */
    public StatusBarConfigurator setAlpha(int alpha) {
        // Example: 51 gives 0.2, a bar blended one fifth of the way to black.
        this.alpha = alpha / 255f;
        return this;
    }

    /**
     * A transparent bar, whatever colour is set.
     */
    public StatusBarConfigurator transparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    /**
     * Keeps the content below the status bar instead of under it.
     */
    public StatusBarConfigurator setFitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public StatusBarConfigurator setStatusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    /**
     * Whether apply() sets the window's soft input mode to the keyboard mode.
     */
    public StatusBarConfigurator keyboardEnable(boolean keyboardEnable) {
        this.keyboardEnable = keyboardEnable;
        return this;
    }

    /**
     * A WindowManager.LayoutParams.SOFT_INPUT_* mode; it also turns keyboard handling on.
     */
    public StatusBarConfigurator setKeyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
        this.keyboardEnable = true;
        return this;
    }

    public void apply() {
        // setStatusBarColor and the other window calls below need Lollipop, so older systems get
        // no change at all.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Transparency wins over a chosen colour, and a chosen colour wins over the window's
        // current one.
        int color = transparent ? Color.TRANSPARENT
                : statusBarColor != 0 ? ContextCompat.getColor(activity, statusBarColor) : window.getStatusBarColor();
        // The bar colour only shows when the translucent flag is off and the window draws the
        // system bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.blendARGB(color, Color.BLACK, alpha));
        // Laying out under the bar is always requested; fitsSystemWindows on the root then decides
        // whether the content is pushed below the bar again.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces every system UI flag the decor view had, not just these.
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = window.findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
            // Asks for insets to be dispatched again, so the changed fitsSystemWindows takes
            // effect without waiting for the next inset change.
            root.requestApplyInsets();
        }
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    /**
     * Lets go of the activity; apply() does nothing afterwards.
     */
    public void destroy() {
        activity = null;
    }
}
