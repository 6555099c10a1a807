/*
 * Shows the reader's settings sheet at the bottom of the screen, where the user changes
 * brightness, text size, background color, the eye-protection tint, the page-turn animation and
 * the line spacing. onCreate inflates the layout and calls setupViews, which first loads each
 * control's state from the ReaderPrefs singleton and then attaches its handler. Each handler
 * writes the new value back to ReaderPrefs, logs a click with AppEventTracker and, for most
 * settings, tells the optional ReadSettingListener so the reader can relayout or redraw. show()
 * registers a brightness ContentObserver and dismiss() removes it. The day or night styling is
 * chosen from ReaderPrefs once the views exist.
 */
package com.meltezo.novel.sdk.buseness.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;
import com.meltezo.novel.sdk.buseness.reader.core.util.BrightnessUtils;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.radius.RadiusCheckBox;
import com.meltezo.novel.sdk.widget.radius.RadiusRadioButton;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

//阅读设置窗口
public class ReadSettingDialog extends Dialog {

    /**
     * Settings URI for the system brightness mode; it is one of three URIs that
     * registerBrightnessObserver watches with the same observer.
     */
    private final Uri brightnessModeUri = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    /**
     * Settings URI for the system brightness level; changes here let the seek bar follow the
     * system value while auto brightness is on.
     */
    private final Uri brightnessUri = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    /**
     * Settings URI for the raw key "screen_auto_brightness_adj", watched alongside the two
     * standard keys above.
     */
    private final Uri brightnessAdjUri = Settings.System
            .getUriFor("screen_auto_brightness_adj");

    /**
     * Overlay view created by showEyeProtectionMask and removed by hideEyeProtectionMask; it is
     * null until eye protection is first shown.
     */
    private View bgMaskView;
    /**
     * Set at the end of setupViews; show() checks it so the theme methods never run before the
     * view fields are bound.
     */
    private boolean setupDone;
    /**
     * FrameLayout root of the inflated layout; the eye-protection overlay is added to it as a
     * child.
     */
    private FrameLayout rootLayout;

    private TextView brightnessTitle;
    private ImageView brightnessLowIcon;
    private SeekBar brightnessSeekBar;
    private ImageView brightnessHighIcon;
    private RadiusCheckBox autoBrightnessCheck;
    /**
     * Mirrors ReaderPrefs auto brightness. The observer, the seek bar listeners and the touch
     * guard all read it to decide whether the slider follows the system or drives the screen.
     */
    private boolean autoBrightness;

    private TextView fontTitle;
    private RadiusTextView fontMinusButton;
    private RadiusTextView fontPlusButton;

    private TextView bgTitle;
    private RadiusCheckBox eyeProtectionCheck;
    private RadioGroup bgColorGroup;

    private TextView animTitle;
    private RadioGroup animModeGroup;

    private TextView lineSpacingTitle;
    private RadioGroup lineSpacingGroup;

    private Activity activity;
    private ReadSettingListener listener;

    /**
     * Watches the system brightness settings. Its Handler is created when the field is
     * initialized, so callbacks run on the looper of the thread that constructs the dialog.
     */
    private ContentObserver brightnessObserver = new ContentObserver(
            new Handler()) {

        // The single-argument form passes a null URI on to the two-argument form, so the same
        // logic runs whichever overload the platform calls.
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Updates the slider only in auto mode; in manual mode the slider holds the user's own
            // value and must not be overwritten by system changes.
            if (brightnessSeekBar != null && autoBrightness) {
                brightnessSeekBar.setProgress(BrightnessUtils.getScreenBrightness(activity));
            }
        }

    };

    /**
     * The Activity is kept because brightness is read and applied on it and because show() checks
     * whether it is finishing; the listener may be null, and every callback checks for that.
     */
    public ReadSettingDialog(@NonNull Activity activity, ReadSettingListener listener) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The theme step must come last, because applyNightTheme and applyDayTheme use the view fields
     * that the setup methods above assign.
     */
    private void setupViews() {
        rootLayout = findViewById(R.id.read_setting_root);
        setupBrightness();
        setupFont();
        setupBackground();
        setupAnimMode();
        setupLineSpacing();
        setupDone = true;
        if (ReaderPrefs.getInstance().isNightMode()) {
            applyNightTheme();
        } else {
            applyDayTheme();
        }
    }

    /**
     * Binds the brightness controls. The slider either mirrors system brightness (auto) or sets
     * the window brightness live and saves it when the drag ends (manual).
     */
    private void setupBrightness() {
        brightnessTitle = findViewById(R.id.tv_title_bright);
        brightnessLowIcon = findViewById(R.id.iv_bright_low);
        brightnessSeekBar = findViewById(R.id.sb_bright);
        brightnessHighIcon = findViewById(R.id.iv_bright_high);
        autoBrightnessCheck = findViewById(R.id.cb_bright_auto);
        autoBrightness = ReaderPrefs.getInstance().isAutoBrightness();
        autoBrightnessCheck.setChecked(autoBrightness);
        // In auto mode the slider gets no initial progress here; it is filled in later by the
        // observer.
        if (!autoBrightness) {
            int brightness = ReaderPrefs.getInstance().getBrightness();
            // -1 means no brightness has been saved yet, so the current screen brightness is shown
            // instead.
            if (brightness == -1) {
                brightness = BrightnessUtils.getScreenBrightness(activity);
            }
            brightnessSeekBar.setProgress(brightness);
        }
        // The checked state is set above, before this listener is attached, so loading the saved
        // value does not write it back or log a click.
        autoBrightnessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoBrightness = isChecked;
                ReaderPrefs.getInstance().setAutoBrightness(autoBrightness);
                AppEventTracker.trackElementClick("阅读页", "系统亮度");
                int brightness = 0;
                // Turning auto on reads the current screen brightness and applies it to the
                // activity. Because autoBrightness is already true, the setProgress below does not
                // apply it a second time.
                if (autoBrightness) {
                    brightness = BrightnessUtils.getScreenBrightness(activity);
                    BrightnessUtils.setScreenBrightness(activity, brightness);
                } else {
                    // Turning auto off restores the saved manual value, falling back to the screen
                    // value when none is stored. setProgress then fires onProgressChanged, which
                    // applies it while autoBrightness is false, provided the value differs from
                    // the current progress.
                    brightness = ReaderPrefs.getInstance().getBrightness();
                    if (brightness == -1) {
                        brightness = BrightnessUtils.getScreenBrightness(activity);
                    }
                }
                brightnessSeekBar.setProgress(brightness);
            }
        });
        // Brightness is applied live while the slider moves, but it is saved to ReaderPrefs only
        // when the drag ends, which writes the preference once per gesture.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!autoBrightness) {
                    ReaderPrefs.getInstance().setBrightness(seekBar.getProgress());
                    AppEventTracker.trackElementClick("阅读页", "亮度调节");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!autoBrightness) {
                    BrightnessUtils.setScreenBrightness(activity, progress);
                }
            }
        });
        // Returning true consumes the touch, so the user cannot drag the slider while auto
        // brightness is on; in manual mode false lets the SeekBar handle it normally.
        brightnessSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return autoBrightness;
            }
        });
    }

    /**
     * Text size moves through three steps, 16, 20 and 26 sp. Each change calls onLayoutChanged so
     * the reader can repaginate.
     */
    private void setupFont() {
        fontTitle = findViewById(R.id.tv_title_font);
        fontMinusButton = findViewById(R.id.tv_font_minus);
        fontPlusButton = findViewById(R.id.tv_font_plus);
        // Example: 26 becomes 20, and 20 becomes 16. At 16 the handler returns before logging. A
        // size outside the three steps is left unchanged, but the click is still logged.
        ViewClicks.clicks(fontMinusButton).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                int textSizeSp = ReaderPrefs.getInstance().getTextSizeSp();
                // Matches the exact stored value, so only 16, 20 and 26 are treated as steps.
                switch (textSizeSp) {
                    case 26:
                        ReaderPrefs.getInstance().setTextSizeSp(20);
                        if (listener != null) {
                            listener.onLayoutChanged();
                        }
                        break;
                    case 20:
                        ReaderPrefs.getInstance().setTextSizeSp(16);
                        if (listener != null) {
                            listener.onLayoutChanged();
                        }
                        break;
                    case 16:
                        return;
                    default:
                        break;
                }
                AppEventTracker.trackElementClick("阅读页", "字体减小");
            }
        });

        // The reverse of the minus handler: 16 becomes 20, 20 becomes 26, and 26 returns without
        // logging. Any other size is left unchanged, but the click is still logged.
        ViewClicks.clicks(fontPlusButton).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                int textSizeSp = ReaderPrefs.getInstance().getTextSizeSp();
                switch (textSizeSp) {
                    case 16:
                        ReaderPrefs.getInstance().setTextSizeSp(20);
                        if (listener != null) {
                            listener.onLayoutChanged();
                        }
                        break;
                    case 20:
                        ReaderPrefs.getInstance().setTextSizeSp(26);
                        if (listener != null) {
                            listener.onLayoutChanged();
                        }
                        break;
                    case 26:
                        return;
                    default:
                        break;
                }
                AppEventTracker.trackElementClick("阅读页", "字体加大");
            }
        });
    }

    /**
     * Restores the eye-protection tint and the selected background swatch from ReaderPrefs, then
     * attaches the listeners that save user changes.
     */
    private void setupBackground() {
        bgTitle = findViewById(R.id.tv_title_bg);
        eyeProtectionCheck = findViewById(R.id.cb_eye_protection);
        bgColorGroup = findViewById(R.id.rg_bg_color);

        boolean eyeProtection = ReaderPrefs.getInstance().isEyeProtection();
        // The mask is shown directly here, so it appears even though the checkbox listener is
        // attached only later.
        if (eyeProtection) {
            eyeProtectionCheck.setChecked(true);
            showEyeProtectionMask();
        }
        //设置默认
        bgColorGroup.check(R.id.rb_color_ffffff);

        // Saves the new state, adds or removes the overlay at once, and tells the listener so the
        // reader can react to the tint change.
        eyeProtectionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReaderPrefs.getInstance().setEyeProtection(isChecked);
                if (isChecked) {
                    showEyeProtectionMask();
                } else {
                    hideEyeProtectionMask();
                }
                if (listener != null) {
                    listener.onEyeProtectionChanged();
                }
                AppEventTracker.trackElementClick("阅读页", "护眼模式");
            }
        });

        // Maps the stored color integer back to its swatch. These check() calls run before the
        // group listener is attached, so they save nothing and log nothing.
        int bgColor = ReaderPrefs.getInstance().getBgColor();
        switch (bgColor) {
            case -1123652:
                bgColorGroup.check(R.id.rb_color_eedabc);
                break;
            case -335391:
                bgColorGroup.check(R.id.rb_color_fae1e1);
                break;
            case -2758968:
                bgColorGroup.check(R.id.rb_color_d5e6c8);
                break;
            case -3611930:
                bgColorGroup.check(R.id.rb_color_c8e2e6);
                break;
            case -1:
                bgColorGroup.check(R.id.rb_color_ffffff);
                break;
            // Any value not listed, including the one the first swatch stores, selects the first
            // swatch.
            default:
                bgColorGroup.check(R.id.rb_color_f3f1e3);
                break;
        }

        // Each swatch saves its own color integer and logs its own click label. Every change,
        // including an id matched by no branch, still notifies the listener and restyles the
        // dialog.
        bgColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_color_f3f1e3) {
                    ReaderPrefs.getInstance().setBgColor(-790045);
                    AppEventTracker.trackElementClick("阅读页", "颜色1");
                } else if (checkedId == R.id.rb_color_ffffff) {
                    ReaderPrefs.getInstance().setBgColor(-1);
                    AppEventTracker.trackElementClick("阅读页", "颜色2");
                } else if (checkedId == R.id.rb_color_eedabc) {
                    ReaderPrefs.getInstance().setBgColor(-1123652);
                    AppEventTracker.trackElementClick("阅读页", "颜色3");
                } else if (checkedId == R.id.rb_color_fae1e1) {
                    ReaderPrefs.getInstance().setBgColor(-335391);
                    AppEventTracker.trackElementClick("阅读页", "颜色4");
                } else if (checkedId == R.id.rb_color_d5e6c8) {
                    ReaderPrefs.getInstance().setBgColor(-2758968);
                    AppEventTracker.trackElementClick("阅读页", "颜色5");
                } else if (checkedId == R.id.rb_color_c8e2e6) {
                    ReaderPrefs.getInstance().setBgColor(-3611930);
                    AppEventTracker.trackElementClick("阅读页", "颜色6");
                }
                if (listener != null) {
                    listener.onBackgroundChanged();
                }
                // Repaints the dialog with day colors after the listener has been told about the
                // new background.
                applyDayTheme();
            }
        });
    }

    /**
     * Page-turn mode is stored as an int: 1 selects the simulation button and any other value
     * selects slide.
     */
    private void setupAnimMode() {
        animTitle = findViewById(R.id.tv_title_anim);
        animModeGroup = findViewById(R.id.rg_anim_mode);
        if (ReaderPrefs.getInstance().getAnimMode() != 1) {
            animModeGroup.check(R.id.rb_slide);
        } else {
            animModeGroup.check(R.id.rb_simulation);
        }
        // Saves 1 for simulation and 0 for every other checked id, logs the matching label, then
        // notifies the listener.
        animModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String name;
                if (checkedId == R.id.rb_simulation) {
                    name = "翻页效果仿真";
                    ReaderPrefs.getInstance().setAnimMode(1);
                } else {
                    name = "翻页效果滑动";
                    ReaderPrefs.getInstance().setAnimMode(0);
                }
                AppEventTracker.trackElementClick("阅读页", name);
                if (listener != null) {
                    listener.onAnimModeChanged();
                }
            }
        });
    }

    /**
     * Line spacing has three steps in dp: 12 (small), 15 (middle) and 17 (big). Any other stored
     * value shows as middle.
     */
    private void setupLineSpacing() {
        lineSpacingTitle = findViewById(R.id.tv_title_line_spacing);
        lineSpacingGroup = findViewById(R.id.rg_line_spacing);
        int lineSpacing = ReaderPrefs.getInstance().getLineSpacingDp();
        switch (lineSpacing) {
            case 17:
                lineSpacingGroup.check(R.id.rb_spacing_big);
                break;
            case 12:
                lineSpacingGroup.check(R.id.rb_spacing_small);
                break;
            default:
                lineSpacingGroup.check(R.id.rb_spacing_middle);
                break;
        }
        // Each known button saves its dp value and calls onLayoutChanged before logging. An
        // unknown id, such as -1 when no button is checked, returns without saving or logging.
        lineSpacingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String name;
                if (checkedId == R.id.rb_spacing_small) {
                    name = "行间距小";
                    ReaderPrefs.getInstance().setLineSpacingDp(12);
                    if (listener != null) {
                        listener.onLayoutChanged();
                    }
                } else if (checkedId == R.id.rb_spacing_middle) {
                    name = "行间距中";
                    ReaderPrefs.getInstance().setLineSpacingDp(15);
                    if (listener != null) {
                        listener.onLayoutChanged();
                    }
                } else if (checkedId == R.id.rb_spacing_big) {
                    name = "行间距大";
                    ReaderPrefs.getInstance().setLineSpacingDp(17);
                    if (listener != null) {
                        listener.onLayoutChanged();
                    }
                } else {
                    return;
                }
                AppEventTracker.trackElementClick("阅读页", name);
            }
        });
    }

    /**
     * Anchors the window to the bottom and makes it as wide as the display, using the metrics from
     * the NovelSdk resources rather than the activity's own.
     */
    private void applyWindowLayout() {
        DisplayMetrics dm = NovelSdk.getInstance().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    /**
     * Applies night colors: a dark panel, white text and strokes, dark icon variants and a
     * mid-gray checked background. It mirrors applyDayTheme and must touch the same views.
     */
    private void applyNightTheme() {
        findViewById(R.id.read_setting_ll_menu)
                .setBackgroundColor(ResUtils.getColor(R.color.black_ff333333));
        //亮度
        brightnessTitle.setTextColor(ResUtils.getColor(R.color.white));
        brightnessLowIcon.setImageResource(R.drawable.icon_bright_low_dark);
        brightnessHighIcon.setImageResource(R.drawable.icon_bright_high_dark);

        autoBrightnessCheck.getDelegate()
                .setTextColor(ResUtils.getColor(R.color.white))
                .setPressedStrokeColor(ResUtils.getColor(R.color.white));
        //fontsize
        fontTitle.setTextColor(ResUtils.getColor(R.color.white));
        fontMinusButton.getDelegate()
                .setTextColor(ResUtils.getColor(R.color.white))
                .setStrokeColor(ResUtils.getColor(R.color.white));

        fontPlusButton.getDelegate()
                .setTextColor(ResUtils.getColor(R.color.white))
                .setStrokeColor(ResUtils.getColor(R.color.white));
        //background:
        bgTitle.setTextColor(ResUtils.getColor(R.color.white));
        //eye protection
        eyeProtectionCheck.getDelegate().setTextColor(ResUtils.getColor(R.color.white));
        //page turn animation
        animTitle.setTextColor(ResUtils.getColor(R.color.white));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
                .setTextColor(ResUtils.getColor(R.color.white))
                .setTextCheckedColor(ResUtils.getColor(R.color.white));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
                .setTextColor(ResUtils.getColor(R.color.white))
                .setTextCheckedColor(ResUtils.getColor(R.color.white));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        //line spacing
        lineSpacingTitle.setTextColor(ResUtils.getColor(R.color.white));
        // Compound drawables set with setCompoundDrawables need explicit bounds, so each icon gets
        // bounds of its minimum size before it is attached above its button's text.
        Drawable spaceBig = ResUtils.getDrawable(R.drawable.icon_space_big_dark);
        spaceBig.setBounds(0, 0, spaceBig.getMinimumWidth(), spaceBig.getMinimumHeight());
        Drawable spaceMidlle = ResUtils.getDrawable(R.drawable.icon_space_mid_dark);
        spaceMidlle.setBounds(0, 0, spaceMidlle.getMinimumWidth(), spaceMidlle.getMinimumHeight());
        Drawable spaceSmall = ResUtils.getDrawable(R.drawable.icon_space_small_dark);
        spaceSmall.setBounds(0, 0, spaceSmall.getMinimumWidth(), spaceSmall.getMinimumHeight());
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).setCompoundDrawables(null, spaceBig,
                null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle))
                .setCompoundDrawables(null, spaceMidlle, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small))
                .setCompoundDrawables(null, spaceSmall, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
    }

    /**
     * Calling unregister first means repeated show() calls leave one registration per URI instead
     * of stacking duplicate callbacks.
     */
    private void registerBrightnessObserver() {
        try {
            if (brightnessObserver != null) {
                ContentResolver resolver = ContextHolder.getContext().getContentResolver();
                // The resolver comes from ContextHolder, not from the activity, and dismiss() uses
                // the same context when it unregisters. Any exception is swallowed.
                resolver.unregisterContentObserver(brightnessObserver);
                resolver.registerContentObserver(brightnessModeUri, false, brightnessObserver);
                resolver.registerContentObserver(brightnessUri, false, brightnessObserver);
                resolver.registerContentObserver(brightnessAdjUri, false, brightnessObserver);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Called from dismiss(); exceptions are swallowed so that closing the dialog does not fail.
     */
    private void unregisterBrightnessObserver() {
        try {
            if (brightnessObserver != null) {
                ContextHolder.getContext().getContentResolver()
                        .unregisterContentObserver(brightnessObserver);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Builds a semi-transparent orange view and adds it to rootLayout. A FrameLayout child added
     * without layout params fills its parent, so the tint covers the whole settings panel.
     */
    private void showEyeProtectionMask() {
        try {
            // Each call creates a new view and replaces the reference in bgMaskView.
            bgMaskView = new View(activity);
            bgMaskView.setBackgroundColor(Color.parseColor("#CA710B"));
            bgMaskView.setAlpha(0.4F);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            wmParams.format = PixelFormat.TRANSPARENT;
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // It is added as the last child, so it is drawn above the panel's existing content.
            rootLayout.addView(bgMaskView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the view that bgMaskView currently points to is removed; nothing happens if no mask was
     * ever shown.
     */
    private void hideEyeProtectionMask() {
        try {
            if (bgMaskView != null) {
                rootLayout.removeView(bgMaskView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies day colors: a white panel, dark gray text and strokes, light icon variants and a
     * light gray checked background. It is public, and the background listener also calls it after
     * a swatch change.
     */
    public void applyDayTheme() {
        findViewById(R.id.read_setting_ll_menu)
                .setBackgroundColor(ResUtils.getColor(R.color.white));
        //亮度
        brightnessTitle.setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        brightnessLowIcon.setImageResource(R.drawable.icon_bright_low_light);
        brightnessHighIcon.setImageResource(R.drawable.icon_bright_high_light);

        autoBrightnessCheck.getDelegate()
                .setTextColor(ResUtils.getColor(R.color.gray_7_323232))
                .setPressedStrokeColor(ResUtils.getColor(R.color.gray_7_323232));
        //fontsize
        fontTitle.setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        fontMinusButton.getDelegate()
                .setTextColor(ResUtils.getColor(R.color.gray_7_323232))
                .setStrokeColor(ResUtils.getColor(R.color.gray_7_323232));

        fontPlusButton.getDelegate()
                .setTextColor(ResUtils.getColor(R.color.gray_7_323232))
                .setStrokeColor(ResUtils.getColor(R.color.gray_7_323232));
        //background:
        bgTitle.setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        //eye protection
        eyeProtectionCheck.getDelegate().setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        //page turn animation
        animTitle.setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
                .setTextColor(ResUtils.getColor(R.color.gray_7_323232))
                .setTextCheckedColor(ResUtils.getColor(R.color.gray_7_323232));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
                .setTextColor(ResUtils.getColor(R.color.gray_7_323232))
                .setTextCheckedColor(ResUtils.getColor(R.color.gray_7_323232));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_f5));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_f5));
        //line spacing
        lineSpacingTitle.setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        Drawable spaceBig = ResUtils.getDrawable(R.drawable.icon_space_big_light);
        spaceBig.setBounds(0, 0, spaceBig.getMinimumWidth(), spaceBig.getMinimumHeight());
        Drawable spaceMidlle = ResUtils.getDrawable(R.drawable.icon_space_mid_light);
        spaceMidlle.setBounds(0, 0, spaceMidlle.getMinimumWidth(), spaceMidlle.getMinimumHeight());
        Drawable spaceSmall = ResUtils.getDrawable(R.drawable.icon_space_small_light);
        spaceSmall.setBounds(0, 0, spaceSmall.getMinimumWidth(), spaceSmall.getMinimumHeight());
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).setCompoundDrawables(null, spaceBig,
                null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle))
                .setCompoundDrawables(null, spaceMidlle, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small))
                .setCompoundDrawables(null, spaceSmall, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_f5));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_f5));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small)).getDelegate()
                .setBackgroundCheckedColor(ResUtils.getColor(R.color.gray_f5));
        //隐藏后再显示，让控件重新绘制
        autoBrightnessCheck.setVisibility(View.GONE);
        autoBrightnessCheck.setVisibility(View.VISIBLE);
        fontMinusButton.setVisibility(View.GONE);
        fontMinusButton.setVisibility(View.VISIBLE);
        eyeProtectionCheck.setVisibility(View.GONE);
        eyeProtectionCheck.setVisibility(View.VISIBLE);
        animModeGroup.setVisibility(View.GONE);
        animModeGroup.setVisibility(View.VISIBLE);
    }

    /**
     * The observer is removed on every dismiss, so brightness changes made while the dialog is
     * hidden do not move the slider.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        unregisterBrightnessObserver();
    }

    /**
     * Order matters: the window feature request must come before setContentView, and the layout
     * must be inflated before the window is sized and the views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_read_setting);
        applyWindowLayout();
        setupViews();
    }

    /**
     * Skips showing for an activity that is finishing. Otherwise it shows the dialog, starts
     * watching brightness and restyles for the current day or night mode.
     */
    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        registerBrightnessObserver();
        // On the first show, onCreate runs inside super.show(), so setupDone is already true here
        // and the theme is applied again. On later shows this step alone picks up a day or night
        // change made since the last show.
        if (setupDone) {
            if (ReaderPrefs.getInstance().isNightMode()) {
                applyNightTheme();
            } else {
                applyDayTheme();
            }
        }
    }

    /**
     * Callbacks fired after a setting has been saved to ReaderPrefs; the implementer reads the new
     * values from ReaderPrefs itself.
     */
    public interface ReadSettingListener {

        /**
         * Fired after a text size or line spacing change, that is, changes that alter how much
         * text fits on a page.
         */
        void onLayoutChanged();

        /**
         * Fired after the page-turn mode is saved as 1 or 0.
         */
        void onAnimModeChanged();

        /**
         * Fired after the eye-protection flag is saved and the overlay has been added or removed.
         */
        void onEyeProtectionChanged();

        /**
         * Fired on any background swatch selection, before the dialog restyles itself.
         */
        void onBackgroundChanged();
    }
}
