/*
 * Shows Apple's web sign-in page in a full-screen WebView and turns its redirect into the next
 * login step. startBusiness wires the close and refresh buttons, asks the presenter for
 * configuration and installs the WebView clients. onConfigSuccess then builds the authorize URL
 * from the returned client id and redirect URL and loads it, while onConfigError closes the
 * screen. The WebView client switches among the loading, error and content layouts as pages start,
 * fail or finish. Each navigation is parsed in shouldOverrideUrlLoading, where a cancel error or
 * an empty code closes the screen with a toast and a non-empty code is routed on as id_token.
 */
package com.calvalio.apple;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.apple.mvp.AppleLoginPresenter;
import com.calvalio.apple.mvp.AppleLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

@Route(path = "/gsc_apple_library/AppleLoginWebActivity")
public class AppleLoginWebActivity extends BaseActivity<AppleLoginPresenter> implements AppleLoginView {
    /**
     * Set by showError and cleared by showLoading2. onPageFinished reads it so a page that failed
     * keeps showing the error layout instead of the WebView.
     */
    public boolean errorShown = false;
    public WebView webView;
    public ImageView closeButton;
    public TextView titleView;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public TextView refreshButton;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_login");
    }

    @Override
    public void initListener() {
        webView = (WebView) findViewById(ResourceUtils.getViewId(context, "wv_gsc_apple_login"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gsc_apple_close"));
        titleView = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_title"));
        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "gsc_ll_load"));
        errorLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "gsc_ll_error"));
        refreshButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh_submit"));
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void afterInitViews() {
        // startBusiness calls presenter.fetchConfig through setupWebView, so the presenter must be
        // created and attached here before that runs.
        presenter = new AppleLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void startBusiness() {
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        setupWebView();
    }

    public final void setupWebView() {
        // The config result comes back later through onConfigSuccess or onConfigError. The clients
        // installed below handle every page load that follows, including the authorize page.
        presenter.fetchConfig();
        WebViewUtils.initWebView(webView, this);
        webView.setWebViewClient(new AppleLoginWebViewClient());
        webView.setWebChromeClient(new AppleLoginChromeClient());
    }

    public final void showError() {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Clearing errorShown lets a fresh load, such as a refresh after an error, reach the content
     * view when it finishes. Any exception is logged rather than thrown.
     */
    public final void showLoading2() {
        try {
            errorShown = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable t) {
            logError("apple_login", t);
        }
    }

    public final void showContent() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public class AppleLoginWebViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse response) {
            // This callback and the request and response methods used here need API 23, so older
            // devices skip both the logging and the error layout for HTTP errors.
            if (Build.VERSION.SDK_INT >= 23) {
                // Runs 100 ms later. Every HTTP error is logged, but only a 404 or 500 for the main
                // frame replaces the page with the error layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logPageEvent("web_apple", "web", "0", null, "" + response.getStatusCode(), view.getUrl());
                        int i = response.getStatusCode();
                        if (request.isForMainFrame() && (404 == i || 500 == i)) {
                            showError();
                        }
                    }
                }, 100);
            }
            super.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Unlike the HTTP case, every error reported here shows the error layout, after the
            // same 100 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logPageEvent("web_apple", "web", "0", null, "" + errorCode, view.getUrl());
                    showError();
                }
            }, 100);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            logPageEvent("web_apple", "web", "0", null, "" + error.getPrimaryError(), view.getUrl());
            // Never continue loading over an invalid certificate
            handler.cancel();
            showError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading2();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!errorShown) {
                showContent();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The authorization result comes back in the URL fragment
            Map<String, String> map = new HashMap<String, String>();
            // Example: "...#code=abc&state=x" gives {code=abc, state=x}. A pair without '=' maps
            // to an empty string, and the limit of 2 keeps any '=' inside a value. A URL without
            // '#' goes straight to loading.
            String[] str = url.split("#");
            if (str.length > 1) {
                String[] vars = str[1].split("&");
                for (String var : vars) {
                    String[] pair = var.split("=", 2);
                    map.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                // Cancel is checked before code, so a fragment carrying both is treated as a
                // cancel.
                if (map.containsKey("error") && TextUtils.equals("user_cancelled_authorize", map.get("error"))) {
                    logPageEvent("oauth", "apple_login", "0", null, "0", "user_cancelled_authorize");
                    ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_cancel_apple_login")));
                    finish();
                } else if (map.containsKey("code")) {
                    if (!TextUtils.isEmpty(map.get("code"))) {
                        logPageEvent("oauth", "apple_login", "1", null, "", "");
                        // This screen closes first, then the code is handed to AppleLoginActivity
                        // under the key id_token.
                        finish();
                        Router.getInstance().build("/gsc_apple_library/AppleLoginActivity").withString("id_token", map.get("code")).navigation();
                    } else {
                        logPageEvent("oauth", "apple_login", "0", null, "0", "code_empty");
                        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_apple_login_failed")));
                        finish();
                    }
                }
            }
            // Every URL, including one already handled above, is loaded in this same WebView and
            // true is returned, so navigation never leaves it.
            view.loadUrl(url);
            return true;
        }
    }

    public class AppleLoginChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty page title falls back to the gsc_string_apple_login string.
            titleView.setText(TextUtils.isEmpty(title) ? getString(ResourceUtils.getStringId(context, "gsc_string_apple_login")) : title);
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "iv_gsc_apple_close")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onConfigSuccess(AppleConfigResModel model) {
        logPageEvent("config", "apple_login", "1", null, model.code, model.message);
        loadAuthorizeUrl(model.apple_web_client_id, model.redirect_url);
    }

    public final void loadAuthorizeUrl(String clientId, String redirectUrl) {
        // clientId and redirectUrl are inserted exactly as given. response_mode=fragment puts the
        // result after '#', which is where shouldOverrideUrlLoading looks for it.
        String url = "https://appleid.apple.com/auth/authorize?client_id=" + clientId + "&redirect_uri=" + redirectUrl + "&response_type=code&response_mode=fragment";
        webView.loadUrl(url);
    }

    @Override
    public void onConfigError(AppleConfigResModel model) {
        // Logs the failure, closes the screen and shows the server's custom_message.
        logPageEvent("config", "apple_login", "0", null, model.code, model.custom_message);
        finish();
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {

    }

    @Override
    public void onLoginError(UserInfoModel model) {

    }
}
