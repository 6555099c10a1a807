/*
 * Keeps one pending piece of text with its styles in fields. append writes the previous piece out
 * before taking the new one, and apply copies the piece into the SpannableStringBuilder with one
 * span per style set, then resets the fields. build returns the shared SpannableStringBuilder
 * itself.
 */
package com.meltezo.novel.sdk.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece. The style setters apply to the text appended last; the piece
 * is written with its styles on apply(), on the next append() or on build().
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * The pending piece; null when there is nothing to write.
     */
    private CharSequence text;

    /**
     * An Integer so that null can mean no colour, since 0 is a valid, transparent colour.
     */
    private Integer foregroundColor;

    private boolean bold;

    /**
     * -1 means unset; apply only uses sizes above 0.
     */
    private int fontSize = -1;

    private boolean fontSizeDp;

    public SpanBuilder append(CharSequence text) {
        // Writes the previous piece first, so setters called after this append style only the new
        // text.
        apply();
        this.text = text;
        return this;
    }

    public SpanBuilder setForegroundColor(int color) {
        this.foregroundColor = color;
        return this;
    }

    public SpanBuilder setBold() {
        this.bold = true;
        return this;
    }

    /**
     * @param dp true for a size in dp, false for pixels
     */
    public SpanBuilder setFontSize(int size, boolean dp) {
        this.fontSize = size;
        this.fontSizeDp = dp;
        return this;
    }

    /**
     * Writes the pending piece with its styles.
     */
    public SpanBuilder apply() {
        // With no pending text the styles are kept, so setters called before the first append
        // apply to the first piece.
        if (text == null) {
            return this;
        }
        // For example, if "Hi " is already written and the piece is "Tom", the spans cover
        // positions 3 to 6.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (foregroundColor != null) {
            // EXCLUSIVE_EXCLUSIVE means text appended later at either edge does not take this
            // span.
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeDp), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Reset so the next piece starts without styles.
        text = null;
        foregroundColor = null;
        bold = false;
        fontSize = -1;
        return this;
    }

    public SpannableStringBuilder build() {
        apply();
        // Returns the internal builder, so appends after build still change the text already
        // returned.
        return builder;
    }
}
