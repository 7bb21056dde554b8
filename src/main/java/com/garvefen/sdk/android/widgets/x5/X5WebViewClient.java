/*
 * Lets http and https links load inside the web view and hands any other scheme to the system as a
 * view intent in a new task. When starting that intent throws, the error is logged and the link
 * still counts as handled, so the web view does not try to load it.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvefen.sdk.util.Logger;

/**
 * http页面在控件内打开，其它协议（如支付应用）交给系统
 */
public class X5WebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger.error("X5WebViewClient", uri + ": " + e.getMessage());
        }
        return true;
    }
}
