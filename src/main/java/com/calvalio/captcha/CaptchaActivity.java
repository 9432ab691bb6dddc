/*
 * Runs the captcha screen. It uses the routed error code, error text and captcha type to pick
 * which challenge to request from the presenter. An "img" challenge is handed to
 * ImageCaptchaActivity. Any other challenge is loaded as a web page in the WebView, with a query
 * built from the challenge, and the page reports back through CaptchaJsBridge. Back, close and a
 * failed request all report a null result on a key chosen from captchaType, then finish. The show
 * methods switch among the loading, error and web views, and errorShown keeps a page-finished
 * callback from hiding an error.
 */
package com.calvalio.captcha;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.captcha.model.CaptchaResModel;
import com.calvalio.captcha.mvp.CaptchaPresenter;
import com.calvalio.captcha.mvp.CaptchaView;

import java.net.URLEncoder;

import unnamed.CallbackDispatcher;
import unnamed.ToastHelper;

@Route(path = "/gsc_captcha_library/CaptchaActivity")
public class CaptchaActivity extends BaseActivity<CaptchaPresenter> implements CaptchaView {
    /**
     * Set only by resolveCaptchaUrl; when it stays null or empty, loadWebCaptcha cancels the
     * screen instead of loading.
     */
    public String captchaUrl;
    @Autowired(name = "key_captcha_type")
    public String captchaType;
    /**
     * Injected under the key "captcha_url", but only ever searched for payment paths by
     * isRetryableText to choose the fallback request and the pay-risk page.
     */
    @Autowired(name = "captcha_url")
    public String errorText;
    @Autowired(name = "captcha_code")
    public String errorCode;
    public WebView webView;
    public RelativeLayout titleLayout;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public LinearLayout errorLayout;
    public LinearLayout loadingLayout;
    public TextView refreshButton;
    /**
     * True from showErrorLayout until the next showLoadingState; onPageFinished reads it so that a
     * load ending after an error leaves the error view up.
     */
    public boolean errorShown = false;

    /**
     * Back and close both go through onBackPressed, so either one reports a null result and
     * finishes. Refresh reloads the page, which fires onPageStarted and so resets errorShown
     * through showLoadingState.
     */
    @Override
    public void onViewClick(View view) {
        if(view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if(view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            onBackPressed();
        } else if(view.getId() == ResourceUtils.getViewId(context, "tv_gsc_refresh_submit")) {
            if(webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Shows the server's message, then cancels the same way as back, so the caller receives a null
     * result.
     */
    @Override
    public void onCaptchaFailed(CaptchaResModel captchaResModel) {
        ToastHelper.show(captchaResModel.custom_message);
        onBackPressed();
    }

    /**
     * An "img" challenge is solved natively. This screen finishes without dispatching anything, so
     * reporting the result is left to ImageCaptchaActivity, which gets the model and the same
     * captchaType.
     */
    @Override
    public void onCaptchaReceived(CaptchaResModel captchaResModel) {
        if(TextUtils.equals("img", captchaResModel.captcha_type)) {
            Router.getInstance().build("/gsc_captcha_library/ImageCaptchaActivity").withParcelable("captcha_model", captchaResModel).withString("key_captcha_type", captchaType).navigation(this);
            finish();
        } else {
            loadWebCaptcha(captchaResModel);
        }
    }

    /**
     * Uses logoImage and smallLogoLayout, which are only assigned in initListener, so that lookup
     * must already have run.
     */
    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        webView = (WebView)this.findViewById(ResourceUtils.getViewId(context, "wv_gsc_captcha"));
        titleLayout = (RelativeLayout)this.findViewById(ResourceUtils.getViewId(context, "rl_gsc_title"));
        backButton = (ImageView)this.findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView)this.findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView)this.findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout)this.findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        errorLayout = (LinearLayout)this.findViewById(ResourceUtils.getViewId(context, "gsc_ll_c_error"));
        loadingLayout = (LinearLayout)this.findViewById(ResourceUtils.getViewId(context, "gsc_ll_c_load"));
        refreshButton = (TextView)this.findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh_submit"));
    }

    @Override
    public void startBusiness() {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        loadCaptcha();
    }

    @Override
    public int getLayoutResId() {
        WebViewUtils.prepare(context);
        return ResourceUtils.getLayoutId(context, "gsc_activity_captcha");
    }

    @Override
    public void afterInitViews() {
        // loadCaptcha and every view callback go through this presenter, so it has to exist before
        // startBusiness runs.
        presenter = new CaptchaPresenter();
        presenter.attachView(this);
    }

    /**
     * Does not call the superclass; instead it dispatches a null result and finishes. For example,
     * type "captcha_initiative_acct" reports on "cb_captcha_initiative_acct", while a null or
     * unknown type reports on "cb_captcha".
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cb_captcha", null);
        if(TextUtils.equals(captchaType, "captcha_initiative")) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative", bundle);
        } else if(TextUtils.equals(captchaType, "captcha_initiative_pub")) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative_pub", bundle);
        } else if(TextUtils.equals(captchaType, "captcha_initiative_acct")) {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha_initiative_acct", bundle);
        } else {
            CallbackDispatcher.getInstance().getCallback().dispatch("cb_captcha", bundle);
        }

        finish();
    }

    /**
     * The clients are detached first so late page callbacks stop driving the views. Then the page
     * is blanked and the WebView is removed from its parent before it is destroyed. Nulling the
     * field lets the delayed error task see that the screen is gone. Any exception during teardown
     * is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(webView != null) {
                webView.setWebViewClient((WebViewClient)null);
                webView.setWebChromeClient((WebChromeClient)null);
                webView.loadDataWithBaseURL((String)null, "", "text/html", "utf-8", (String)null);
                webView.clearHistory();
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Chooses the request. The pub type always asks for the primary challenge. An error code
     * outside 200005, 200007, 200000 and 200001, including none at all, asks by category. Those
     * four codes ask for the fallback when the error text names a payment path, and the primary
     * challenge otherwise.
     */
    public final void loadCaptcha() {
        WebViewUtils.configure(webView, this);
        if(TextUtils.equals(captchaType, "captcha_initiative_pub")) {
            presenter.loadCaptchaPrimary();
        } else if(!TextUtils.equals(errorCode, String.valueOf(200005)) && !TextUtils.equals(errorCode, String.valueOf(200007)) && !TextUtils.equals(errorCode, String.valueOf(200000)) && !TextUtils.equals(errorCode, String.valueOf(200001))) {
            // "captcha_initiative" maps to resetPwd and every other type to acctAntiFraud, but
            // code 200006 forces acctAntiFraud; for example, type "captcha_initiative" with code
            // "200006" requests acctAntiFraud.
            String category = "captcha_initiative".equals(captchaType)?"resetPwd":"acctAntiFraud";
            if(!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, String.valueOf(200006))) {
                category = "acctAntiFraud";
            }

            presenter.loadCaptchaByCategory(category);
        } else {
            if(this.isRetryableText(errorText)) {
                presenter.loadCaptchaFallback();
            } else {
                presenter.loadCaptchaPrimary();
            }
        }

    }

    // Whether the text contains one of the payment endpoint paths
    public final boolean isRetryableText(String errorText) {
        return !TextUtils.isEmpty(errorText) && (errorText.contains(ApiEndpoints.canPayPath) || errorText.contains(ApiEndpoints.addPayOrderPath) || errorText.contains(ApiEndpoints.queryPayOrderPath) || errorText.contains(ApiEndpoints.resumePurchasePath) || errorText.contains(ApiEndpoints.paypalVerifyPath));
    }

    /**
     * The result always starts with "?". Example: type "geetest", challenge "c1", gt "g1" and
     * errorCode "200005" give "?captcha_type=geetest&challenge=c1&gt=g1&failed=1". A null model
     * gives "?". An unknown type with code 200001 gives "?&failed=1".
     */
    public final String buildQuery(CaptchaResModel captchaResModel) {
        // Fields are appended as they are, except the image url, which is URL-encoded. If anything
        // throws, the error is logged and the part of the query built so far is returned.
        StringBuilder stringBuilder = new StringBuilder();

        try {
            stringBuilder.append("?");
            if(captchaResModel != null) {
                if(TextUtils.equals("1", captchaResModel.captcha_type)) {
                    stringBuilder.append("captcha_type=").append(captchaResModel.captcha_type).append("&").append("challenge=").append(captchaResModel.challenge).append("&").append("gt=").append(captchaResModel.gt).append("&").append("userid=").append(captchaResModel.gt_user_id).append("&").append("gs=").append(captchaResModel.gs);
                } else if(TextUtils.equals("2", captchaResModel.captcha_type)) {
                    stringBuilder.append("captcha_type=").append(captchaResModel.captcha_type).append("&").append("url=").append(URLEncoder.encode(captchaResModel.url, "UTF-8")).append("&").append("token=").append(captchaResModel.image_token);
                } else if(TextUtils.equals("geetest", captchaResModel.captcha_type)) {
                    stringBuilder.append("captcha_type=").append(captchaResModel.captcha_type).append("&").append("challenge=").append(captchaResModel.challenge).append("&").append("gt=").append(captchaResModel.gt);
                }

                // Codes 200005 and 200001 add failed=1 after whatever the type branch wrote.
                if(TextUtils.equals(errorCode, String.valueOf(200005)) || TextUtils.equals(errorCode, String.valueOf(200001))) {
                    stringBuilder.append("&").append("failed=").append("1");
                }
            }
        } catch (Throwable throwable) {
            logError("web", throwable);
        }

        return stringBuilder.toString();
    }

    public final void loadWebCaptcha(CaptchaResModel captchaResModel) {
        // The bridge and both clients are set before any URL is loaded, so the first page can
        // already call the bridge and its events reach this screen.
        webView.addJavascriptInterface(new CaptchaJsBridge(this, captchaResModel, captchaType), "BiliJsObject");
        webView.setWebViewClient(new CaptchaWebViewClient());
        webView.setWebChromeClient(new CaptchaWebChromeClient());
        resolveCaptchaUrl();
        if(TextUtils.isEmpty(captchaUrl)) {
            onBackPressed();
            return;
        }

        // For example, a captchaUrl of U with a geetest challenge gives
        // U?captcha_type=geetest&challenge=...&gt=....
        String url = captchaUrl + buildQuery(captchaResModel);
        webView.loadUrl(url);
    }

    /**
     * A non-empty error code takes priority over the type. Codes 200005, 200007, 200000 and 200001
     * pick the pay-risk page for payment-path error text and the risk page otherwise, and 200006
     * picks the geetest page. Any other code leaves captchaUrl unchanged. With no code, the pub
     * type picks the risk page and any other non-empty type picks the geetest page.
     */
    public final void resolveCaptchaUrl() {
        if(!TextUtils.isEmpty(errorCode)) {
            if(TextUtils.equals(errorCode, String.valueOf(200005)) || TextUtils.equals(errorCode, String.valueOf(200007)) || TextUtils.equals(errorCode, String.valueOf(200000)) || TextUtils.equals(errorCode, String.valueOf(200001))) {
                if(isRetryableText(errorText)) {
                    captchaUrl = SdkConfigManager.getInstance().getPayRiskVerifyUrl();
                } else {
                    captchaUrl = SdkConfigManager.getInstance().getRiskVerifyUrl();
                }
            } else if(TextUtils.equals(errorCode, String.valueOf(200006))) {
                captchaUrl = SdkConfigManager.getInstance().getGeetestUrl();
            }
        } else if(!TextUtils.isEmpty(captchaType)) {
            if(TextUtils.equals(captchaType, "captcha_initiative_pub")) {
                captchaUrl = SdkConfigManager.getInstance().getRiskVerifyUrl();
            } else {
                captchaUrl = SdkConfigManager.getInstance().getGeetestUrl();
            }
        }

    }

    public final void showErrorLayout() {
        errorShown = true;
        titleLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Called on every page start. Clearing errorShown here is what lets a reload after an error
     * show the page again.
     */
    public final void showLoadingState() {
        try {
            errorShown = false;
            titleLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable throwable) {
            logError("web", throwable);
        }

    }

    public final void showWebLayout() {
        titleLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Both overrides only defer to the superclass; setting this client replaces any chrome client
     * set earlier.
     */
    public class CaptchaWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    }

    public class CaptchaWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            if(!errorShown) {
                showWebLayout();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView and reported as handled, so links
            // never leave the screen for another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            showLoadingState();
        }

        @Override
        public void onReceivedError(final WebView webView, final int i, String s, String s1) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CaptchaActivity.this.webView == null) {
                        return;
                    }
                    logPageEvent("web_captcha", "web", "0", (UserInfoModel)null, "" + i, webView.getUrl());
                    showErrorLayout();
                }
            }, 100L);
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            int sdkInt = Build.VERSION.SDK_INT;
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Logs the primary SSL error code with the page URL before the load is cancelled.
            logPageEvent("web_captcha", "web", "0", (UserInfoModel)null, "" + sslError.getPrimaryError(), webView.getUrl());
            // A page with an invalid certificate is never loaded
            sslErrorHandler.cancel();
            showErrorLayout();
        }
    }
}
