/*
 * WebView with a JavaScript bridge: every constructor runs the same setup, which registers a
 * native handler that pages call by the name DYH5CallNative and installs a client that decides
 * where links go. Native code calls into the page through callH5 on the DYNativeCallH5 handler.
 * Link handling tries the bridge first, then the app's own URI scheme, then hands other non-web
 * schemes to the system. destroy undoes the registration before the base teardown.
 */
package com.meltezo.novel.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meltezo.jsbridge.JsBridgeWebView;
import com.meltezo.jsbridge.JsBridgeWebViewClient;
import com.meltezo.jsbridge.JsCallback;
import com.meltezo.novel.sdk.buseness.scheme.UriRouter;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.webview.handler.UserJsHandler;

public class CommonWebView extends JsBridgeWebView{
    /**
     * Kept so destroy can remove this same instance from the EventBus.
     */
    private UserJsHandler userJsHandler;

    public CommonWebView(Context context) {
        super(context);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Called from every constructor, so each way of creating the view gets the bridge handler, the
     * client and the settings.
     */
    private void initSettings() {
        userJsHandler = new UserJsHandler(this);
        registerHandler("DYH5CallNative", userJsHandler);
        // The bridge client is what lets super.shouldOverrideUrlLoading below recognise bridge
        // messages.
        setWebViewClient(new BridgeWebViewClient(this));


        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setGeolocationEnabled(true);

        //是否阻塞加载网络图片  协议http or https
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//通过 JS 打开新窗口

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //其他细节操作
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setDatabaseEnabled(true); //允许数据库访问
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // From API 17 on, file URLs may not read other files or other origins, even though plain
        // file access is on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // From API 21 on, this view accepts third-party cookies and lets https pages load some
        // http content under compatibility mode.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //使用软件渲染
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void callH5(String data, JsCallback callBack) {
        // Sends data to the page's DYNativeCallH5 handler, and callBack receives the page's reply.
        callHandler("DYNativeCallH5", data, callBack);
    }

    @Override
    public void destroy() {
        // Unregisters the bridge handler and the EventBus subscriber before the WebView itself is
        // destroyed.
        unregisterHandler("DYH5CallNative");
        EventBus.getInstance().unregister(userJsHandler);
        super.destroy();
    }

    class BridgeWebViewClient extends JsBridgeWebViewClient {

        BridgeWebViewClient(JsBridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("", "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("", "onPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("", "onReceivedError");
            Logger.debug("", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with an invalid certificate does not open.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("", "shouldOverrideUrlLoading");
            Logger.debug("", "url = " + url);
            // Bridge messages are consumed first, so they never reach routing or the system.
            if (super.shouldOverrideUrlLoading(view, url)) {
                Logger.debug("", "jsBridge处理");
                return true;
            }
            Uri uri = Uri.parse(url);
            // App-scheme links are routed inside the app, and the router's result decides whether
            // the WebView skips the URL.
            if (UriRouter.isNovelScheme(uri)) {
                Logger.debug("", "");
                return UriRouter.route(uri);
            }
            Logger.debug("", "");
            // Other schemes such as tel: open through an ACTION_VIEW intent, and
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. If the start
            // throws, for example when no app can handle the link, the exception is caught and the
            // URL falls through to the WebView.
            if (!(url.startsWith("http:") || url.startsWith("https:")) ) {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextHolder.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the WebView load http and https links itself.
            return false;
        }
    }
}
