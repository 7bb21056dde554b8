/*
 * A system WebView subclass: webSetting turns on JavaScript and DOM storage, and the one-argument
 * addJavascriptInterface exposes an object to page scripts under the fixed name in
 * JS_INTERFACE_NAME.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK的网页控件（系统WebView）
 */
public class X5WebView extends WebView {
    /**
     * 页面中调用原生方法的对象名
     */
    public static final String JS_INTERFACE_NAME = "GarvefenSDK";

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before loading a page so its scripts run with these settings in place.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void webSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, JS_INTERFACE_NAME);
    }
}
