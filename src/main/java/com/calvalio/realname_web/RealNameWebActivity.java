/*
 * Shows the real-name authentication web page inside a sized dialog-like layout and reacts to
 * messages the page sends through a JavaScript bridge. initListener finds the views, initView
 * hides the title pieces, and startBusiness wires the refresh button and loads the page URL with
 * user and game query parameters. The WebViewClient switches between loading, error and content
 * views, with errorShown keeping an error on screen. Bridge messages decide whether to finish the
 * flow, open a login, payment or anti-addiction screen, or report login success. Back presses are
 * ignored, so leaving depends on those messages.
 */
package com.calvalio.realname_web;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;

import copy.google.json.JSON;

import org.json.JSONObject;

/**
 * The router opens this screen by this path; the Autowired fields carry the extras named "model",
 * "order" and "key_from".
 */
@Route(path = "/gsc_realname_auth_web_library/RealNameWebActivity")
public class RealNameWebActivity extends BaseActivity implements JsBridge.JsCallback {
    public WebView webView;
    public RelativeLayout titleLayout;
    public ImageView titleLogo;
    public LinearLayout titleLogoSmall;
    public ImageView titleBack;
    public ImageView titleClose;
    public LinearLayout errorLayout;
    public LinearLayout loadingLayout;
    public RelativeLayout rootLayout;
    /**
     * Set by showErrorState and cleared by showLoadingState; onPageFinished checks it so a
     * finished load does not hide an error view.
     */
    public boolean errorShown = false;
    public TextView refreshButton;

    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "order")
    public OrderReqModel orderReq;
    @Autowired(name = "key_from")
    public String fromPage;

    /**
     * 点击事件监听器
     */
    @Override
    public void onViewClick(View view) {
        // Only the refresh button is handled; it reloads the current page, which goes back through
        // onPageStarted and the loading view.
        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_refresh_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * 处理JavaScript消息
     */
    public final void handleJsMessage(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Type "0" is completion, "1" asks for login, "2" carries a code and message; other
            // types and malformed JSON are dropped silently.
            String type = jsonObject.optString("type");
            if (TextUtils.equals("0", type)) {
                // From payment, with an order present, the whole flow is closed and the
                // anti-addiction payment screen opens with the order and user.
                if (orderReq != null && TextUtils.equals(fromPage, "key_from_pay")) {
                    finishAllActivities();
                    Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity")
                            .withParcelable("key_req", orderReq)
                            .withParcelable("model", userInfo)
                            .navigation();
                } else if (TextUtils.equals(fromPage, "key_from_anti")) {
                    finishAllActivities();
                } else {
                    // userInfo is read without a null check; a null model throws here and the
                    // outer catch discards the message.
                    if (!TextUtils.isEmpty(userInfo.friendly_reminder) && TextUtils.equals(fromPage, "key_from_login")) {
                        finish();
                        Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                                .withParcelable("model", userInfo)
                                .withString("anti_msg", userInfo.friendly_reminder)
                                .withString("anti_type", "anti_remind")
                                .navigation(this);
                    } else {
                        // 执行回调成功
                        callbackLoginSuccess(new JSON().toJson(userInfo));
                    }

                }
            } else if (TextUtils.equals("1", type)) {
                // 跳转到登录界面
                if (TextUtils.equals(fromPage, "key_from_login")) {
                    finishAllActivities();
                    Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
                }
            } else if (TextUtils.equals("2", type)) {
                // getString throws when either field is missing, so both code and message are
                // required for this branch.
                String code = jsonObject.getString("code");
                String message = jsonObject.getString("message");
                // Only code 500051 with a non-empty message opens the anti-addiction screen in ban
                // mode; other codes are ignored.
                if (TextUtils.equals(String.valueOf(500051), code)) {
                    if (!TextUtils.isEmpty(message)) {
                        Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                                .withString("anti_msg", message)
                                .withString("anti_type", "anti_ban")
                                .navigation();
                    }
                }
            }
        } catch (Throwable e) {
            // 忽略解析错误
        }
    }

    @Override
    public int getLayoutResId() {
        // setupLayout runs before the layout id is returned, as a side effect of the base class
        // asking for the layout.
        ViewUtils.setupLayout(context);
        return ResourceUtils.getLayoutId(context, "gsc_activity_realname_web");
    }

    @Override
    public void initView() {
        // These views are assigned in initListener, so initView depends on that having run first.
        titleLogo.setVisibility(View.GONE);
        titleLogoSmall.setVisibility(View.GONE);
        titleBack.setVisibility(View.GONE);
        titleClose.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        rootLayout = findViewById(ResourceUtils.getViewId(context, "gsc_rl_realname_web"));
        titleBack = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        titleClose = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        webView = findViewById(ResourceUtils.getViewId(context, "wv_gsc_realname"));
        titleLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_title"));
        titleLogo = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLogoSmall = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        errorLayout = findViewById(ResourceUtils.getViewId(context, "gsc_ll_c_error"));
        loadingLayout = findViewById(ResourceUtils.getViewId(context, "gsc_ll_c_load"));
        refreshButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh_submit"));
    }

    @Override
    public void startBusiness() {
        refreshButton.setOnClickListener(clickListener);
        // The click listener is attached before the page loads, so the refresh button works as
        // soon as an error view can appear.
        initWebContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fixed dp size depends on orientation, so it is recomputed after each rotation.
        adjustLayoutSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // Clients are detached first so no callbacks reach this finishing activity, then
                // the page is blanked and the view removed from its parent before destroy; any
                // failure is ignored.
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ViewGroup webViewParent = (ViewGroup) webView.getParent();
                webViewParent.removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            // 忽略销毁错误
        }
    }

    /**
     * The back key is swallowed, so the page's bridge messages are the way out.
     */
    @Override
    public void onBackPressed() {
        // Web页面禁用返回键
    }

    /**
     * JavaScript回调处理
     */
    @Override
    public void onJsBradgeCallBack(String message) {
        handleJsMessage(message);
    }

    /**
     * 初始化WebContent
     */
    public final void initWebContent() {
        adjustLayoutSize();
        // Shared WebView setup runs before configureWebView adds the bridge, clients and the first
        // load.
        ViewUtils.setupWebView(webView, this);
        configureWebView();
    }

    /**
     * 配置WebView
     */
    public final void configureWebView() {
        // 添加JavaScript接口
        webView.addJavascriptInterface(new JsBridge(this), "BiliJsObject");
        // 设置WebView客户端
        webView.setWebViewClient(new RealNameWebViewClient());
        webView.setWebChromeClient(new RealNameWebChromeClient());
        // 加载实名认证页面
        webView.loadUrl(AppConfig.getInstance().getRealNameUrl() + buildQueryString());
    }

    /**
     * 调整布局尺寸
     */
    public final void adjustLayoutSize() {
        try {
            int orientation = getResources().getConfiguration().orientation;
            // The cast assumes rootLayout sits in a FrameLayout; any other parent throws and the
            // size is left unchanged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏模式
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                rootLayout.setLayoutParams(params);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏模式
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 446, getResources().getDisplayMetrics());
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                rootLayout.setLayoutParams(params);
            }
        } catch (Throwable e) {
            // 忽略布局调整错误
        }
    }

    /**
     * 构建查询字符串
     */
    public final String buildQueryString() {
        StringBuilder queryBuilder = new StringBuilder();
        // The timestamp is wall-clock milliseconds, added last in the query.
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            // Values are appended without URL encoding; if userInfo is null the exception stops
            // the chain after "uid=", so "?uid=" is returned.
            queryBuilder.append("?")
                    .append("uid=").append(userInfo.uid)
                    .append("&")
                    .append("user_token=").append(userInfo.access_key)
                    .append("&")
                    .append("game_id=").append(UpDataModel.getApp_id())
                    .append("&")
                    .append("merchant_id=").append(UpDataModel.getMerchant_id())
                    .append("&")
                    .append("server_id=").append(UpDataModel.getServer_id())
                    .append("&")
                    .append("timestamp=").append(timestamp);
        } catch (Throwable e) {
            logError("web", e);
        }
        return queryBuilder.toString();
    }

    /**
     * 显示错误状态
     */
    public final void showErrorState() {
        // The null check covers calls after onDestroy, when webView has been cleared.
        if (webView == null) {
            return;
        }
        // The title bar stays visible with the error view, and the WebView is hidden until a
        // reload starts.
        errorShown = true;
        titleLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * 显示加载状态
     */
    public final void showLoadingState() {
        try {
            // Clearing errorShown at each page start lets a reload replace an earlier error view.
            errorShown = false;
            titleLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable e) {
            logError("web", e);
        }
    }

    /**
     * 显示Web内容
     */
    public final void showWebContent() {
        // The title bar is hidden while page content is visible.
        titleLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 自定义WebViewClient
     */
    public class RealNameWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成
            if (!errorShown) {
                // A page that finishes after an error keeps the error view rather than showing the
                // failed content.
                showWebContent();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including redirects within the page, switches back to the loading
            // view.
            showLoadingState();
        }

        @Override
        public void onReceivedError(final WebView webView, final int errorCode, String description, String failingUrl) {
            // 接收到错误
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logPageEvent("web_realname", "web", "0", null, "" + errorCode, webView.getUrl());
                    showErrorState();
                }
            }, 100L);
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(final WebView webView, WebResourceRequest request, final WebResourceResponse response) {
            // Only on API 23 and above. Only 404 and 500 on the main page switch to the error
            // view; other statuses and subresource errors are just logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // isForMainFrame needs API 23, hence the version check; below it HTTP errors are
                // not handled here.
                final boolean isMainFrame = request.isForMainFrame();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logPageEvent("web_realname", "web", "0", null, "" + response.getStatusCode(), webView.getUrl());
                        int statusCode = response.getStatusCode();
                        // Only 404 or 500 on the main frame switches to the error view; other
                        // statuses and subresource errors are only logged.
                        if (isMainFrame && (404 == statusCode || 500 == statusCode)) {
                            showErrorState();
                        }
                    }
                }, 100L);
            }
            super.onReceivedHttpError(webView, request, response);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            logPageEvent("web_realname", "web", "0", null, "" + error.getPrimaryError(), webView.getUrl());
            // 证书校验失败时不继续加载，显示错误页
            handler.cancel();
            // The error view is shown immediately, with no delay, since the load has been
            // cancelled.
            showErrorState();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same-origin links load in this WebView; anything else goes to an external
            // ACTION_VIEW handler, and returning true stops the WebView's own navigation in both
            // cases.
            if (isRealNameOrigin(url)) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (Throwable e) {
                    logError("web", e);
                }
            }
            return true;
        }
    }

    /**
     * 判断URL是否与实名认证页面同源
     */
    private boolean isRealNameOrigin(String url) {
        try {
            Uri base = Uri.parse(AppConfig.getInstance().getRealNameUrl());
            Uri target = Uri.parse(url);
            return base.getScheme() != null && base.getHost() != null
                    && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && base.getHost().equalsIgnoreCase(target.getHost())
                    && base.getPort() == target.getPort();
        } catch (Throwable e) {
            // An unparsable URL counts as a different origin and is sent to the external handler.
            return false;
        }
    }

    /**
     * 自定义WebChromeClient
     */
    public class RealNameWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Both overrides only call the superclass; progress and titles do not change any view
            // here.
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
