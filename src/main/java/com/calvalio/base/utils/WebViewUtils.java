/*
 * Prepares and configures WebViews. prepare must run before the first WebView of a process is
 * created. On Android P and later, it gives a secondary process its own WebView data directory,
 * and a static flag stops repeat attempts. configure applies one fixed set of settings to a given
 * view. init, setup and initWebView only forward to prepare or configure.
 */
package com.calvalio.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 初始化工具
 */
public class WebViewUtils {

    /**
     * Set once a prepare attempt finishes without throwing, so later calls skip the suffix step.
     */
    public static boolean dataDirectorySet = false;

    /**
     * 在创建WebView之前调用：Android P 起，非主进程使用独立的数据目录
     */
    public static void prepare(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !dataDirectorySet && context != null) {
            // setDataDirectorySuffix throws once a WebView has been used in this process. The
            // catch swallows that and any other error, and the flag stays false.
            try {
                String processName = Application.getProcessName();
                // Only a process whose name differs from the package name gets a suffix, such as a
                // name like the package plus ":remote". The main process keeps the default
                // directory.
                if (!TextUtils.isEmpty(processName) && !TextUtils.equals(processName, context.getPackageName())) {
                    WebView.setDataDirectorySuffix(processName);
                }
                dataDirectorySet = true;
            } catch (Throwable ignored) {
            }
        }
    }

    public static void init(Context context) {
        prepare(context);
    }

    /**
     * WebView 通用设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView, Activity activity) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static void setup(WebView webView, Activity activity) {
        configure(webView, activity);
    }

    public static void initWebView(WebView webView, Activity activity) {
        configure(webView, activity);
    }
}
