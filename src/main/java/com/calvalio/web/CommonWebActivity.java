/*
 * Shows the injected url full screen in a WebView, with a loading panel, an error panel that has a
 * refresh button, and a close button. The WebClient drives the panels: a page start shows loading
 * and resets loadFailed, error callbacks set the flag and show the error panel, and a page finish
 * shows the content only if no failure was recorded. Links to the configured licence, privacy and
 * service pages stay in the view, while all others go to the external browser. Page titles from
 * the ChromeClient fill the title bar.
 */
package com.calvalio.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.WebUtils;

/**
 * 加载网页页面
 */

@Route(path = "/gsc_common_web_library/CommonWebActivity")
public class CommonWebActivity extends BaseActivity {

    public WebView webView;
    public ImageView ivClose;
    public TextView tvTitle;
    public LinearLayout llLoading;
    public LinearLayout llError;
    public TextView tvRefresh;
    @Autowired(name = "url")
    public String url;
    /**
     * Shared by the load callbacks: showErrorView sets it, showLoadingView clears it at each page
     * start, and onPageFinished checks it so that a failed load stays on the error panel.
     */
    public boolean loadFailed = false;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void startBusiness() {
        // Both buttons go through the shared clickListener into onViewClick.
        ivClose.setOnClickListener(this.clickListener);
        tvRefresh.setOnClickListener(this.clickListener);
        initWebView();
    }

    @Override
    public int getLayoutResId() {
        // WebUtils.prepare runs here, ahead of returning the layout that contains the WebView.
        WebUtils.prepare(context);
        return ResourceUtils.getLayoutId(context, "gsc_activity_common_web");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        webView = findViewById(ResourceUtils.getViewId(context, "wv_gsc_web_login"));
        ivClose = findViewById(ResourceUtils.getViewId(context, "iv_gsc_web_close"));
        tvTitle = findViewById(ResourceUtils.getViewId(context, "tv_gsc_web_title"));
        llLoading = findViewById(ResourceUtils.getViewId(context, "gsc_ll_web_load"));
        llError = findViewById(ResourceUtils.getViewId(context, "gsc_ll_web_error"));
        tvRefresh = findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh_web_submit"));
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "iv_gsc_web_close")) {
            this.finish();
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_refresh_web_submit")) {
            if (null != webView) {
                // Reloading fires onPageStarted again, which resets loadFailed and swaps the error
                // panel for the loading one.
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                //释放当前 WebView 中的内容，请首先设置 WebChromeClients 和 WebViewClients 对象为空。
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                // Loading an empty page replaces whatever the view was showing before its history
                // is cleared.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();

                ((ViewGroup) webView.getParent()).removeView(webView);
                // Destroyed only after being detached from its parent; the field is then nulled so
                // delayed error tasks still queued return early.
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {

        }
    }

    public final void initWebView() {
        // bindWebView runs before the clients are set and the url is loaded, so whatever it
        // configures is in place for the first load.
        WebUtils.bindWebView(webView, CommonWebActivity.this);
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.loadUrl(url);
    }

    public class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Exact matches of the licence, privacy or service URL, or any URL containing the
            // service URL, load inside this view. Returning true in both branches stops the
            // WebView from handling the navigation itself.
            if (TextUtils.equals(url, AppConfig.getInstance().getLicenceUrl()) || TextUtils.equals(url, AppConfig.getInstance().getPrivacyUrl())
                    || TextUtils.equals(url, AppConfig.getInstance().getServiceUrl()) || url.contains(AppConfig.getInstance().getServiceUrl())) {
                view.loadUrl(url);
            } else {
                CommonTools.openBrowser(context, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished also fires after a failed load, so the flag keeps it from hiding the
            // error panel.
            if (!loadFailed) {
                showContentView();
            }
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void onReceivedError(final WebView view, final int errorCode, String description, String failingUrl) {
            // The error panel is shown 100 ms later through a Handler on the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the work if onDestroy has already released the view.
                    if (webView == null) {
                        return;
                    }
                    // Logs the error code and the current URL as a web page event.
                    logPageEvent("web_sdk_agreement", "web", "0", null, errorCode + "", view.getUrl());
                    showErrorView();
                }
            }, 100);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @SuppressLint("HandlerLeak")
        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse response) {
            // The request-based callback exists only from Android 6.0, so older versions just call
            // super.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        logPageEvent("web_sdk_agreement", "web", "0", null, response.getStatusCode() + "", view.getUrl());
                        // Logged first with the status code, then checked below against the
                        // main-frame rule.
                        int errorCode = response.getStatusCode();
                        // Every HTTP error is logged, but only a 404 or 500 on the main page switches
                        // to the error view. Other statuses keep the page.
                        if (request.isForMainFrame() && (404 == errorCode || 500 == errorCode)) {
                            showErrorView();
                        }
                    }
                }, 100);
            }
            super.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Logs the primary SSL error code before cancelling.
            logPageEvent("web_sdk_agreement", "web", "0", null, error.getPrimaryError() + "", view.getUrl());
            // 证书校验失败时取消加载并显示错误页面
            handler.cancel();
            showErrorView();
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null or empty title clears the title bar.
            tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public final void showLoadingView() {
        try {
            // Resets the failure flag at every page start; any exception while switching panels is
            // logged rather than thrown.
            loadFailed = false;
            llError.setVisibility(View.GONE);
            llLoading.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable throwable) {
            logError("web", throwable);
        }
    }

    public final void showErrorView() {
        // Sets the flag before swapping panels, so a later onPageFinished leaves this panel in
        // place.
        loadFailed = true;
        llError.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showContentView() {
        llError.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }
}
