/*
 * Builds its RadiusViewDelegate after super has applied the layout attributes, because the
 * delegate records the text colours the view holds at that moment as the fallbacks for unset
 * colours.
 */
package com.meltezo.novel.sdk.widget.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox with round ends whose colours are set through getDelegate().
 */
public class RadiusCheckBox extends CheckBox {

    private final RadiusViewDelegate delegate;

    public RadiusCheckBox(Context context) {
        this(context, null);
    }

    public RadiusCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RadiusViewDelegate(this);
    }

    public RadiusViewDelegate getDelegate() {
        return delegate;
    }
}
