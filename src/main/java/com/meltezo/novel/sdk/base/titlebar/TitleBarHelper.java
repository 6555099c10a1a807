/*
 * Finds the screen's TitleBarView once when constructed. Later title changes go to that view until
 * release drops it.
 */
package com.meltezo.novel.sdk.base.titlebar;

import android.app.Activity;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.widget.titlebar.TitleBarView;

/**
 * Sets the title of the screen's title bar (R.id.toolbar).
 */
public class TitleBarHelper {

    private TitleBarView titleBar;

    public TitleBarHelper(Activity activity) {
        // Null when the activity's layout has no R.id.toolbar; setTitle then does nothing.
        this.titleBar = activity.findViewById(R.id.toolbar);
    }

    public void setTitle(CharSequence title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void release() {
        // After this, setTitle calls do nothing and the helper no longer keeps the view.
        titleBar = null;
    }
}
