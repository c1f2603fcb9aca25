package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import static com.ralsavex.ylh.constants.Constant.INTENT_WEBVIEW_URL;

/**
 * Shows the page named by the "webviewUrl" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(INTENT_WEBVIEW_URL));
    }
}
