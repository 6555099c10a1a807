/*
 * Builds a title-less dialog from the subclass's view once, then on every show refreshes it, sizes
 * the window and can fade the content in. The self type T lets the chained setters return the
 * subclass.
 */
package com.meltezo.novel.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.meltezo.novel.sdk.R;

/**
 * Dialog whose content comes from onCreateView. setUiBeforeShow runs each time the dialog is
 * shown, so it can fill in values set since the last show. The width is widthScale of the
 * screen width.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context context;
    private View contentView;
    private float widthScale = 1f;
    private boolean showAnim = true;

    public BaseDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforeShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    /**
     * Whether the content fades in when the dialog shows.
     */
    @SuppressWarnings("unchecked")
    public T showAnim(boolean showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Kept so onStart can animate the same view on later shows.
        contentView = onCreateView();
        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforeShow();
        // The width is truncated to whole pixels: a scale of 0.8 on a 1080-pixel screen gives 864.
        // The height follows the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * widthScale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (showAnim) {
            contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        }
    }
}
