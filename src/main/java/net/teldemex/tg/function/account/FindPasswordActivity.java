/*
 * Shows password recovery as a web page in a WebView with JavaScript on, and exposes a Web2Java
 * object to the page under the name "demo". onWebResponse, the callback registered on that object,
 * closes the screen. The WebViewClient handles every link itself: it calls into the injected
 * object, loads the page in place, or hands the link to an outside app.
 */
package net.teldemex.tg.function.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import desire.Web2Java;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.web.ProgressWebChromeClient;

public class FindPasswordActivity extends BaseActivity implements Web2Java.OnWebResponse {
	private WebView webView;
	private ProgressBar progressBar, headerProgress;

	@Override
	public void onWebResponse() {
		this.finish();
	}

	@Override
	protected void handleKey(int keyCode) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the refund_order layout for its webview and progress views.
		setContentLayout(R.layout.refund_order);
		setTitleText(this.getString(R.string.login_find_password));
		final Web2Java js = new Web2Java();
		js.setOnWebResponse(this);
		webView = (WebView) this.findViewById(R.id.webview);
		headerProgress = this.getHeaderProgress();
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		// Clears the cache, including files on disk, so the page is fetched fresh each time.
		webView.clearCache(true);
		webView.setWebChromeClient(new ProgressWebChromeClient(progressBar, headerProgress));
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("forget_password")) {
					view.loadUrl("javascript:window.demo.a()");
				} else if (url.startsWith("https://www.groupbuy.example/")) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBuiltInZoomControls(true);
		// The name "demo" must match the window.demo call in the URL handler above.
		webView.addJavascriptInterface(js.getObj(), "demo");
		webView.loadUrl("https://www.groupbuy.example/index.php?mod=wap&code=get_password");
    }
}
