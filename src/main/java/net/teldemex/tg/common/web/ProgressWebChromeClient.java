/*
 * Forwards WebView load progress to each given bar, showing the bar while progress is below 100
 * and hiding it at 100.
 */
package net.teldemex.tg.common.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 在两个进度条上显示网页加载进度，加载完成后隐藏
 */
public class ProgressWebChromeClient extends WebChromeClient {
    private final ProgressBar[] bars;

    /**
     * Any number of bars can be given; each must be non-null, since every one is updated.
     */
    public ProgressWebChromeClient(ProgressBar... bars) {
        this.bars = bars;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        for (ProgressBar bar : bars) {
            bar.setProgress(newProgress);
            bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
