/*
 * Shows a centered, untitled prompt with cancel and add buttons, and dims the activity's own
 * window while the prompt is visible. show() dims the activity after the dialog appears. A dismiss
 * listener installed in onCreate undoes the dim, so both buttons, which run the caller's listener
 * and then dismiss, leave the background restored. Nothing is shown when the activity is
 * finishing.
 */
package com.meltezo.novel.book.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.douyue.novel.R;

public class AddBookshelfDialog extends Dialog {
    private Activity activity;
    /**
     * Both click listeners are called with no null check, so callers must pass non-null ones.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener addListener;

    public AddBookshelfDialog(@NonNull Activity activity, View.OnClickListener cancelListener, View.OnClickListener addListener) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.cancelListener = cancelListener;
        this.addListener = addListener;
    }

    private void centerWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void bindListeners() {
        // Restoring in the dismiss listener rather than in each button covers every way the dialog
        // closes, including a back-key cancel, which also ends in dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                restoreBackground();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it still sees the dialog as
                // showing.
                cancelListener.onClick(v);
                dismiss();
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListener.onClick(v);
                dismiss();
            }
        });
    }

    public void dimBackground() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        params.dimAmount = 0.4f;
        activity.getWindow().setAttributes(params);
    }

    public void restoreBackground() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 1.0f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature has to come before setContentView, since Android throws if a
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_bookshelf);
        setCanceledOnTouchOutside(false);
        centerWindow();
        bindListeners();
    }

    @Override
    public void show() {
        // Skipping show on a finishing activity avoids adding a window to an activity that is
        // going away; dimBackground then runs only when the dialog really appeared.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        dimBackground();
    }
}
