/*
 * Shows a centered, untitled confirmation dialog with cancel and ok buttons over an Activity, and
 * dims that Activity's window while the dialog is visible. The caller supplies both click
 * listeners, and each button runs its listener and then dismisses. The dismiss listener restores
 * the Activity window however the dialog is closed. show() does nothing once the Activity is
 * finishing, and onCreate, which builds the views and listeners, runs inside the first
 * super.show().
 */
package com.meltezo.novel.sdk.buseness.book.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;

public class AddBookshelfDialog extends Dialog {

    /**
     * Host Activity whose window is dimmed and restored; it is kept apart from the dialog's own
     * window.
     */
    private Activity activity;

    /**
     * Both listeners must be non-null, because the button handlers call them without a check
     * before dismissing.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    public AddBookshelfDialog(@NonNull Activity context, View.OnClickListener cancelListener,
                              View.OnClickListener okListener) {
        super(context, R.style.CommonDialog);
        this.activity = context;
        this.cancelListener = cancelListener;
        this.okListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg);
        setCanceledOnTouchOutside(false);
        centerWindow();
        bindListeners();
    }

    private void centerWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    private void bindListeners() {
        // Restoring in the dismiss listener covers every way out, both buttons and back, so the
        // host is never left dimmed after the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreBackground();
            }
        });
        // The caller's listener runs first and dismiss follows, so the listener still sees the
        // dialog showing.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelListener.onClick(view);
                dismiss();
            }
        });

        TextView okBtn = findViewById(R.id.tv_ok);
        // The ok label takes the SDK theme color once, when the dialog is created.
        okBtn.setTextColor(NovelSdk.getInstance().getThemeColor());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okListener.onClick(view);
                dismiss();
            }
        });
    }


    /**
     * Sets the host window's alpha and dim amount to 0.4; restoreBackground sets both back to 1.
     */
    public void dimBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f; //透明度
        lp.dimAmount = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    public void restoreBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f; //透明度
        lp.dimAmount = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        // A finishing Activity gets no dialog, and because dimming comes after super.show(), a
        // skipped show also leaves the host undimmed.
        if (activity.isFinishing()) return;
        super.show();
        dimBackground();
    }
}
