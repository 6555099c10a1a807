/*
 * Builds the reader's bottom settings sheet, which adjusts brightness, font size, background color
 * and eye-protection tint, page-turn animation and line spacing. Each control is first set from
 * the saved values in ReadSettings before its listener is attached, so restoring state writes
 * nothing and logs no events. User changes are written back to ReadSettings, logged through
 * EventLogger, and then passed to the host through ReadSettingListener. The dialog's content is
 * built on the first show, and each show() then registers a system-brightness observer and
 * reapplies the light or dark styling. dismiss() unregisters that observer.
 */
package com.meltezo.novel.reader.view;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltezo.commonutil.AppContextHolder;
import com.meltezo.commonutil.ResourceUtils;
import com.meltezo.commonutil.rx.RxViewClick;
import com.meltezo.commonutil.rx.observer.ClickConsumer;
import com.meltezo.novel.model.event.EventLogger;
import com.meltezo.novel.reader.core.setting.ReadSettings;
import com.meltezo.novel.reader.core.util.BrightnessUtils;
import com.meltezo.widget.radius.RadiusCheckBox;
import com.meltezo.widget.radius.RadiusRadioButton;
import com.meltezo.widget.radius.RadiusTextView;
import com.douyue.novel.R;

/**
 * Bottom-anchored settings dialog. The views it holds exist only after onCreate, which Dialog runs
 * inside the first show(), so methods that touch them must not run before that.
 */
public class ReadSettingDialog extends Dialog {

    /**
     * Kept for the brightness helpers, for the eye-protection mask view's context, and for the
     * isFinishing check in show().
     */
    private Activity activity;
    private ReadSettingListener listener;

    private FrameLayout rootLayout;
    private View maskView;

    private TextView brightnessTitle;
    private ImageView brightLowIcon;
    private SeekBar brightSeekBar;
    private ImageView brightHighIcon;
    private RadiusCheckBox autoBrightCheck;

    private TextView fontTitle;
    private RadiusTextView fontMinus;
    private RadiusTextView fontPlus;

    private TextView bgTitle;
    private RadiusCheckBox eyeProtectionCheck;
    private RadioGroup bgColorGroup;

    private TextView animTitle;
    private RadioGroup animModeGroup;

    private TextView lineSpacingTitle;
    private RadioGroup lineSpacingGroup;

    /**
     * Mirrors the auto-brightness checkbox and the stored setting. The seek bar's listeners, its
     * touch filter and the system observer all read it to decide whether manual brightness
     * applies.
     */
    private boolean autoBrightness;

    private final Uri brightnessModeUri = Settings.System.getUriFor(
        Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(
        Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor(
        "screen_auto_brightness_adj");

    /**
     * Set once initViews has found every view, so show() only restyles views that exist.
     */
    private boolean viewsReady;

    /**
     * Applies the BottomDialog style. No views are created here; they come from the layout in
     * onCreate.
     */
    public ReadSettingDialog(@NonNull Activity activity, ReadSettingListener listener) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Must run after setContentView, because each init step looks up views in the dialog's layout.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.read_setting_root);

        initBrightnessViews();
        initFontViews();
        initBackgroundViews();
        initAnimViews();
        initSpacingViews();

        // Set before the theme call so the flag already reflects fully initialised views.
        viewsReady = true;

        if (ReadSettings.getInstance().isNightMode()) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
    }

    /**
     * Restores the brightness controls, then wires the checkbox, seek bar and touch handling,
     * which all depend on the autoBrightness field.
     */
    private void initBrightnessViews() {
        brightnessTitle = findViewById(R.id.tv_title_bright);
        brightLowIcon = findViewById(R.id.iv_bright_low);
        brightSeekBar = findViewById(R.id.sb_bright);
        brightHighIcon = findViewById(R.id.iv_bright_high);
        autoBrightCheck = findViewById(R.id.cb_bright_auto);
        // The checkbox is set before its listener is attached, so restoring it does not write the
        // setting back or log an event.
        autoBrightness = ReadSettings.getInstance().isAutoBrightness();
        autoBrightCheck.setChecked(autoBrightness);
        if (!autoBrightness) {
            int progress = ReadSettings.getInstance().getBrightness();
            // A stored value of -1 means no manual level has been saved, so the bar starts at the
            // current screen brightness.
            if (progress == -1) {
                progress = BrightnessUtils.getScreenBrightness(activity);
            }
            brightSeekBar.setProgress(progress);
        }
        // Turning auto on reads the system brightness and applies it to the window. Turning it off
        // brings back the saved manual level. In both cases the bar is moved to match the new
        // level.
        autoBrightCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoBrightness = isChecked;
                ReadSettings.getInstance().setAutoBrightness(autoBrightness);
                EventLogger.logEvent("阅读页", "系统亮度");
                int progress;
                // Auto is already true at this point, so the setProgress call below does not apply
                // brightness a second time through onProgressChanged.
                if (autoBrightness) {
                    progress = BrightnessUtils.getScreenBrightness(activity);
                    BrightnessUtils.setScreenBrightness(activity, progress);
                } else {
                    // Auto is false here, so setProgress with a different value fires
                    // onProgressChanged, which applies the restored level to the window. For
                    // example, a saved 120 both moves the bar and sets the screen.
                    progress = ReadSettings.getInstance().getBrightness();
                    if (progress == -1) {
                        progress = BrightnessUtils.getScreenBrightness(activity);
                    }
                }
                brightSeekBar.setProgress(progress);
            }
        });
        // Dragging applies brightness live on every change. The level is saved only when the drag
        // ends, so intermediate values are never stored.
        brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!autoBrightness) {
                    BrightnessUtils.setScreenBrightness(activity, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Saved only in manual mode. The progress the observer sets in auto mode never reaches
            // ReadSettings.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!autoBrightness) {
                    ReadSettings.getInstance().setBrightness(seekBar.getProgress());
                    EventLogger.logEvent("阅读页", "亮度调节");
                }
            }
        });
        // Returning true consumes every touch while auto is on, so the bar cannot be dragged. The
        // observer can still move it.
        brightSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return autoBrightness;
            }
        });
    }

    /**
     * Font size moves through the three sizes 16, 20 and 26, one step per click. Each change that
     * takes effect notifies the listener so the host can re-layout the text.
     */
    private void initFontViews() {
        fontTitle = findViewById(R.id.tv_title_font);
        fontMinus = findViewById(R.id.tv_font_minus);
        fontPlus = findViewById(R.id.tv_font_plus);
        // Stepping down: 26 goes to 20 and 20 goes to 16. At 16 the method returns before logging.
        // Any size not in the switch changes nothing but still logs the event.
        RxViewClick.clicks(fontMinus).b(new ClickConsumer<Object>() {
            @Override
            public void onClickEvent(Object o) {
                int fontSize = ReadSettings.getInstance().getTextSize();
                switch (fontSize) {
                    case 26:
                        ReadSettings.getInstance().setTextSize(20);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        break;
                    case 20:
                        ReadSettings.getInstance().setTextSize(16);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        break;
                    case 16:
                        return;
                }
                EventLogger.logEvent("阅读页", "字体减小");
            }
        });
        // Mirrors the minus button: 16 goes to 20, 20 goes to 26, and 26 returns without logging.
        RxViewClick.clicks(fontPlus).b(new ClickConsumer<Object>() {
            @Override
            public void onClickEvent(Object o) {
                int fontSize = ReadSettings.getInstance().getTextSize();
                switch (fontSize) {
                    case 16:
                        ReadSettings.getInstance().setTextSize(20);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        break;
                    case 20:
                        ReadSettings.getInstance().setTextSize(26);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        break;
                    case 26:
                        return;
                }
                EventLogger.logEvent("阅读页", "字体加大");
            }
        });
    }

    /**
     * Restores the eye-protection checkbox and the selected background color before attaching
     * their listeners, so restoring state produces no writes, callbacks or events.
     */
    private void initBackgroundViews() {
        bgTitle = findViewById(R.id.tv_title_bg);
        eyeProtectionCheck = findViewById(R.id.cb_eye_protection);
        bgColorGroup = findViewById(R.id.rg_bg_color);
        boolean eyeProtection = ReadSettings.getInstance().isEyeProtection();
        // The tint overlay is added here directly, because setChecked runs before the checkbox
        // listener is attached and that listener would otherwise add it.
        if (eyeProtection) {
            eyeProtectionCheck.setChecked(true);
            showEyeProtectionMask();
        }
        // Checks a default button first. The switch below replaces it with the stored color's
        // button.
        bgColorGroup.check(R.id.rb_color_ffffff);
        eyeProtectionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadSettings.getInstance().setEyeProtection(isChecked);
                if (isChecked) {
                    showEyeProtectionMask();
                } else {
                    hideEyeProtectionMask();
                }
                if (listener != null)
                    listener.onEyeProtectionChanged();

                EventLogger.logEvent("阅读页", "护眼模式");
            }
        });
        // Maps the stored ARGB int back to its radio button. -1 selects rb_color_ffffff, and each
        // listed value selects the button that stores it in the listener below.
        int backgroundColor = ReadSettings.getInstance().getBgColor();
        switch (backgroundColor) {
            case -1:
                bgColorGroup.check(R.id.rb_color_ffffff);
                break;
            // Any value not listed falls to rb_color_f3f1e3. That button's listener stores
            // -790045, so an unlisted stored color is only rewritten when the user picks a color.
            default:
                bgColorGroup.check(R.id.rb_color_f3f1e3);
                break;
            case -335391:
                bgColorGroup.check(R.id.rb_color_fae1e1);
                break;
            case -1123652:
                bgColorGroup.check(R.id.rb_color_eedabc);
                break;
            case -2758968:
                bgColorGroup.check(R.id.rb_color_d5e6c8);
                break;
            case -3611930:
                bgColorGroup.check(R.id.rb_color_c8e2e6);
                break;
        }
        // Stores the ARGB int for the chosen button and logs an event. The host is notified only
        // after the new color is saved, so it can read the new value from ReadSettings.
        bgColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String eventName = null;
                switch (checkedId) {
                    case R.id.rb_color_c8e2e6:
                        ReadSettings.getInstance().setBgColor(-3611930);
                        eventName = "颜色6";
                        break;
                    case R.id.rb_color_d5e6c8:
                        ReadSettings.getInstance().setBgColor(-2758968);
                        eventName = "颜色5";
                        break;
                    case R.id.rb_color_eedabc:
                        ReadSettings.getInstance().setBgColor(-1123652);
                        eventName = "颜色3";
                        break;
                    case R.id.rb_color_f3f1e3:
                        ReadSettings.getInstance().setBgColor(-790045);
                        eventName = "颜色1";
                        break;
                    case R.id.rb_color_fae1e1:
                        ReadSettings.getInstance().setBgColor(-335391);
                        eventName = "颜色4";
                        break;
                    case R.id.rb_color_ffffff:
                        ReadSettings.getInstance().setBgColor(-1);
                        eventName = "颜色2";
                        break;
                }
                if (eventName != null) {
                    EventLogger.logEvent("阅读页", eventName);
                }
                if (listener != null)
                    listener.onBackgroundColorChanged();
                applyLightTheme();
            }
        });
    }

    /**
     * Page mode 1 selects the simulation button. Every other stored value shows the slide button.
     */
    private void initAnimViews() {
        animTitle = findViewById(R.id.tv_title_anim);
        animModeGroup = findViewById(R.id.rg_anim_mode);
        int animMode = ReadSettings.getInstance().getPageMode();
        if (animMode != 1) {
            animModeGroup.check(R.id.rb_slide);
        } else {
            animModeGroup.check(R.id.rb_simulation);
        }
        animModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String str;
                // Any button other than rb_simulation stores mode 0, so only two modes are ever
                // written from here.
                if (checkedId != R.id.rb_simulation) {
                    ReadSettings.getInstance().setPageMode(0);
                    str = "翻页效果滑动";
                } else {
                    ReadSettings.getInstance().setPageMode(1);
                    str = "翻页效果仿真";
                }
                EventLogger.logEvent("阅读页", str);
                if (listener != null)
                    listener.onPageModeChanged();
            }
        });
    }

    /**
     * Line spacing has three levels, stored as 12, 15 and 17. Each change notifies the listener to
     * re-layout the text.
     */
    private void initSpacingViews() {
        lineSpacingTitle = findViewById(R.id.tv_title_line_spacing);
        lineSpacingGroup = findViewById(R.id.rg_line_spacing);
        int spacing = ReadSettings.getInstance().getLineSpacing();
        // 12 selects small and 17 selects big. Anything else, 15 or an unknown value such as 14,
        // shows middle, and the setting keeps that value until the user picks a button.
        switch (spacing) {
            case 12:
                lineSpacingGroup.check(R.id.rb_spacing_small);
                break;
            default:
                lineSpacingGroup.check(R.id.rb_spacing_middle);
                break;
            case 17:
                lineSpacingGroup.check(R.id.rb_spacing_big);
                break;
        }
        // Stores the value for the chosen button, notifies the host, then logs. Every ID except
        // the three spacing buttons exits early, so nothing is stored or logged for it.
        lineSpacingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String str;
                switch (checkedId) {
                    case R.id.rb_spacing_small:
                        ReadSettings.getInstance().setLineSpacing(12);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        str = "行间距小";
                        break;
                    case R.id.rb_spacing_middle:
                        ReadSettings.getInstance().setLineSpacing(15);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        str = "行间距中";
                        break;
                    case R.id.rb_spacing_big:
                        ReadSettings.getInstance().setLineSpacing(17);
                        if (listener != null) {
                            listener.onTextLayoutChanged();
                        }
                        str = "行间距大";
                        break;
                    default:
                        return;
                }
                EventLogger.logEvent("阅读页", str);
            }
        });
    }

    /**
     * Pins the dialog window to the bottom of the screen and stretches it to the full display
     * width in pixels, taken from the app-wide resources.
     */
    private void initWindow() {
        DisplayMetrics metrics = AppContextHolder.getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = metrics.widthPixels;
        window.setAttributes(layoutParams);
    }

    /**
     * Night-mode styling. It repaints the menu background, titles, icons and button delegates to
     * match ReadSettings' night mode, and show() repeats it on every display.
     */
    private void applyDarkTheme() {
        findViewById(R.id.read_setting_ll_menu)
            .setBackgroundColor(ResourceUtils.getColor(R.color.black_ff333333));
        brightnessTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        brightLowIcon.setImageResource(R.drawable.icon_bright_low_dark);
        brightHighIcon.setImageResource(R.drawable.icon_bright_high_dark);
        autoBrightCheck.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.white))
            .setCheckedTextColor(ResourceUtils.getColor(R.color.white));
        fontTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        fontMinus.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.white))
            .setStrokeColor(ResourceUtils.getColor(R.color.white));
        fontPlus.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.white))
            .setStrokeColor(ResourceUtils.getColor(R.color.white));
        bgTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        eyeProtectionCheck.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.white));
        animTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.white))
            .setCheckedStrokeColor(ResourceUtils.getColor(R.color.white));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.white))
            .setCheckedStrokeColor(ResourceUtils.getColor(R.color.white));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        lineSpacingTitle.setTextColor(ResourceUtils.getColor(R.color.white));
        // setCompoundDrawables draws using each drawable's existing bounds. Without setBounds the
        // spacing icons would have zero size and would not appear.
        Drawable drawableBigSpace = ResourceUtils.getDrawable(R.drawable.icon_space_big_dark);
        drawableBigSpace.setBounds(0, 0, drawableBigSpace.getMinimumWidth(),
            drawableBigSpace.getMinimumHeight());
        Drawable drawableMiddleSpace = ResourceUtils.getDrawable(R.drawable.icon_space_mid_dark);
        drawableMiddleSpace.setBounds(0, 0, drawableMiddleSpace.getMinimumWidth(),
            drawableMiddleSpace.getMinimumHeight());
        Drawable drawableSmallSpace = ResourceUtils.getDrawable(R.drawable.icon_space_small_dark);
        drawableSmallSpace.setBounds(0, 0, drawableSmallSpace.getMinimumWidth(),
            drawableSmallSpace.getMinimumHeight());
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).setCompoundDrawables(null,
            drawableBigSpace, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle)).setCompoundDrawables(null,
            drawableMiddleSpace, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small)).setCompoundDrawables(null,
            drawableSmallSpace, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
    }

    /**
     * Unregisters first so that calling show() repeatedly does not stack duplicate registrations
     * of the same observer. Only exact URIs are watched, not descendants. Any exception here is
     * swallowed, so show() still completes.
     */
    private void registerBrightnessObserver() {
        try {
            if (brightnessObserver != null) {
                ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                // One observer serves all three URIs, because each change is handled the same way:
                // by re-reading the screen brightness.
                resolver.registerContentObserver(brightnessModeUri,
                    false, brightnessObserver);
                resolver.registerContentObserver(brightnessUri,
                    false, brightnessObserver);
                resolver.registerContentObserver(autoBrightnessAdjUri,
                    false, brightnessObserver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from dismiss(), so no updates reach the seek bar while the dialog is hidden.
     */
    private void unregisterBrightnessObserver() {
        try {
            if (brightnessObserver != null) {
                AppContextHolder.getContext().getContentResolver()
                    .unregisterContentObserver(brightnessObserver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Created during construction, before any show(), so the null checks in register and
     * unregister pass. new Handler() binds to the constructing thread's Looper, and callbacks run
     * there and may touch the seek bar.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Routes the one-argument callback into the two-argument version, so both paths share
            // the same update logic.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Moves the bar only in auto mode. A manual level chosen by the user is not
            // overwritten by system changes.
            if (brightSeekBar != null && autoBrightness) {
                brightSeekBar.setProgress(BrightnessUtils.getScreenBrightness(activity));
            }
        }
    };

    /**
     * Tints the sheet by adding a translucent colored view to the root FrameLayout at alpha 0.4.
     * The view is added after the existing children, so it is drawn on top of them.
     */
    private void showEyeProtectionMask() {
        try {
            maskView = new View(activity);
            maskView.setBackgroundColor(Color.parseColor("#CA710B"));
            maskView.setAlpha(0.4f);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            //设置type
            layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The view is added with the FrameLayout's default layout parameters.
            rootLayout.addView(maskView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current mask view from the root layout, if one was created.
     */
    private void hideEyeProtectionMask() {
        try {
            if (maskView != null) {
                rootLayout.removeView(maskView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Day-mode counterpart of applyDarkTheme, applying the same set of views with light colors and
     * light icons. It is public, so the host can restyle an open dialog.
     */
    public void applyLightTheme() {
        findViewById(R.id.read_setting_ll_menu)
            .setBackgroundColor(ResourceUtils.getColor(R.color.white));
        brightnessTitle.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        brightLowIcon.setImageResource(R.drawable.icon_bright_low_light);
        brightHighIcon.setImageResource(R.drawable.icon_bright_high_light);
        autoBrightCheck.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.gray_7_323232))
            .setCheckedTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        fontTitle.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        fontMinus.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.gray_7_323232))
            .setStrokeColor(ResourceUtils.getColor(R.color.gray_7_323232));
        fontPlus.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.gray_7_323232))
            .setStrokeColor(ResourceUtils.getColor(R.color.gray_7_323232));
        bgTitle.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        eyeProtectionCheck.getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        animTitle.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.gray_7_323232))
            .setCheckedStrokeColor(ResourceUtils.getColor(R.color.gray_7_323232));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
            .setTextColor(ResourceUtils.getColor(R.color.gray_7_323232))
            .setCheckedStrokeColor(ResourceUtils.getColor(R.color.gray_7_323232));
        ((RadiusRadioButton) findViewById(R.id.rb_slide)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_f5));
        ((RadiusRadioButton) findViewById(R.id.rb_simulation)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_f5));
        lineSpacingTitle.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        Drawable drawableBigSpace = ResourceUtils.getDrawable(R.drawable.icon_space_big_light);
        drawableBigSpace.setBounds(0, 0, drawableBigSpace.getMinimumWidth(),
            drawableBigSpace.getMinimumHeight());
        Drawable drawableMiddleSpace = ResourceUtils.getDrawable(R.drawable.icon_space_mid_light);
        drawableMiddleSpace.setBounds(0, 0, drawableMiddleSpace.getMinimumWidth(),
            drawableMiddleSpace.getMinimumHeight());
        Drawable drawableSmallSpace = ResourceUtils.getDrawable(R.drawable.icon_space_small_light);
        drawableSmallSpace.setBounds(0, 0, drawableSmallSpace.getMinimumWidth(),
            drawableSmallSpace.getMinimumHeight());
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).setCompoundDrawables(null,
            drawableBigSpace, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle)).setCompoundDrawables(null,
            drawableMiddleSpace, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small)).setCompoundDrawables(null,
            drawableSmallSpace, null, null);
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_big)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_f5));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_middle)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_f5));
        ((RadiusRadioButton) findViewById(R.id.rb_spacing_small)).getDelegate()
            .setCheckedBackgroundColor(ResourceUtils.getColor(R.color.gray_f5));

        // Toggle visibility to force the restyled views to redraw
        autoBrightCheck.setVisibility(View.GONE);
        autoBrightCheck.setVisibility(View.VISIBLE);
        fontMinus.setVisibility(View.GONE);
        fontMinus.setVisibility(View.VISIBLE);
        eyeProtectionCheck.setVisibility(View.GONE);
        eyeProtectionCheck.setVisibility(View.VISIBLE);
        animModeGroup.setVisibility(View.GONE);
        animModeGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Stops brightness observation whenever the dialog closes, pairing with the registration in
     * show().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        unregisterBrightnessObserver();
    }

    /**
     * The title feature is requested before setContentView, as the platform requires. The window
     * is then sized and the views are initialised against the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_read_setting);
        initWindow();
        initViews();
    }

    /**
     * The first call to super.show() triggers onCreate, which builds and styles the views. Each
     * later show() restyles them from the current night-mode setting.
     */
    @Override
    public void show() {
        // Showing a dialog for an activity that is finishing can fail at the window manager, so
        // the dialog returns before showing, and no observer is registered.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        registerBrightnessObserver();
        // Guards the theme calls against running before initViews has found the views.
        if (viewsReady) {
            if (ReadSettings.getInstance().isNightMode()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        }
    }

    /**
     * Callbacks to the host reader. Each one fires after the matching value is saved in
     * ReadSettings, so the receiver reads the new state.
     */
    public interface ReadSettingListener {

        /**
         * Fired for font-size steps and line-spacing choices, both of which change how text is
         * laid out.
         */
        void onTextLayoutChanged();

        /**
         * Fired after the page mode is stored as 0 or 1.
         */
        void onPageModeChanged();

        /**
         * Fired after the eye-protection flag is stored and the mask is added or removed.
         */
        void onEyeProtectionChanged();

        /**
         * Fired after the chosen ARGB background color is stored.
         */
        void onBackgroundColorChanged();
    }
}
