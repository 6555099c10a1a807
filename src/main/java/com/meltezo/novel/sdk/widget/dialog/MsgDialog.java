/*
 * A centred message dialog with a confirm button and a cancel button, configured only through its
 * Builder. show skips a finishing activity; otherwise it shows the dialog and dims the host
 * activity's window. A dismiss listener installed in onCreate resets that window. Each button runs
 * its optional listener and then dismisses the dialog.
 */
package com.meltezo.novel.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;

public class MsgDialog extends Dialog {

    private Activity activity;

    private String confirmText;
    private String cancelText;
    @ColorInt
    private int confirmColor;
    @ColorInt
    private int cancelColor;

    private String message;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * Private, so instances come only from Builder.build, which supplies every field.
     */
    private MsgDialog(final Activity activity,
                      String message,
                      String confirmText,
                      String cancelText,
                      int confirmColor,
                      int cancelColor,
                      View.OnClickListener confirmListener,
                      View.OnClickListener cancelListener) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmColor = confirmColor;
        this.cancelColor = cancelColor;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }


    /**
     * Setting gravity to CENTER on the dialog's window attributes places it mid-screen. onCreate
     * calls this after setContentView.
     */
    private void centerWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * The views come from R.layout.dialog_msg, so this must run after setContentView.
     */
    private void bindViews() {
        TextView msgTv = findViewById(R.id.tv_msg);
        final TextView confirmTv = findViewById(R.id.tv_ok);
        final TextView cancelTv = findViewById(R.id.tv_cancel);

        msgTv.setText(message);
        confirmTv.setText(confirmText);
        confirmTv.setTextColor(confirmColor);
        cancelTv.setText(cancelText);
        cancelTv.setTextColor(cancelColor);

        // Dialog keeps a single dismiss listener, so this replaces any one set before onCreate. It
        // ensures the host window is reset however the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreBackground();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The caller's listener runs while the dialog is still showing; dismiss follows
                // even if there is no listener.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
    }


    /**
     * This changes the host activity's window, not the dialog's, so it stays changed until
     * restoreBackground runs.
     */
    public void dimBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        lp.dimAmount = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    public void restoreBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // An alpha of 1 makes the host window fully opaque again.
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_msg);
        setCanceledOnTouchOutside(false);
        centerWindow();

        //初始化view
        bindViews();
    }


    @Override public void show() {
        // Adding a window to a finishing activity can fail, so the call returns without showing.
        // Dimming only follows a real show, so the host is never left dimmed.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        dimBackground();
    }

    public static class Builder {

        private Activity activity;

        private String message;

        private String confirmText;
        private String cancelText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        @ColorInt
        private int confirmColor;
        @ColorInt
        private int cancelColor;

        /**
         * These are the defaults; the Builder has no setter for cancelListener, so the cancel
         * button only dismisses.
         */
        public Builder(final Activity context) {
            this.activity = context;
            this.message = "";
            this.confirmText = "好的";
            this.cancelText = "取消";
            this.confirmColor = Color.parseColor("#28A0F0");
            this.cancelColor = Color.parseColor("#FF3300");
        }


        public Builder setConfirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setMessage(String message) {
            // A null message becomes an empty string, so msgTv never receives null.
            this.message = message == null ? "" : message;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values, so one Builder can produce
         * several dialogs.
         */
        public MsgDialog build() {
            return new MsgDialog(activity, message, confirmText, cancelText, confirmColor, cancelColor, confirmListener, cancelListener);
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }


        public Builder setConfirmText(String text) {
            // A null text becomes an empty string, which leaves the button blank.
            this.confirmText = text == null ? "" : text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text == null ? "" : text;
            return this;
        }
    }
}
