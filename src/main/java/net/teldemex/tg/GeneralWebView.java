/*
 * Generic web screen: it takes a title and a URL from intent extras, loads the page in a
 * JavaScript-enabled WebView, and mirrors load progress on both an in-page bar and the header bar.
 */
package net.teldemex.tg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.teldemex.tg.common.web.ProgressWebChromeClient;

/**
 * 通用网页界面，标题和地址由EXTRA_TITLE、EXTRA_URL传入
 */
public class GeneralWebView extends BaseActivity {
    public static final String EXTRA_TITLE = "net.teldemex.tg.intent.extra.EXTRA_TITLE";
    public static final String EXTRA_URL = "net.teldemex.tg.intent.extra.EXTRA_URL";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refund_order layout is used here, so it must provide the webview and progress views
        // looked up below.
        setContentLayout(R.layout.refund_order);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new ProgressWebChromeClient((ProgressBar) findViewById(R.id.progress), getHeaderProgress()));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
