/*
 * Creates the delegate after super has read the layout attributes, since it takes the button's
 * current text colours as the fallbacks for any colour left unset.
 */
package com.meltezo.novel.sdk.widget.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton with round ends whose colours are set through getDelegate().
 */
public class RadiusRadioButton extends RadioButton {

    private final RadiusViewDelegate delegate;

    public RadiusRadioButton(Context context) {
        this(context, null);
    }

    public RadiusRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RadiusViewDelegate(this);
    }

    public RadiusViewDelegate getDelegate() {
        return delegate;
    }
}
