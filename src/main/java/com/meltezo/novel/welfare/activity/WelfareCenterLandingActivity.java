/*
 * Shows one web page in its own activity. A caller passes a URL to start, onHandleIntent reads it
 * back from the intent, and initView loads it into the layout's web view. A chrome client logs
 * load progress and puts each page title into the title bar. On teardown the web view is destroyed
 * before the superclass runs its own onDestroy.
 */
package com.meltezo.novel.welfare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltezo.novel.R;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.webview.CommonWebView;
import com.meltezo.novel.sdk.utils.StringUtils;

public class WelfareCenterLandingActivity extends SimpleActivity {

    private String url;
    private CommonWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WelfareCenterLandingActivity.class);
        // NEW_TASK lets start be called with a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This key must match the one read back in onHandleIntent.
        intent.putExtra("param_url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare_center_landing;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.url = intent.getStringExtra("param_url");
        // When StringUtils reports the URL empty, the activity finishes instead of loading a page.
        if (StringUtils.isEmpty(url)) finish();
    }

    @Override
    protected void initView() {
        webView = findView(R.id.webview);
        // The client is set before loadUrl so that progress and title callbacks also cover the
        // first load.
        webView.setWebChromeClient(new LandingChromeClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    class LandingChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug("Jty", "onProgressChanged:" + newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debug("Jty", "onReceivedTitle ---> " + title);
            // A fixed fallback title is used when the page reports an empty one.
            titleBar.setTitle(StringUtils.isEmpty(title) ? "福利中心" : title);
        }
    }
}
