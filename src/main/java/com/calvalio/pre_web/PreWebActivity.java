/*
 * Shows the injected url in a WebView before login, switching among loading, error and page
 * layouts as the page loads. initListener binds the views, initView sets up the title bar and
 * startBusiness wires the clicks and starts loading; the last two read fields that only
 * initListener assigns. PageWebViewClient moves the layouts: onPageStarted shows loading and
 * clears hasError, errors set it and show the error layout, and onPageFinished shows the page only
 * while it is false. Back, close and the JavaScript bridge callback all leave through exitToLogin.
 */
package com.calvalio.pre_web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;

/**
 * Pre-login page (WebView)
 */
@Route(path = "/gsc_pre_web_library/PreWebActivity")
public class PreWebActivity extends BaseActivity implements JsBridge.Callback {

    public ImageView backButton;
    public ImageView closeButton;
    public WebView   webView;
    /**
     * Set by showErrorLayout and cleared by showLoadingLayout; onPageFinished reads it so that a
     * failed load keeps the error layout.
     */
    public boolean   hasError = false;

    // title layout
    public RelativeLayout titleLayout;
    public ImageView      titleLogo;
    public LinearLayout   smallTitleLogo;
    // error layout
    public LinearLayout   errorLayout;
    public TextView       refreshButton;
    // progress layout
    public LinearLayout   loadingLayout;

    /**
     * Marked for injection under the name url; loadPage passes it straight to loadUrl.
     */
    @Autowired(name = "url")
    public String url; // url

    /**
     * Static forwarders that let the inner client classes reach the layout methods and the error
     * flag.
     */
    public static void showLoadingState(PreWebActivity activity) {
        activity.showLoadingLayout();
    }

    public static boolean isLoadError(PreWebActivity activity) {
        return activity.hasError;
    }

    public static void showWebState(PreWebActivity activity) {
        activity.showWebLayout();
    }

    public static void showErrorState(PreWebActivity activity) {
        activity.showErrorLayout();
    }

    // ---------------- Override methods ----------------
    @Override
    public void startBusiness() {
        // These views are found in initListener, so that method must have run first.
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);

        setupWebView();
    }

    @Override
    public int getLayoutResId() {
        // Window setup runs here, before the layout id is returned.
        ViewUtils.initWindow(context);
        return ResourceUtils.getLayoutId(context, "gsc_activity_pre_web");
    }

    @Override
    public void initView() {
        // Both logos are hidden and back and close are shown; titleLayout itself is shown or
        // hidden only by the state methods.
        titleLogo.setVisibility(View.GONE);
        smallTitleLogo.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        webView = findViewById(ResourceUtils.getViewId(context, "wv_gsc_pre"));

        titleLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_title"));
        titleLogo = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLogo = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        errorLayout = findViewById(ResourceUtils.getViewId(context, "gsc_ll_c_error"));
        loadingLayout = findViewById(ResourceUtils.getViewId(context, "gsc_ll_c_load"));
        refreshButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh_submit"));
    }

    @Override
    public void onBackPressed() {
        // Back leaves through exitToLogin rather than stepping back through the WebView history.
        exitToLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clients are detached first so no callbacks reach the finished activity, then the page is
        // blanked, history cleared and the view removed from its parent before destroy; any
        // exception is swallowed, and webView is nulled only if every step succeeds.
        try {
            if (webView != null) {
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            // ignore
        }
    }


    // ---------------- Inner methods ----------------

    public final void setupWebView() {
        ViewUtils.setupWebView(webView, this);
        loadPage();
    }

    public final void loadPage() {
        // This activity is passed to JsBridge as its Callback, and the bridge is registered under
        // the fixed script name before the clients are set and the url is loaded.
        webView.addJavascriptInterface(new JsBridge(this), "BiliJsObject");
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new PageChromeClient());
        webView.loadUrl(url);
    }

    public final void showErrorLayout() {
        // After onDestroy webView is null, so a delayed error task that arrives late changes
        // nothing.
        if (webView == null) {
            return;
        }
        hasError = true;
        titleLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    public final void showLoadingLayout() {
        // Unlike the error method this has no null check; any failure is logged under "web"
        // instead of thrown.
        try {
            hasError = false;
            titleLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable e) {
            logError("web", e);
        }
    }

    public final void showWebLayout() {
        // The title bar is hidden only in the page state.
        titleLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public final void exitToLogin() {
        // All activities are finished, then the phone login route is navigated to with this
        // activity as context.
        finishAllActivities();
        Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
    }

    @Override
    public void onJsBradgeCallBack() {
        exitToLogin();
    }

    @Override
    public void onViewClick(View v) {
        // Back and close act alike; refresh reloads, and the onPageStarted that follows clears
        // hasError.
        if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            exitToLogin();
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            exitToLogin();
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    // ---------------- Inner class definition ----------------

    public class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // reset the page before loading
            PreWebActivity.showLoadingState(PreWebActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A load whose error already set hasError keeps the error layout; a clean load
            // switches to the page layout.
            if (!PreWebActivity.isLoadError(PreWebActivity.this)) {
                PreWebActivity.showWebState(PreWebActivity.this);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView and reported as handled, so links do
            // not leave for another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The primary SSL error number and the current page URL are logged under web_pre
            // before the load is cancelled.
            logPageEvent("web_pre", "web","0", null, "" + error.getPrimaryError(), view.getUrl());
            // a certificate that failed validation is never trusted
            handler.cancel();
            PreWebActivity.showErrorState(PreWebActivity.this);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, String description, final String failingUrl) {
            // The error layout is applied 100 ms later; if onPageFinished lands inside that gap it
            // finds hasError still false and shows the page, and the posted task then replaces it
            // with the error layout.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    logPageEvent("web_pre", "web","0", null, "" + errorCode, view.getUrl());
                    PreWebActivity.showErrorState(PreWebActivity.this);
                }
            }, 100);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                        final WebResourceResponse response) {
            // onReceivedHttpError and WebResourceRequest exist from API 23, so older devices go
            // straight to super.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The same 100 ms delay applies as in onReceivedError, and every status is
                        // logged before the check below.
                        logPageEvent("web_pre", "web","0", null, "" + response.getStatusCode(), view.getUrl());
                        int errorCode = response.getStatusCode();
                        // Any request the page makes, not just the main document, reaches here.
                        // Only 404 and 500 on the main document switch to the error layout, and
                        // other statuses are only logged.
                        if ((404 == errorCode || 500 == errorCode) && request.isForMainFrame()) {
                            PreWebActivity.showErrorState(PreWebActivity.this);
                        }
                    }
                }, 100);
            }
            super.onReceivedHttpError(view, request, response);
        }
    }
}
