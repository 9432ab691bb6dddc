/*
 * Hosts a WebView in a fixed-size card that switches between loading, error and page views, and
 * records how the screen was left. onCreate finds the views by name, binds the close and refresh
 * buttons, configures the WebView and sizes the card. The inner WebClient moves the screen between
 * the three views, and hasError links its callbacks. When the activity is destroyed without
 * finish() having been called, onDestroy saves a message chosen from currentUrl. Subclasses pick
 * the layout and handle the value the page sends back.
 */
package com.base.gsc_agreement_library.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.widget.GSTextView;

import unnamed.CallbackDispatcher;
import unnamed.WebJsObject;
import unnamed.WebValueListener;

public abstract class BaseWebViewActivity extends BaseActivity implements WebValueListener {

    /**
     * Set by showErrorView and cleared by showLoadingView. onPageFinished reads it, so a load that
     * has already reported an error keeps the error view instead of showing the page.
     */
    public boolean hasError = false;
    /**
     * Set by loadUrl, even when no WebView exists yet, and read only by onDestroy.
     */
    public String currentUrl;
    public WebView webView;
    public LinearLayout webContainer;
    public LinearLayout errorLayout;
    public LinearLayout loadingLayout;
    public RelativeLayout closeLayout;
    /**
     * 标记当前的界面正常退出，用来在{@link #onDestroy}中判定是上报用户主动
     * 退出还是非正常关闭协议界面
     */
    public boolean reportEnabled = true;
    public ImageView closeButton;
    public GSTextView refreshButton;

    @Override
    public void finish() {
        super.finish();
        // onDestroy runs later, so it always sees false after a finish() and skips saving a
        // message.
        reportEnabled = false;
    }

    @Override
    public void initListener() {
        // Ids are looked up by name at run time. A name missing from the layout gives a null
        // field, and the listener and setup steps that follow in onCreate then fail.
        refreshButton = findViewById(ResourceUtils.getViewId(this, "tv_gsc_refresh"));

        webView = findViewById(ResourceUtils.getViewId(this, "wv_gsc"));
        errorLayout = findViewById(ResourceUtils.getViewId(this, "gsc_web_load_error"));
        webContainer = findViewById(ResourceUtils.getViewId(this, "base_web_layout"));
        loadingLayout = findViewById(ResourceUtils.getViewId(this, "gsc_ll_load"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gsc_close"));
        closeLayout = findViewById(ResourceUtils.getViewId(context, "rl_close"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the views must be found before the buttons are bound and the WebView
        // is configured, because those steps dereference the fields without checks.
        setContentView(getLayoutResId());

        initListener();

        bindCloseListener();

        bindRefreshListener();

        setupWebView(webView);

        adjustLayoutSize();

    }


    @Override
    public void onDestroy() {
        // For example, a url ending in "?type=1" saves "2", and any other non-empty url saves "3".
        // A null or empty url saves nothing.
        if (reportEnabled && !TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("type=1")) {
                MessageStore.saveAgreementMessage("2", context);
            } else {
                MessageStore.saveAgreementMessage("3", context);
            }
        }
        super.onDestroy();
        if (webView != null) {
            // Loads a blank page and clears cache and history, then detaches the view from its
            // parent before destroy(). Nulling the field makes the later null checks skip work.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void bindCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as a value from the page, but the callback carries an empty
                // string, which lets the receiver tell a close apart from a returned value.
                finish();
                MessageStore.clearAgreementMessage(context);

                Bundle bundle = new Bundle();
                bundle.putString("bundle_web_value", "");
                CallbackDispatcher.getInstance().getCallback().onCallback("cb_web", bundle);
            }
        });
    }

    public final void bindRefreshListener() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // webView is null after onDestroy, so a late click does nothing.
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    /**
     * Fixes the card at 490 by 310 dp, with the longer side along the screen's longer axis. Other
     * orientation values leave the size unchanged. Any throwable, such as from layout params that
     * are not FrameLayout params, is swallowed and the size stays as it was.
     */
    public void adjustLayoutSize() {
        try {
            int orientation = getResources().getConfiguration().orientation;
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // applyDimension multiplies dp by the display density and the cast truncates. At
                // density 2.0 this gives 980 by 620 px.
                linearParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
                webContainer.setLayoutParams(linearParams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
                linearParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
                webContainer.setLayoutParams(linearParams);
            }
        } catch (Throwable e) {
        }
    }

    public final void showErrorView() {
        // A delayed error task that runs after onDestroy finds webView null and returns here
        // without touching the views.
        if (webView == null) {
            return;
        }
        // Unlike the other two view states, this one keeps the close row visible, so the user can
        // leave through the close button after a failure.
        hasError = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        closeLayout.setVisibility(View.VISIBLE);
    }

    public final void showLoadingView() {
        // Called from onPageStarted, which runs during setup before every field may be checked, so
        // failures are swallowed and the views stay as they were.
        try {
            hasError = false;
            closeLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable e) {
        }
    }

    public final void showWebView() {
        closeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * The URL is recorded before the null check, so onDestroy can still report on it when there is
     * no WebView.
     */
    public void loadUrl(String url) {
        currentUrl = url;
        if (this.webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Enables JavaScript and DOM and database storage, hides the zoom buttons while keeping pinch
     * zoom, and allows mixed content in compatibility mode. It then installs the state-switching
     * client and the page's bridge.
     */
    public void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebClient());
        // WebJsObject gets this activity, which implements WebValueListener. Pages reach it
        // through the given name.
        webView.addJavascriptInterface(new WebJsObject(this),
                "BiliJsObject");

        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These are interfaces that some older platform WebViews add by themselves, and
            // removing them leaves only the bridge added above.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        configureZoom(webView, webSettings);
    }

    /**
     * Picks a default zoom from the density bucket, where high, xhigh and TV give FAR, low gives
     * CLOSE, and medium or any other value gives MEDIUM. It then fixes text zoom at 100% and sets
     * an initial scale from the screen width.
     */
    public final void configureZoom(WebView webView, WebSettings webSettings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        try {
            // The width is in pixels and the scale in percent. For example, a width of 600 fails
            // the 650 test, passes the 520 test and gives 160. Any error leaves the WebView's
            // default scale.
            int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            if (width > 650) {
                webView.setInitialScale(190);
            } else if (width > 520) {
                webView.setInitialScale(160);
            } else if (width > 450) {
                webView.setInitialScale(140);
            } else if (width > 300) {
                webView.setInitialScale(120);
            } else {
                webView.setInitialScale(100);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onWebValue(String value) {
    }

    public final void logWebError(String tag, String url, String description,
                                  String errorCode) {
    }

    /**
     * Drives the view state: a page start shows loading, a finish shows the page unless an error
     * was flagged, and the error callbacks below show the error view.
     */
    public class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!hasError) {
                showWebView();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingView();
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
            // The error view appears 100 ms later on a Handler tied to this thread's looper.
            // hasError is set only then, so a finish that arrives inside that delay can briefly
            // show the page before the error view replaces it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    logWebError("Agreement_onReceivedError", failingUrl,
                            description, String.valueOf(errorCode));
                    showErrorView();
                }
            }, 100);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(final WebView view,
                                        WebResourceRequest request, final WebResourceResponse errorResponse) {
            // Runs only on API 23 and up. Statuses other than 404 and 500 leave the page shown.
            // This callback also fires for subresources, which are ignored so only the main page
            // can bring up the error view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int status = errorResponse.getStatusCode();
                        logWebError("Agreement_onReceivedHttpError", view
                                .getUrl(), "", String.valueOf(errorResponse
                                .getStatusCode()));
                        if (404 == status || 500 == status) {
                            showErrorView();
                        }
                    }
                }, 100);
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // certificate errors never let the page load
            try {
                // For any primary error other than SSL_INVALID: when the app config flag is on,
                // only the error view is shown and the handler is left untouched; otherwise the
                // request is cancelled first. An exception in this block also cancels the request.
                if (error.getPrimaryError() != SslError.SSL_INVALID) {
                    if (AppConfig.getInstance().isHttpsErrorIntercept()) {
                        showErrorView();
                        return;
                    } else {
                        handler.cancel();
                        showErrorView();
                        return;
                    }
                }
            } catch (Throwable e1) {
                handler.cancel();
                showErrorView();
                return;
            }
            // Only SSL_INVALID reaches this line. It goes to the default handling, then the error
            // view, then the log hook.
            super.onReceivedSslError(view, handler, error);
            showErrorView();
            logWebError("Agreement_onReceivedSslError", view.getUrl(), "",
                    String.valueOf(error.getPrimaryError()));
        }
    }
}
