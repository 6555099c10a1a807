/*
 * Full-width share sheet along the bottom of the screen, with WeChat session, WeChat timeline, QQ
 * and Qzone targets and a cancel button. onCreate inflates the layout, sizes the window, finds the
 * views and then wires listeners to them. Showing dims the owning activity's window, and the
 * dismiss listener restores it. Taps on the four items become positions 0 to 3 for a single
 * OnItemClickListener.
 */
package com.meltezo.novel.common_business.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meltezo.novel.common_business.R;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Owning activity: its finishing state gates show(), and its window is the one dimmed and
     * restored.
     */
    private Activity activity;
    private RadiusTextView cancelButton;
    private LinearLayout wechatSessionItem;
    private LinearLayout wechatTimelineItem;
    private LinearLayout qqItem;
    private LinearLayout qzoneItem;
    private OnItemClickListener listener;

    /**
     * Receives 0 for WeChat session, 1 for WeChat timeline, 2 for QQ and 3 for Qzone.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ShareDialog(@NonNull Activity activity) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        setDialogWidth();
        // bindViews must come first because bindListeners dereferences the views it finds.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        wechatSessionItem = findViewById(R.id.item_wechat_session);
        wechatTimelineItem = findViewById(R.id.item_wechat_timeline);
        qqItem = findViewById(R.id.item_qq);
        qzoneItem = findViewById(R.id.item_qzone);
    }

    private void bindListeners() {
        // Restoring in the dismiss listener covers every way the dialog closes, including the
        // cancel button, the back key and programmatic dismiss calls.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreBackground();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        wechatSessionItem.setOnClickListener(this);
        wechatTimelineItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        qzoneItem.setOnClickListener(this);
    }

    private void setDialogWidth() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Full display width in pixels, combined with bottom gravity, stretches the dialog across
        // the screen's lower edge.
        wl.width = dm.widthPixels;
        window.setAttributes(wl);
    }

    private void dimBackground() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Both the activity window's alpha and dimAmount drop to 0.4; restoreBackground sets both
        // back to 1.
        layoutParams.alpha = 0.4f;
        layoutParams.dimAmount = 0.4f;
        activity.getWindow().setAttributes(layoutParams);
    }

    private void restoreBackground() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1;
        layoutParams.dimAmount = 1;
        activity.getWindow().setAttributes(layoutParams);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener on its own, so taps do nothing until setListener has
        // supplied a non-null listener.
        if (v.getId() == R.id.item_wechat_session) {
            if (listener == null) {
                return;
            }
            listener.onItemClick(0);
        } else if (v.getId() == R.id.item_wechat_timeline) {
            if (listener == null) {
                return;
            }
            listener.onItemClick(1);
        } else if (v.getId() == R.id.item_qq) {
            if (listener == null) {
                return;
            }
            listener.onItemClick(2);
        } else if (v.getId() == R.id.item_qzone) {
            if (listener == null) {
                return;
            }
            listener.onItemClick(3);
        }
    }

    @Override
    public void show() {
        // A finishing activity gets neither the dialog nor the dim, so no dim is applied without a
        // dialog whose dismissal would undo it.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        dimBackground();
    }
}
