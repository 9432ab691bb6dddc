/*
 * Thin entry point that hands WebView process preparation and per-view settings to WebViewUtils
 * without adding any logic.
 */
package com.calvalio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * WebView 初始化工具
 */
public class WebUtils {

    public static void prepare(Context context) {
        WebViewUtils.prepare(context);
    }

    public static void bindWebView(WebView webView, Activity activity) {
        WebViewUtils.configure(webView, activity);
    }
}
