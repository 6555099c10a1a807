/*
 * Shows a web page in a fragment whose layout toolbar is hidden, loading the sign URL from WebUrls
 * when the views are set up. The URL is kept in a field so the page loads again whenever the
 * fragment becomes visible. The web view is destroyed together with the fragment.
 */
package com.meltezo.novel.welfare.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.R;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.sdk.base.fragment.SimpleFragment;
import com.meltezo.novel.webview.CommonWebView;

public class LandingFragment extends SimpleFragment {

    private CommonWebView webView;
    private String url;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_welfare_center_landing, container, false);
    }

    @Override
    public void initViews(View view) {
        findView(R.id.toolbar).setVisibility(View.GONE);
        webView = findView(R.id.webview);
        url = WebUrls.getSignUrl();
        webView.loadUrl(url);
    }

    @Override
    public void initListeners(View view) {

    }


    @Override
    public void onDestroy() {
        // Relies on initViews having run, since webView is assigned only there.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the start URL loads afresh, discarding any
        // navigation made inside the page.
        if (!hidden){
            webView.loadUrl(url);
        }
    }
}
