/*
 * Stand-in for the GDT (Tencent ads) SDK's NativeExpressADView, written from the app's calls: a
 * view that render() fills with a solid placeholder saying it is an ad. It reports the render, its
 * first attachment to a window as the exposure, and taps as clicks.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        if (getChildCount() == 0) {
            TextView adText = new TextView(getContext());
            adText.setText("广告");
            adText.setTextSize(18);
            adText.setTextColor(Color.WHITE);
            adText.setGravity(Gravity.CENTER);
            adText.setBackgroundColor(0xFF1E88E5);
            adText.setMinHeight((int) (120 * getResources().getDisplayMetrics().density));
            addView(adText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
