/*
 * Keeps the colours set so far. After every setter it rebuilds the whole text colour list or
 * background drawable from all of them, so the setters may be called in any order. Text colours
 * fall back to those the view had when the delegate was made, and backgrounds are rounded shapes
 * chosen by state.
 */
package com.meltezo.novel.sdk.widget.radius;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.widget.TextView;

/**
 * Colours of a Radius view for its normal, pressed and checked states. The setters chain. Until a
 * background or stroke colour is set, the view keeps the background its layout gives it.
 */
public class RadiusViewDelegate {

    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] PRESSED = {android.R.attr.state_pressed};

    private final TextView view;
    private final ColorStateList layoutTextColors;
    /**
     * Boxed colours stay null until set, which is how the apply methods tell an unset colour from
     * a set one.
     */
    private Integer textColor;
    private Integer textCheckedColor;
    /**
     * A plain int: with no background colour set, the fill is 0, which is transparent.
     */
    private int backgroundColor;
    private Integer backgroundPressedColor;
    private Integer backgroundCheckedColor;
    private Integer strokeColor;
    private Integer pressedStrokeColor;

    public RadiusViewDelegate(TextView view) {
        this.view = view;
        this.layoutTextColors = view.getTextColors();
    }

    public RadiusViewDelegate setTextColor(@ColorInt int color) {
        textColor = color;
        return applyTextColor();
    }

    public RadiusViewDelegate setTextCheckedColor(@ColorInt int color) {
        textCheckedColor = color;
        return applyTextColor();
    }

    public RadiusViewDelegate setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        return applyBackground();
    }

    public RadiusViewDelegate setBackgroundPressedColor(@ColorInt int color) {
        backgroundPressedColor = color;
        return applyBackground();
    }

    public RadiusViewDelegate setBackgroundCheckedColor(@ColorInt int color) {
        backgroundCheckedColor = color;
        return applyBackground();
    }

    public RadiusViewDelegate setStrokeColor(@ColorInt int color) {
        strokeColor = color;
        return applyBackground();
    }

    public RadiusViewDelegate setPressedStrokeColor(@ColorInt int color) {
        pressedStrokeColor = color;
        return applyBackground();
    }

    /**
     * A checked colour the layout gives stays unless setTextCheckedColor replaces it.
     */
    private RadiusViewDelegate applyTextColor() {
        int normal = textColor != null ? textColor : layoutTextColors.getDefaultColor();
        int checked = textCheckedColor != null ? textCheckedColor
                : layoutTextColors.isStateful() ? layoutTextColors.getColorForState(CHECKED, normal) : normal;
        // A ColorStateList uses the first state set that matches. The empty set comes last and
        // matches every state, so it serves as the normal colour.
        view.setTextColor(new ColorStateList(new int[][]{CHECKED, {}}, new int[]{checked, normal}));
        return this;
    }

    /**
     * Pressed and checked fall back to the normal colours where they are not set.
     */
    private RadiusViewDelegate applyBackground() {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable also takes the first match, so a view that is both pressed and
        // checked shows the pressed colours.
        states.addState(PRESSED, shape(backgroundPressedColor != null ? backgroundPressedColor : backgroundColor,
                pressedStrokeColor != null ? pressedStrokeColor : strokeColor));
        states.addState(CHECKED, shape(backgroundCheckedColor != null ? backgroundCheckedColor : backgroundColor, strokeColor));
        // The empty state set matches everything, so it has to come last.
        states.addState(new int[0], shape(backgroundColor, strokeColor));
        view.setBackground(states);
        return this;
    }

    /**
     * Round ends (the radius is cut to half the height) and a 1dp stroke when a stroke colour is set.
     */
    private GradientDrawable shape(int fill, Integer stroke) {
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setCornerRadius(1000 * density);
        if (stroke != null) {
            // The stroke width is the density rounded to whole pixels, e.g. 3 pixels at density
            // 2.75.
            shape.setStroke(Math.round(density), stroke);
        }
        return shape;
    }
}
