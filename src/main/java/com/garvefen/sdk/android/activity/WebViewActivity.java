/*
 * Shows a web page under a title bar with a back button, taking the title and url from the
 * launching intent. open stores a one-shot close action in a static field before starting the
 * activity. onDestroy takes that action, clears the field and runs it, so each stored action runs
 * at most once. Back goes through the page's history before it closes the activity.
 */
package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.util.MResource;

/**
 * 网页：标题栏加网页，extras为title与url
 */
public class WebViewActivity extends Activity {
    /**
     * 页面关闭时执行一次，如支付页关闭后查询订单
     */
    private static Runnable onClosed;
    private X5WebView webView;

    public static void open(Activity activity, String title, String url, Runnable onClosed) {
        // The field is static, so a later open call replaces any action that has not run yet.
        WebViewActivity.onClosed = onClosed;
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutId(this, "garvefen_activity_webview"));
        TextView titleView = findViewById(MResource.getId(this, "ylhd_webview_title"));
        titleView.setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getId(this, "ylhd_webview_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ProgressBar progressBar = findViewById(MResource.getId(this, "ylhd_webview_progress"));
        webView = findViewById(MResource.getId(this, "ylhd_webview"));
        webView.webSetting();
        webView.setWebChromeClient(new X5WebChromeClient(this, progressBar));
        webView.setWebViewClient(new X5WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable closed = onClosed;
        // Cleared before running because the action may call open again, and clearing afterwards
        // would erase the action that call stores.
        onClosed = null;
        if (closed != null) {
            closed.run();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
