/*
 * Shows one web page in a WebView under a title bar. start packs the URL and title into an intent,
 * and onHandleIntent reads them back, closing the screen when the URL is empty. initView then
 * configures the WebView and loads the URL. WebClient sends novel-scheme links to UriRouter and
 * drops other non-http(s) links. ChromeClient fills the title bar from the page title only when no
 * title was passed in. Back presses step through the WebView history before the screen closes.
 */
package com.meltezo.novel.sdk.buseness.landing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.buseness.scheme.UriRouter;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

public class SimpleLandingActivity extends SimpleActivity {

    public static void start(Context context, String url, String title) {

        Intent intent = new Intent(context, SimpleLandingActivity.class);
        // NEW_TASK lets start be called with a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        context.startActivity(intent);
    }

    private String url;
    private String title;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_landing;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        // With a null or empty URL there is nothing to show, so the activity finishes and the url
        // and title fields stay unset.
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }

        this.url = url;
        this.title = title;
    }

    @Override
    protected void initView() {

        webView = findView(R.id.webview);

        // The clients and settings must be in place before loadUrl below, so that they apply to
        // the first page load as well.
        initWebView();

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A title passed to start takes priority. When it is absent, onReceivedTitle fills the bar
        // from the page's own title.
        if(StringUtils.isNotEmpty(title)){
            titleBar.setTitle(title);
        }
        webView.loadUrl(url);
    }

    private void initWebView() {

        final WebClient webClient = new WebClient();
        final ChromeClient chromeClient = new ChromeClient();

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setGeolocationEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        // On versions newer than Jelly Bean, pages loaded from file URLs may not read other files
        // or other origins, even though file access itself is enabled above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, such as images,
            // instead of blocking all of it.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, third-party cookie acceptance is set per WebView, so it is switched
            // on for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Decides which navigations the WebView performs itself. Its page and error callbacks only
     * write debug logs.
     */
    class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.debug("Jty", "shouldOverrideUrlLoading");
            Logger.debug("Jty", "url = " + url);
            // For a novel-scheme link, the value returned by UriRouter.route becomes the result:
            // true stops the WebView from loading the link itself.
            if (UriRouter.isNovelScheme(Uri.parse(url))) {
                Logger.debug("Jty", "scheme处理");
                return UriRouter.route(Uri.parse(url));
            }

            // 非 http(s) 链接直接拦截，不加载
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true;
            }
            // The default returns false, so the WebView loads http(s) links in place.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            Logger.debug("Jty", "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            Logger.debug("Jty", "onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Load errors are only logged, and the WebView keeps showing whatever it rendered.
            Logger.debug("Jty", "onReceivedError");
            Logger.debug("Jty", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request, so a page with a certificate problem is not shown
            // at all.
            handler.cancel();
        }
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug("Jty", "onProgressChanged:" + newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debug("Jty", "onReceivedTitle ---> " + title);
            // The outer field is the title passed to start. The title parameter here is the page
            // title and shadows it.
            if(StringUtils.isEmpty(SimpleLandingActivity.this.title)){
                titleBar.setTitle(title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null until initView runs. Without a WebView, or with no history left, the
        // screen just finishes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }else{
            finish();
        }
    }
}
