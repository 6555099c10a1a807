/*
 * Builds a loading dialog from R.layout.dialog_loading at 85% width with no show animation. A
 * touch outside does not close it, but the back key does. The optional message set through
 * setMessage is applied in setUiBeforeShow.
 */
package com.meltezo.novel.sdk.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.utils.StringUtils;

public class LoadingDialog extends BaseDialog<LoadingDialog> {

    public LoadingDialog(Activity context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(false);
        View loadingView = View.inflate(context, R.layout.dialog_loading,null);
        msgView = loadingView.findViewById(R.id.loading_msg);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        return loadingView;
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void setUiBeforeShow() {
        if (StringUtils.isNotEmpty(message)) {
            msgView.setText(message);
        }
        // A null or empty message uses GONE, so the text line takes no space. Any earlier text
        // stays in the view, just hidden.
        msgView.setVisibility(StringUtils.isNotEmpty(message) ? View.VISIBLE : View.GONE);
    }

    private TextView msgView;
    private String   message;
}
