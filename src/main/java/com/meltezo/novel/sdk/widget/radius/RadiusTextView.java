/*
 * Creates the delegate only once super has applied the attributes, so the text colours the
 * delegate captures are the ones the layout asked for.
 */
package com.meltezo.novel.sdk.widget.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with round ends whose colours are set through getDelegate().
 */
public class RadiusTextView extends TextView {

    private final RadiusViewDelegate delegate;

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RadiusViewDelegate(this);
    }

    public RadiusViewDelegate getDelegate() {
        return delegate;
    }
}
