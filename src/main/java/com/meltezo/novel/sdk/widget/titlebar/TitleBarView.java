/*
 * Builds every child in code: the back icon at the start, the title centred over the whole bar, a
 * right-hand group holding text then icon, and a one-pixel divider at the bottom. The right text
 * and icon stay hidden until something is set on them, and one listener serves both. Setters
 * change single children, and setPlusStatusHeight only changes the bar's top padding.
 */
package com.meltezo.novel.sdk.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;

/**
 * Title bar with a back icon on the left, a centred title, a text and an icon on the right and a
 * divider line at the bottom. The back icon shows by default and calls the activity's
 * onBackPressed().
 */
public class TitleBarView extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightIconView;
    private final View dividerView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12dp side padding is rounded by dp(), e.g. 18 pixels at density 1.5, and widens the
        // touch area of the icons and the right text.
        int padding = dp(12);
        leftView = new ImageView(context);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setImageResource(R.drawable.icon_back_black);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        // Goes through setLeftClickListener, so a caller's listener simply replaces this default.
        setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view inflated with a context that is not itself an Activity, such as a
                // wrapper, gets no back action.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_7_323232));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        // Gravity.CENTER in the FrameLayout centres the title on the full width, however wide the
        // side views are.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_7_323232));
        rightTextView.setPadding(padding, 0, padding, 0);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setVisibility(GONE);
        rightLayout.addView(rightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightIconView = new ImageView(context);
        rightIconView.setPadding(padding, 0, padding, 0);
        rightIconView.setVisibility(GONE);
        rightLayout.addView(rightIconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Gravity.END follows the layout direction, so under right-to-left layout the right group
        // sits at the left edge.
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        dividerView = new View(context);
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_2_efefef));
        // The height of 1 is in pixels, not dp, so the line stays one pixel thick on every screen.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void showDivider(boolean show) {
        dividerView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftIcon(Drawable icon) {
        leftView.setImageDrawable(icon);
    }

    public void setLeftIcon(@DrawableRes int resId) {
        leftView.setImageResource(resId);
    }

    /**
     * Replaces the back action; null leaves the icon doing nothing.
     */
    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setBackVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        // Setting text also shows it, even after setRightVisible(false).
        rightTextView.setVisibility(VISIBLE);
    }

    public void setRightVisible(boolean visible) {
        // Only the right text; the right icon has setRightIconVisible.
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIcon(@DrawableRes int resId) {
        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(VISIBLE);
    }

    public void setRightIconVisible(boolean visible) {
        rightIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Clicks on the right text and the right icon.
     */
    public void setRightClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
        rightIconView.setOnClickListener(listener);
    }

    public void setBarBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    /**
     * Adds the status bar height above the bar, for screens drawn under a transparent status bar.
     */
    public void setPlusStatusHeight(boolean plus) {
        // The framework's status bar height is looked up by name. An id of 0 means it was not
        // found, and then no padding is added.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = plus && resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        // Only the top padding is replaced, so calling it with false removes the height an earlier
        // true added.
        setPadding(getPaddingLeft(), statusHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Gravity.CENTER gives the title, Gravity.END or Gravity.RIGHT the right text.
     */
    public TextView getTextView(int gravity) {
        // Any other gravity, such as Gravity.START, also returns the title. END and RIGHT are
        // different values, so both are checked.
        return gravity == Gravity.END || gravity == Gravity.RIGHT ? rightTextView : titleView;
    }

    private int dp(float value) {
        // Pixels for a dp value, rounded to the nearest pixel.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
