package com.zenranex.u3d;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page that BaseActivity.ShowWebView passes in the extra "url", full screen.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The WebView is the whole content view, so the page has no other controls around it.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
