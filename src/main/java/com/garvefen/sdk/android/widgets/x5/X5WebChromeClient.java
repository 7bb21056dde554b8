/*
 * Mirrors page-load progress into a progress bar, hiding it at 100 or above and showing it below
 * that. Updates are skipped once the owning activity is finishing, so a closing page leaves the
 * bar as it was.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 页面加载进度
 */
public class X5WebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final ProgressBar progressBar;

    public X5WebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.isFinishing()) {
            return;
        }
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
