/*
 * Routes every url that starts with the bridge prefix to its JsBridgeWebView and lets the WebView
 * load all other urls as usual.
 */
package com.meltezo.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches the bridge's jsbridge:// urls and hands them to the bridge instead of loading them.
 */
public class JsBridgeWebViewClient extends WebViewClient {

    private final JsBridgeWebView webView;

    public JsBridgeWebViewClient(JsBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the bridge url; the bridge only reads it.
        if (url != null && url.startsWith(JsBridgeWebView.SCHEME)) {
            webView.handleBridgeUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
