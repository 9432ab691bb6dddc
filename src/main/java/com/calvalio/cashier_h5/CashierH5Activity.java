/*
 * Runs a payment checkout screen: once a logged-in user is confirmed, it asks the presenter to
 * create an order, then loads the returned cashier page in a WebView, adding flags that describe
 * what the device supports. The WebViewClient intercepts special URLs from that page and hands off
 * to the Alipay SDK, the WeChat SDK, a PayPal helper or a redirect page. A JavaScript bridge named
 * android also receives Alipay parameters and PayPal results. Outcomes are confirmed by querying
 * the order, retried after a delay while counters allow, and every path ends in logging, an event
 * report and a callback to the caller. Fields set at order creation (orderNo, host, requestId) and
 * return flags read in onPause, onResume and onRestart tie these stages together.
 */
package com.calvalio.cashier_h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.obratix.android.model.PaypalOrderInfo;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.base.utils.WebViewUtils;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.HeePayModel;
import com.calvalio.cashier_h5.model.PayResultModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;
import com.calvalio.cashier_h5.model.WeiPayModel;
import com.calvalio.cashier_h5.mvp.CashierPresenter;
import com.calvalio.cashier_h5.mvp.CashierView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.ToastHelper;

/**
 * Registered under a router path so other modules can open it by name. Network work goes through
 * CashierPresenter, and replies come back through the CashierView methods implemented below.
 */
@Route(path = "/gsc_cashier_h5_library/CashierH5Activity")
public class CashierH5Activity extends BaseActivity<CashierPresenter> implements
        CashierView {
    public ImageView closeView;
    public WebView webView;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public TextView refreshView;
    public IWXAPI wxApi;

    /**
     * Order request injected by the router from the key_req extra. getOrderIdentifier and logging
     * read it directly, so it must be present when a result is delivered.
     */
    @Autowired(name = "key_req")
    public OrderReqModel orderReq;
    /**
     * Injected user; when it is null, checkLogin falls back to the last stored login before
     * deciding whether to continue.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    /**
     * Set by showErrorLayout and cleared by showLoading3. While it is true, onPageFinished leaves
     * the error layout visible instead of revealing the WebView.
     */
    public boolean isShowNetWorkError = false;
    /**
     * Progress dialog shown while delayed order re-queries are pending. It is created in
     * initWebView, so it stays null when the login check fails, and the retry methods test it for
     * null before use.
     */
    public LoadProgressDialog loadingDialog2;
    /**
     * Replaced by a fresh instance in registerPayReceiver. onDestroy unregisters whatever instance
     * is held here at that time.
     */
    public ReceiveBroadCast payReceiver = new ReceiveBroadCast();
    public String orderNo;     //订单号
    /**
     * Filled from the cashier URL in onOrderCreated and passed to every PaypalHelper call and
     * saved PayPal order.
     */
    public String host;        //跳转地址
    /**
     * Remaining delayed re-queries on the Alipay path in onPayFailed. Both counters start at
     * AppConfig's retry count in initWebView and only ever decrease.
     */
    public int orderFailRequestCount;
    /**
     * Remaining delayed re-queries on the WeChat path in onPayError, used up by codes 7004 and
     * 7002.
     */
    public int queryOrderFailRequestCount;
    /**
     * Created when the activity is constructed, which happens on the main thread, so retry and
     * return-query tasks posted here run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Server request id taken from the order creation reply, success or failure. It is attached to
     * every logPayEvent and stays empty until that reply arrives.
     */
    public String requestId = "";

    @Override
    public int getLayoutResId() {
        // WebView utilities are initialised as a side effect of supplying the layout id.
        WebViewUtils.init(context);
        return ResourceUtils.getLayoutId(context, "gsc_activity_cashier_h5");
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initListener() {
        // Views are found by resource name through ResourceUtils. onViewClick compares clicked ids
        // against lookups of the same names, so a renamed resource must be changed in both places.
        closeView = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_cashier_h5_close"));
        webView = (WebView) findViewById(ResourceUtils.getViewId(context, "wb_gsc_cashier_h5"));
        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "gsc_ll_cashier_h5_load"));
        errorLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "gsc_ll_cashier_h5_error"));
        refreshView = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_refresh_cashier_h5_submit"));
    }

    @Override
    public void afterInitViews() {
        // The presenter must exist before checkLogin reaches initWebView, which calls submitOrder
        // on it.
        presenter = new CashierPresenter();
        presenter.attachView(this);
    }

    @Override
    public void startBusiness() {
        closeView.setOnClickListener(onClickListener);
        refreshView.setOnClickListener(onClickListener);
        checkLogin();
    }

    @Override
    public void initView() {
    }

    /**
     * Uses the injected user, or else the last stored login. A user missing uid or access_key
     * counts as logged out: the check is logged with result 0, and a dialog is shown whose only
     * button ends with a cancel callback. Otherwise the user is published to UpDataModel, and
     * WebView setup and order submission begin.
     */
    public final void checkLogin() {
        if (userInfo == null) {
            userInfo = UserDao.getInstance(context).getLastLoginUser();
        }

        if (userInfo == null || TextUtils.isEmpty(userInfo.uid) || TextUtils.isEmpty(userInfo.access_key)) {
            BaseActivity.logPayEvent("check_login", "0", null, "0", "", "0", "", "", "", "", "", orderReq, requestId);
            showNoLoginDialog();
        } else {
            BaseActivity.logPayEvent("check_login", "1", userInfo, "0", "", "0", "", "", "", "", "", orderReq, requestId);
            UpDataModel.setInfo(userInfo);
            initWebView();
        }
    }

    public final void initWebView() {
        // Created before the order is submitted, so that the retry paths in onPayFailed and
        // onPayError can show it.
        loadingDialog2 = new LoadProgressDialog(this, false);
        // Registered only after a successful login check, so the wei_pay broadcast is listened for
        // only when an order can exist.
        registerPayReceiver();
        // Both budgets start at the same configured count. For example, a count of 3 allows three
        // delayed re-queries per channel before failure is reported.
        orderFailRequestCount = queryOrderFailRequestCount = AppConfig.getInstance().getRetryCount();
        //初始化webveiw的一些基础属性
        WebViewUtils.setup(webView, this);
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayWebChromeClient());

        // Exposed to page JavaScript under the name android. startPaySdk acts only when payType is
        // alipay and ignores code. finishWithResult handles a PayPal result as JSON text.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void startPaySdk(String payType, String code, String params) {
                if (payType.equals("alipay")) {         //第三方支付  支付宝支付
                    payWithAlipay(params);
                }
            }

            @JavascriptInterface
            public void finishWithResult(final String result) {
                // Bridge methods are invoked on a WebView background thread, so result handling
                // moves to the UI thread before it touches the activity.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Logging sits in its own try so that a failure there cannot stop the
                        // result from being handled.
                        try {
                            BaseActivity.logPayEvent("result_pay", "1", userInfo, "6666", "paypal支付", "0", "" + result, "quick_paypal", "", "", orderNo, orderReq, requestId);
                        } catch (Throwable e) {
                        }
                        // Reporting is reached only for {"type":"1","state":"1","data":{...}}. For
                        // example, {"type":"1","state":"0"} fails with jsonInfo state_is_not_1,
                        // and malformed JSON fails with the parser's message. Every failure here
                        // uses code 5400, which onPayFailed never retries, so it ends the payment
                        // at once.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("type");
                                String state = jsonObject.optString("state");
                                JSONObject jSONObject = jsonObject.optJSONObject("data");
                                if (TextUtils.equals("1", type)) {
                                    if (TextUtils.equals("1", state)) {
                                        if (jSONObject != null) {
                                            String orderId = jSONObject.optString("orderId");
                                            String rechargeOrderNo = jSONObject.optString("rechargeOrderNo");
                                            String status = jSONObject.optString("status");
                                            // Reporting the PayPal order to the server is
                                            // delegated to PaypalHelper, together with the host
                                            // taken from the cashier URL.
                                            PaypalHelper.reportPaymentOrder(host, CashierH5Activity.this, orderId, rechargeOrderNo);
                                        } else {
                                            onPayFailed("paypal支付失败", 5400, "data_is_null", 0, "quick_paypal");
                                        }
                                    } else {
                                        onPayFailed("paypal支付失败", 5400, "state_is_not_1", 0, "quick_paypal");
                                    }
                                } else {
                                    onPayFailed("paypal支付失败", 5400, "type_is_not_1", 0, "quick_paypal");
                                }
                            } catch (Throwable e) {
                                onPayFailed("paypal支付失败", 5400, "" + e.getMessage(), 0, "quick_paypal");
                            }
                        } else {
                            onPayFailed("paypal支付失败", 5400, "json_is_not_1", 0, "quick_paypal");
                        }
                    }
                });
            }
        }, "android");

        // The order attempt is logged before submission. The presenter's reply is handled by
        // onOrderCreated or onOrderError.
        BaseActivity.logPayEvent("add_order", "1", userInfo, "0", "", "0", "", "", "", "", "", orderReq, requestId);

        presenter.submitOrder(orderReq, userInfo);
    }


    /**
     * Loading, error and page are exclusive states: each of these three methods makes one visible
     * and hides the other two.
     */
    public final void showWebView() {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs at every page start and clears the error flag, so a reload after an error can show the
     * page again. Failures are logged rather than thrown.
     */
    public final void showLoading3() {
        try {
            isShowNetWorkError = false;
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } catch (Throwable e) {
            logError("web", e);
        }
    }


    public final void showErrorLayout() {
        isShowNetWorkError = true;
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Builds and registers a WeChat API client with the app id received for the order and stores
     * it in wxApi, where payWechat reuses it. The boolean is sent to the cashier page as
     * isSupportWechat.
     */
    public final boolean isWxAppInstall() {
        wxApi = WXAPIFactory.createWXAPI(CashierH5Activity.this, UpDataModel.wxappid);
        wxApi.registerApp(UpDataModel.wxappid);
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    /**
     * Copies the parsed URL fields into a WeChat PayReq, using the fixed package value Sign=WXPay,
     * and sends it. If WeChat is missing or too old, only a toast appears and no failure callback
     * runs. Exceptions are swallowed, and the method returns true on every path, so the WebView
     * always treats the URL as handled.
     */
    public final boolean payWechat(WeiPayModel payReq) {
        try {
            // The order's app id replaces the shared one. wxApi is rebuilt only when it is null,
            // so a client already created by isWxAppInstall is kept.
            UpDataModel.wxappid = payReq.getAppid();
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(CashierH5Activity.this, payReq.getAppid());
                wxApi.registerApp(payReq.getAppid());
            }
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "未安装微信无法进行微信支付", Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(this, "您的微信版本不支持微信支付", Toast.LENGTH_SHORT).show();
            } else {
                PayReq weixinPayReq = new PayReq();
                weixinPayReq.appId = payReq.getAppid();
                weixinPayReq.partnerId = payReq.getPartnerid();
                weixinPayReq.prepayId = payReq.getPrepayid();
                weixinPayReq.nonceStr = payReq.getNoncestr();
                weixinPayReq.timeStamp = payReq.getTimestamp();
                weixinPayReq.packageValue = "Sign=WXPay";
                weixinPayReq.sign = payReq.getSign();
                wxApi.sendReq(weixinPayReq);
            }
        } catch (Throwable t) {

        }
        return true;
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a ThreadUtils worker and its
     * outcome is posted back to the UI thread. Returns true so shouldOverrideUrlLoading can return
     * it directly.
     */
    public final boolean payWithAlipay(final String orderInfo) {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // A null result map is replaced by an empty one, so PayResultModel always
                    // receives a map.
                    final Map<String, String> info = (result == null ? new HashMap<String, String>() : result);
                    CashierH5Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayResultModel payResult = new PayResultModel(info);
                            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                            String resultStatus = payResult.getResultStatus();
                            // Only status 9000 is accepted without a server check. Any other
                            // status is settled by querying the order with payMethod 1, whose
                            // reply is handled by onQuerySuccess or onQueryError.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                finishAlipayPay("quickpay_alipay");
                            } else {
                                presenter.queryOrder(orderNo, "1", userInfo);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    CashierH5Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // SDK exceptions use code 5502, which onPayFailed never retries.
                            onPayFailed("支付宝内部异常", 5502, e.getMessage(), 0, "quickpay_alipay");
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * The raw name=value pieces from the PayPal URL go to PaypalHelper, and its boolean becomes
     * the return value of shouldOverrideUrlLoading.
     */
    public final boolean payPaypalParams(String[] params) {
        return PaypalHelper.startPayment(params, this);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_cashier_h5_close")) {
            confirmCancel();
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_refresh_cashier_h5_submit")) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Modal dialog. The confirm button reports a close event and fails with code 5600, which is
     * not retried and ends through callbackPayWithMsg. The other button only dismisses the dialog.
     */
    public final void confirmCancel() {
        CommonDialog.create(context, ResourceUtils.getLayoutId(context, "gsc_dialog_cashier_cancel"))
                .cancelable(false)
                .setOnClickListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int id) {
                        if (id == ResourceUtils.getViewId(context, "tv_gs_dialog_cancel_submit")) {
                            dialog.cancel();
                            reportPayEvent("close", true, "", "");
                            onPayFailed("用户取消交易", 5600, "", 0, "no_payment_method");
                        } else if (id == ResourceUtils.getViewId(context, "tv_gs_dialog_cancel_cancel")) {
                            dialog.cancel();
                        }
                    }
                }, ResourceUtils.getViewId(context, "tv_gs_dialog_cancel_submit"), ResourceUtils.getViewId(context, "tv_gs_dialog_cancel_cancel"));
    }

    /**
     * Failure sink for the Alipay-side flows. Code 7002 with budget left shows the dialog and
     * re-queries after the configured delay, decrementing the budget inside the delayed task. For
     * example, with a budget of 2, the third consecutive 7002 reports failure. Any other code, or
     * an empty budget, hides the dialog, logs result 0, reports pay_result 2 and returns msg
     * through callbackPayWithMsg. Returns true so URL handlers can return it directly.
     */
    public boolean onPayFailed(String msg, int code, String jsonInfo, int platformCode, String payMethod) {
        if (loadingDialog2 != null && !loadingDialog2.isShowing()) {
            loadingDialog2.show();
        }
        if (code == 7002 && orderFailRequestCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderFailRequestCount--;
                    presenter.queryOrder(orderNo, "1", userInfo);
                }
            }, AppConfig.getInstance().getQueryOrderDelay());
        } else {
            if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            BaseActivity.logPayEvent("result_pay", "0", userInfo, code + "", msg, platformCode + "", jsonInfo, payMethod, "", "", orderNo, orderReq, requestId);
            reportPayResult("0", payMethod);

            callbackPayWithMsg(msg);
        }
        return true;
    }

    /**
     * Stores orderNo, requestId, host and the WeChat app id that later steps rely on, then builds
     * the page URL. For example, a cashier_url ending in ?a=1 becomes
     * ...?a=1&supportSdk=alipay&version=<sdk version>&isSupportWechat=false&accessKey=<key>. The
     * extra fields are appended with &, so the server URL is expected to already carry a query
     * string.
     */
    @Override
    public void onOrderCreated(AddOrderResModel m) {
        requestId = m.requestId;
        orderNo = m.order_no;
        UpDataModel.wxappid = m.wx_appid;
        String cashier_url = m.cashier_url;
        host = CommonTools.getHost(m.cashier_url);
        boolean isWechatAppInstall = false;
        // Installation is probed only when the order carries a WeChat app id; otherwise the page
        // is told false.
        if (!TextUtils.isEmpty(UpDataModel.wxappid)) {
            isWechatAppInstall = isWxAppInstall();
        }
        BaseActivity.logPayEvent("result_order", "1", userInfo, "1", "add_order_success", m.code, m.message, "", "", "", orderNo, orderReq, requestId);
        cashier_url = cashier_url + "&supportSdk=alipay" + "&version=" + UpDataModel.getSdk_ver() + "&isSupportWechat=" + isWechatAppInstall;
        cashier_url += "&accessKey=" + userInfo.access_key;
        webView.loadUrl(cashier_url);
    }

    @Override
    public void onOrderError(AddOrderResModel m, boolean onlyMessage) {
        requestId = m.requestId;
        BaseActivity.logPayEvent("result_order", "0", userInfo, "0", "add_order_failed", m.code, m.custom_message, "", "", "", "", orderReq, requestId);
        // Codes are compared as strings, so m.code must match exactly, for example "-15".
        if (TextUtils.equals(String.valueOf(-15), m.code)) {
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity").withParcelable("order", orderReq)
                    .withString("key_from", "key_from_pay").navigation(this);
            finishPage();
        } else if (TextUtils.equals(String.valueOf(200003), m.code)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity").withParcelable("model", userInfo)
                    .withParcelable("order", orderReq).withString("key_from", "key_from_pay").navigation(this);
            finishPage();
        } else if (TextUtils.equals(String.valueOf(-410), m.code)) {
            Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity").withString("message", m.message)
                    .navigation(this);
            finishPage();
        } else if (onlyMessage) {
            callbackPayWithMsg(m.message);
        } else {
            callbackPay(m.code, m.message);
        }
    }

    @Override
    public void onQuerySuccess(QueryOrderResModel m, String payMethod) {
        if (TextUtils.equals("1", payMethod)) {  //支付宝查询
            if (TextUtils.equals("1", m.pay_status)) {
                finishAlipayPay("quickpay_alipay");
            } else if (TextUtils.equals("0", m.pay_status)) {
                //支付宝未支付，继续查询
                onPayFailed("支付宝交易失败", 7002, "", 0, "quickpay_alipay");
            } else if (TextUtils.equals("2", m.pay_status)) {
                onPayFailed("支付宝交易失败", 5500, "", 2, "quickpay_alipay");
            } else {
                try {
                    int code = Integer.valueOf(m.pay_status);
                    onPayFailed("支付宝交易失败", 5500, "", code, "quickpay_alipay");
                } catch (Throwable t) {
                    onPayFailed("支付宝交易失败", 5500, "", -1, "quickpay_alipay");
                }
            }
        } else if (TextUtils.equals("2", payMethod)) {   //微信
            if (TextUtils.equals("1", m.pay_status)) {
                finishWechatPay("quickpay_wechat");
            } else if (TextUtils.equals("0", m.pay_status)) {
                onPayError("微信未支付", 7002, "", 0, "quickpay_wechat");
            } else if (TextUtils.equals("2", m.pay_status)) {
                onPayError("微信未支付", 5300, "", 2, "quickpay_wechat");
            } else {
                try {
                    int code = Integer.valueOf(m.pay_status);
                    onPayError("微信未支付", 5300, "", code, "quickpay_wechat");
                } catch (Throwable t) {
                    onPayError("微信未支付", 5300, "", -1, "quickpay_wechat");
                }
            }
        }
    }

    @Override
    public void onQueryError(QueryOrderResModel m, String payMethod) {
        if (TextUtils.equals("1", payMethod)) {  //支付宝查询
            try {
                int code = Integer.valueOf(m.code);
                onPayFailed("查单失败", 7004, m.custom_message, code, "quickpay_alipay");
            } catch (Throwable t) {
                onPayFailed("查单失败", 7004, m.custom_message, -1, "quickpay_alipay");
            }
        } else if (TextUtils.equals("2", payMethod)) {   //微信
            try {
                int code = Integer.valueOf(m.code);
                onPayError("查单失败", 7004, m.custom_message, code, "quickpay_wechat");
            } catch (Throwable t) {
                onPayError("查单失败", 7004, m.custom_message, -1, "quickpay_wechat");
            }
        }
    }

    @Override
    public void onPaypalError(PaypalResModel m, String orderid) {
        try {
            onPayFailedDetailed(orderid, "paypal支付失败", 5400, m.custom_message, Integer.valueOf(m.code), "quick_paypal");
        } catch (Throwable t) {
            onPayFailedDetailed(orderid, "paypal支付失败", 5400, m.custom_message, -1, "quick_paypal");
        }
    }

    @Override
    public void onPaypalSuccess(PaypalResModel m, String out_trade_no, String paymentId) {
        try {
            PaypalOrderInfo paypalOrder = new PaypalOrderInfo(paymentId, out_trade_no);
            paypalOrder.setHost(host);
            if (TextUtils.equals("3", m.paypal_status) || TextUtils.equals("4", m.paypal_status)) {
                PaypalHelper.paypalManager.saveOrder(paypalOrder);
            } else {
                PaypalHelper.paypalManager.removeOrder(paypalOrder);
            }
        } catch (Throwable e) {
        }
        if (TextUtils.equals("2", m.paypal_status)) {
            onPaySuccess(out_trade_no, paymentId, "quick_paypal");
        } else if (TextUtils.equals("1", m.paypal_status)) {
            onPayFailedDetailed(out_trade_no, "paypal支付失败", 5400, "", 1, "quick_paypal");
        } else if (TextUtils.equals("3", m.paypal_status)) {
            onPayFailedDetailed(out_trade_no, "paypal支付失败", 5400, "", 3, "quick_paypal");
        } else if (TextUtils.equals("4", m.paypal_status)) {
            onPayFailedDetailed(out_trade_no, "paypal支付失败", 5400, "", 4, "quick_paypal");
        } else {
            onPayFailedDetailed(out_trade_no, "paypal支付失败", 5400, "", 0, "quick_paypal");
        }

    }

    /**
     * Success path for PayPal: logs the PayPal order and payment ids, reports pay_result 1, and
     * sends code 0 with the order identifier and orderNo.
     */
    public void onPaySuccess(String orderid, String paymentId, String payMethod) {
        BaseActivity.logPayEvent("result_pay", "1", userInfo, "0", "", "0", "", payMethod, orderid, paymentId, orderNo, orderReq, requestId);
        reportPayResult("1", payMethod);
        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOrderIdentifier(), orderNo);
        sendPayCallback(callBackModel);
    }

    /**
     * WeChat counterpart of onPayFailed. Codes 7004 and 7002 re-query with payMethod 2 while
     * queryOrderFailRequestCount lasts. Once the budget runs out, or for any other code, it logs
     * and reports the failure. finishWithCallback then returns 7004 for a query failure and 1000
     * for everything else.
     */
    public void onPayError(String msg, int code, String jsonInfo, int platformCode, String payMethod) {
        if (loadingDialog2 != null && !loadingDialog2.isShowing()) {
            loadingDialog2.show();
        }
        if ((code == 7004 || code == 7002) && queryOrderFailRequestCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryOrderFailRequestCount--;
                    presenter.queryOrder(orderNo, "2", userInfo);
                }
            }, AppConfig.getInstance().getQueryOrderDelay());
        } else {
            if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            BaseActivity.logPayEvent("result_pay", "0", userInfo, code + "", msg, platformCode + "", jsonInfo, payMethod, "", "", orderNo, orderReq, requestId);
            reportPayResult("0", payMethod);

            CallBackModel callBackModel;
            if (code == 7004) {
                callBackModel = new CallBackModel("7004", msg, getOrderIdentifier());
            } else {
                callBackModel = new CallBackModel("1000", msg, getOrderIdentifier());
            }
            finishWithCallback(callBackModel);
        }
    }

    /**
     * Same final steps as onPayFailed, without retry or dialog handling, and it also logs the
     * PayPal order id.
     */
    public void onPayFailedDetailed(String orderid, String msg, int code, String jsonInfo, int platformCode, String payMethod) {
        BaseActivity.logPayEvent("result_pay", "0", userInfo, code + "", msg, platformCode + "", jsonInfo, payMethod, orderid, "", orderNo, orderReq, requestId);
        reportPayResult("0", payMethod);

        callbackPayWithMsg(msg);
    }

    /**
     * Shared success path for Alipay and bilipayment. Returns true so shouldOverrideUrlLoading can
     * return it directly.
     */
    public boolean finishAlipayPay(String payMethod) {
        BaseActivity.logPayEvent("result_pay", "1", userInfo, "0", "", "0", "", payMethod, "", "", orderNo, orderReq, requestId);
        reportPayResult("1", payMethod);

        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOrderIdentifier(), orderNo);
        sendPayCallback(callBackModel);
        return true;
    }

    public void finishWechatPay(String payMethod) {
        BaseActivity.logPayEvent("result_pay", "1", userInfo, "0", "", "0", "", payMethod, "", "", orderNo, orderReq, requestId);
        reportPayResult("1", payMethod);

        CallBackModel callBackModel = new CallBackModel("0", "支付成功", getOrderIdentifier(), orderNo);
        sendPayCallback(callBackModel);
    }

    /**
     * Shows the base loading indicator for 1500 ms on the main looper, then lets callbackPay
     * deliver the code and message.
     */
    public final void finishWithCallback(final CallBackModel m) {
        showLoading();
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                callbackPay(m.code, m.msg);
            }
        }, 1500);
    }

    /**
     * Replaces JavaScript alert and confirm with native dialogs. Both methods return true, telling
     * the WebView the page's dialog has been handled. No dialog is shown while the activity is
     * finishing.
     */
    public class PayWebChromeClient extends WebChromeClient {


        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (context != null
                    && !((CashierH5Activity) context).isFinishing()) {
                AlertDialog.Builder b2 = new AlertDialog.Builder(context)
                        .setTitle("温馨提示").setMessage(message)
                        .setPositiveButton("确定", new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }

                        });
                // Not cancelable, so the page resumes only through the button, which confirms the
                // JsResult.
                b2.setCancelable(false);
                b2.create();
                b2.show();
            }

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (context != null
                    && !((CashierH5Activity) context).isFinishing()) {
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setTitle("温馨提示");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                // Cancel is placed in the neutral slot and answers the page's confirm with false
                // through result.cancel().
                b.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                b.setCancelable(false);
                b.create();
                b.show();
            }


            return true;
        }
    }

    /**
     * Routes the pseudo-URLs the cashier page navigates to. Each recognised prefix reports the
     * chosen pay type, sets the return flags and starts that channel. Returning true stops the
     * WebView from loading the URL itself, and unrecognised URLs fall through to the default
     * handling.
     */
    public class PayWebViewClient extends WebViewClient {
        /**
         * First URL seen by shouldOverrideUrlLoading; it is tracked only when the app id is 11.
         */
        public String mLastferrer = null;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For app id 11, a navigation that repeats the first overridden URL (compared ignoring
            // case) triggers onBackPressed instead of loading.
            if (UpDataModel.getApp_id().equalsIgnoreCase("11")) {
                if (mLastferrer == null) {
                    mLastferrer = url;
                } else if (mLastferrer.equalsIgnoreCase(url)) {
                    onBackPressed();
                    return true;
                }
            }
            //正常情况的跳转
            Uri uri = null;
            // Result URL from the bilipayment flow. A path containing success completes like
            // Alipay. Any other path fails with code 5200, using the error_msg query value as
            // message, and is not retried.
            if (url.startsWith("http://bilipaymentresult")) {                     //BM卡支付回调
                reportPayEvent("choose_pay_type", true, getPayTypeCode("bilipayment"), "");
                resetFlags();
                uri = Uri.parse(url);

                if (uri.getPath() != null && uri.getPath().contains("success")) {
                    //支付成功
                    return finishAlipayPay("bilipayment");
                } else if (uri.getPath() != null && uri.getPath().contains("failure")) {
                    //错误回调
                    return onPayFailed(uri.getQueryParameter("error_msg"), 5200, "", 0, "bilipayment");
                } else {
                    return onPayFailed(uri.getQueryParameter("error_msg"), 5200, "", 0, "bilipayment");
                }
            }

            // A weixin: URL is opened only after a heepay or WeChat H5 flow has set its flag, and
            // only once per flow. After heepay it sets isBilipayReturning, after WeChat H5 it sets
            // isWechatH5Returning, and onPause and onResume use those two flags to query the order
            // on return. If no app handles the URL, the flow ends with onPayError code 5300.
            if (url.startsWith("weixin:")) {     //微信  wap支付
                try {
                    if (isAlipayReturning && !isBilipayReturning) {
                        isBilipayReturning = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (isWechatReturning && !isWechatH5Returning) {
                        isWechatH5Returning = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (ActivityNotFoundException e1) {
                    ToastHelper.show("请检查是否安装新版客户端");
                    onPayError("请检查是否安装新版客户端", 5300, "数组为0", 0, "quickpay_wechat");
                }
                return true;
            } else if (url.startsWith("http://quickpay_wechat/")) {            //微信支付
                reportPayEvent("choose_pay_type", true, getPayTypeCode("quickpay_wechat"), "");
                markReloadPending();

                String paramString = url.replace("http://quickpay_wechat/", "");
                String params[] = paramString.split("&");
                if (params.length == 0) {

                    return onPayFailed("微信支付失败", 5300, "数组为0", 0, "quickpay_wechat");
                } else {
                    WeiPayModel weiPayModel = new WeiPayModel();
                    // Each piece is matched by substring in this order, then the key name and
                    // every '=' are removed. For example, "noncestr=abc" sets noncestr to abc. A
                    // piece is assigned to the first key name it contains.
                    for (String str : params) {
                        if (str.contains("appid")) {
                            str = str.replace("appid", "");
                            str = str.replace("=", "");
                            weiPayModel.setAppid(str);

                        } else if (str.contains("noncestr")) {
                            str = str.replace("noncestr", "");
                            str = str.replace("=", "");
                            weiPayModel.setNoncestr(str);
                        } else if (str.contains("partnerid")) {
                            str = str.replace("partnerid", "");
                            str = str.replace("=", "");
                            weiPayModel.setPartnerid(str);
                        } else if (str.contains("prepayid")) {
                            str = str.replace("prepayid", "");
                            str = str.replace("=", "");
                            weiPayModel.setPrepayid(str);
                        } else if (str.contains("sign")) {
                            str = str.replace("sign", "");
                            str = str.replace("=", "");
                            weiPayModel.setSign(str);
                        } else if (str.contains("timestamp")) {
                            str = str.replace("timestamp", "");
                            str = str.replace("=", "");
                            weiPayModel.setTimestamp(str);
                        }
                    }
                    // All seven fields must be non-empty, or the payment fails with code 5300
                    // before the WeChat SDK is called.
                    if (TextUtils.isEmpty(weiPayModel.getAppid()) || TextUtils.isEmpty(weiPayModel.getPackageStr())
                            || TextUtils.isEmpty(weiPayModel.getNoncestr()) || TextUtils.isEmpty(weiPayModel.getPartnerid())
                            || TextUtils.isEmpty(weiPayModel.getTimestamp()) || TextUtils.isEmpty(weiPayModel.getPrepayid())
                            || TextUtils.isEmpty(weiPayModel.getSign())) {
                        return onPayFailed("微信支付失败", 5300, "参数为空", 0, "quickpay_wechat");
                    } else {
                        return payWechat(weiPayModel);
                    }
                }

            } else if (url.startsWith("http://quickpay_paypal/")) {         //paypal支付
                reportPayEvent("choose_pay_type", true, getPayTypeCode("quick_paypal"), "");
                resetFlags();
                String paramString = url.replace("http://quickpay_paypal/", "");
                String params[] = paramString.split("&");
                if (params.length == 0) {
                    return onPayFailed("paypal支付失败", 5400, "数组为0", 0, "quick_paypal");
                } else {
                    return payPaypalParams(params);
                }
            } else if (url.startsWith("http://quickpay_alipay/?")) {       //支付宝支付
                reportPayEvent("choose_pay_type", true, getPayTypeCode("quickpay_alipay"), "");
                resetFlags();
                String paramString = url.replace("http://quickpay_alipay/?", "");
                if (android.os.Build.VERSION.SDK_INT > 18) {
                    // Matches a non-empty string that ends with '/'.
                    if (paramString.length() == paramString.lastIndexOf('/') + 1) {
                        paramString = paramString.substring(0, paramString.length() - 1);
                    }
                }
                byte[] toen_bit = Base64.decode(paramString, Base64.DEFAULT);
                String tonken = "";
                try {
                    tonken = new String(toen_bit, "UTF-8");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(tonken)) {
                    return onPayFailed("支付宝交易失败", 5500, "参数为空", 0, "quickpay_alipay");
                } else {
                    return payWithAlipay(tonken);
                }
            } else if (url.startsWith("http://quickpay_heepay/")) {     //汇付宝支付
                reportPayEvent("choose_pay_type", true, getPayTypeCode("quickpay_heepay"), "");
                markAlipayReturning();
                String paramString = url.replace("http://quickpay_heepay/", "");
                String params[] = paramString.split("&");
                if (params.length == 0) {

                    return onPayFailed("微信支付失败", 5300, "数组为0", 0, "quickpay_heepay");
                } else {
                    HeePayModel heePayModel = new HeePayModel();
                    for (String str : params) {
                        if (str.contains("version")) {
                            str = str.replace("version", "");
                            str = str.replace("=", "");
                            heePayModel.setVersion(str);

                        } else if (str.contains("agent_id")) {
                            str = str.replace("agent_id", "");
                            str = str.replace("=", "");
                            heePayModel.setAgent_id(str);
                        } else if (str.contains("agent_bill_id")) {
                            str = str.replace("agent_bill_id", "");
                            str = str.replace("=", "");
                            heePayModel.setAgent_bill_id(str);
                        } else if (str.contains("agent_bill_time")) {
                            str = str.replace("agent_bill_time", "");
                            str = str.replace("=", "");
                            heePayModel.setAgent_bill_time(str);
                        }
                    }
                    if (TextUtils.isEmpty(heePayModel.getVersion()) || TextUtils.isEmpty(heePayModel.getAgent_bill_id())
                            || TextUtils.isEmpty(heePayModel.getAgent_bill_time()) || TextUtils.isEmpty(heePayModel.getAgent_id())) {
                        return onPayFailed("微信支付失败", 5300, "参数为空", 0, "quickpay_heepay");
                    } else {
                        view.loadUrl("https://pay.heepay.com/Payment/Index.aspx?" + paramString);
                        return true;
                    }
                }
            } else if (url.startsWith("http://quickpay_wechath5/") || (url.startsWith("http://quickpay_wechatH5/"))) {       //微信H5支付
                reportPayEvent("choose_pay_type", true, getPayTypeCode("quickpay_wechath5"), "");
                markWechatReturning();
                Map<String, String> map = null;
                String tonken = "";
                if (url.startsWith("http://quickpay_wechatH5/")) {
                    tonken = url.replace("http://quickpay_wechatH5/", "");
                } else {
                    tonken = url.replace("http://quickpay_wechath5/", "");

                }

                if (!tonken.contains("mweb_url")) {
                    return onPayFailed("微信支付失败", 5300, "数组为0", 0, "quickpay_wechath5");
                } else {
                    try {
                        //过滤掉不必要的字段
                        String regex = "appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(tonken);
                        tonken = matcher.replaceAll("");
                        //把mweb_url=去掉,这样就只剩下了h5支付页的完整URL
                        tonken = tonken.replace("mweb_url=", "");
                        //对URL进行解码
                        tonken = URLDecoder.decode(tonken, "UTF-8");
                        // 跳转时需要带上Referer
                        String os = Build.VERSION.RELEASE;
                        // On OS release 4.4.x the redirect runs from a small HTML page loaded
                        // under the same base URL; other releases pass that value as a Referer
                        // header to loadUrl. Either way the payment page request carries the same
                        // origin.
                        if (!TextUtils.isEmpty(os) && os.startsWith("4.4")) {
                            // os 4.4版本使用loadDataWithBaseURL()来重定向
                            String html = "<script>window.location.href=\"" + tonken + "\";</script>";
                            view.loadDataWithBaseURL("http://wechat-h5.example", html, "text/html", "utf-8", null);
                        } else {//正常情况
                            map = new HashMap<String, String>();
                            map.put("Referer", "http://wechat-h5.example");
                            view.loadUrl(tonken, map);
                        }

                        return true;
                    } catch (Exception e) {
                        return onPayFailed("微信支付失败", 5300, "参数为空", 0, "quickpay_wechath5");
                    }
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading3();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skipped after an error, so the error layout stays visible. A reload clears the flag
            // again through onPageStarted.
            if (!isShowNetWorkError) {
                showWebView();
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            try {
                // Deferred by 100 ms on this thread's looper. The delayed task logs the error code
                // with the view's current URL and then switches to the error layout.
                Handler localHandler = new Handler();
                localHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logPageEvent("web_pay", "web", "0", null, errorCode + "", view.getUrl());
                        showErrorLayout();
                    }
                }, 100);
            } catch (Throwable t) {
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, final SslError error) {
            super.onReceivedSslError(view, handler, error);
            try {
                logPageEvent("web_pay", "web", "0", null, error.getPrimaryError() + "", view.getUrl());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Handles the wei_pay broadcast and sets restartEventHandled first, so onRestart skips its
     * reload. Results 0, -1 and -3 all trigger a WeChat order query, and the server decides the
     * outcome. -2 ends as a cancel. Any other value, including the default -10 kept when the extra
     * is missing or not an Integer, ends as an unknown error. Both failures use code 5300, which
     * onPayError does not retry.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            Bundle b = data.getExtras();
            if (b != null) {
                restartEventHandled = true;
                int wxResult = -10;
                String errorMessage = "";
                try {
                    wxResult = (Integer) b.get("wei_pay_result");
                    errorMessage = (String) b.get("wei_pay_result_message");
                } catch (Throwable t) {
                }
                switch (wxResult) {
                    case 0:
                    case -1:
                    case -3:
                        //微信订单查询
                        presenter.queryOrder(orderNo, "2", userInfo);
                        break;

                    case -2:
                        onPayError("微信取消支付", 5300, errorMessage, wxResult, "quickpay_wechat");
                        break;
                    default:
                        onPayError("微信支付未知错误", 5300, errorMessage, wxResult, "quickpay_wechat");
                        break;

                }
            }
        }
    }

    /**
     * On API 33 and above the receiver is registered as not exported, so broadcasts from other
     * apps are not delivered to it. Lower levels use the plain registration.
     */
    public final void registerPayReceiver() {
        payReceiver = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wei_pay");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, filter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaypalHelper.handlePaymentResult(host, CashierH5Activity.this, requestCode, resultCode, data);
    }

    /**
     * Extra fields depend on the key: pay_result carries type and result, choose_pay_type carries
     * type only, and any other key, such as close, carries none.
     */
    public final void reportPayEvent(String key, boolean isSuccess, String payMethod, String payResult) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.equals(key, "pay_result")) {
            map.put("type", payMethod);
            map.put("result", payResult);
        }
        if (TextUtils.equals(key, "choose_pay_type")) {
            map.put("type", payMethod);
        }
        trackEvent("gsc_cashier_h5_library", "pay", key, isSuccess, map);
    }

    /**
     * Success maps to result "1" and anything else to "2". isSuccess is passed as false in both
     * cases.
     */
    public final void reportPayResult(String result, String payMethod) {
        if (TextUtils.equals("1", result)) {
            reportPayEvent("pay_result", false, getPayTypeCode(payMethod), "1");
        } else {
            reportPayEvent("pay_result", false, getPayTypeCode(payMethod), "2");
        }
    }

    //支付方式对应的上报类型
    public final String getPayTypeCode(String payMethod) {
        String typeCode;
        // Example: quickpay_wechath5 maps to "4". Unlisted methods such as no_payment_method map
        // to "7".
        switch (payMethod) {
            case "quickpay_alipay":
                typeCode = "1";
                break;
            case "quick_paypal":
                typeCode = "2";
                break;
            case "quickpay_wechat":
                typeCode = "3";
                break;
            case "quickpay_wechath5":
                typeCode = "4";
                break;
            case "bilipayment":
                typeCode = "5";
                break;
            case "quickpay_heepay":
                typeCode = "6";
                break;
            default:
                typeCode = "7";
                break;
        }
        return typeCode;
    }

    /**
     * Single-button modal shown when no usable login exists. The button cancels the payment
     * through callbackPayCancel, and no order or WebView setup happens.
     */
    public final void showNoLoginDialog() {
        CommonDialog.create(context, ResourceUtils.getLayoutId(context, "gsc_dialog_cashier_no_login"))
                .cancelable(false)
                .setOnClickListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int id) {
                        if (id == ResourceUtils.getViewId(context, "tv_gs_dialog_cancel_submit")) {
                            dialog.cancel();

                            /**设置回调**/
                            callbackPayCancel();
                        }
                    }
                }, ResourceUtils.getViewId(context, "tv_gs_dialog_cancel_submit"));
    }

    /**
     * Set when a flow hands off to an external page. isAlipayReturning is set by the heepay branch
     * and isWechatReturning by WeChat H5, and they decide whether a weixin: URL gets opened.
     */
    public boolean isAlipayReturning = false;
    public boolean isWechatReturning = false;
    /**
     * Set once a weixin: URL has been opened. Together with isWechatH5Returning, it makes onPause
     * and onResume query the WeChat order when the user comes back.
     */
    public boolean isBilipayReturning = false;
    public boolean isWechatH5Returning = false;

    /**
     * reloadByRestart asks onRestart to reload the page after native WeChat pay.
     * restartEventHandled, set by the receiver, suppresses that reload. pausedWithPendingReturn
     * cancels a delayed return query if the activity pauses again.
     */
    public boolean reloadByRestart = false;
    public boolean restartEventHandled = false;
    public boolean pausedWithPendingReturn = false;

    /**
     * Prefers out_trade_no, then product_id, and otherwise returns an empty string. For example,
     * an empty out_trade_no with product_id p1 gives p1.
     */
    public final String getOrderIdentifier() {
        if (!TextUtils.isEmpty(orderReq.getOut_trade_no())) {
            return orderReq.getOut_trade_no();
        } else if (!TextUtils.isEmpty(orderReq.getProduct_id())) {
            return orderReq.getProduct_id();
        } else {
            return "";
        }
    }

    /**
     * Clears every return and reload flag but leaves pausedWithPendingReturn alone, because
     * onPause and onResume manage that one.
     */
    public final void resetFlags() {
        isAlipayReturning = false;
        isWechatReturning = false;
        isBilipayReturning = false;
        isWechatH5Returning = false;
        reloadByRestart = false;
        restartEventHandled = false;
    }

    /**
     * Each mark method clears all flags first, so only the newest flow's flag remains set.
     */
    public final void markWechatReturning() {
        resetFlags();
        isWechatReturning = true;
    }

    public final void markAlipayReturning() {
        resetFlags();
        isAlipayReturning = true;
    }

    public final void markReloadPending() {
        resetFlags();
        reloadByRestart = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            //防止内存泄露
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        // After the WebView is torn down, the PayPal service is stopped and the receiver
        // unregistered. The try absorbs the exception unregisterReceiver throws for a receiver
        // that was never registered, as when the login check failed before registerPayReceiver
        // ran.
        PaypalHelper.stopPaypalService(CashierH5Activity.this);
        try {
            if (payReceiver != null) {
                unregisterReceiver(payReceiver);
            }
        } catch (Throwable t) {
        }

    }

    /**
     * Back first walks the WebView history, and only on the first page asks to cancel the payment.
     * PayWebViewClient also calls this for a repeated URL under app id 11.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                confirmCancel();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //添加handler.postDelayed需要的变量用于延迟调用查询逻辑
        if (isBilipayReturning || isWechatH5Returning) {
            pausedWithPendingReturn = true;
        }
    }

    /**
     * On return from a weixin: hand-off, this queries the WeChat order. From API 28 the query
     * waits for AppConfig's delay with loading shown, and is skipped if onPause ran in the
     * meantime. The flags then stay set, so the next onResume schedules it again. Below API 28 the
     * flags clear and the query runs at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isBilipayReturning || isWechatH5Returning) {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                //Android9以上的需要延迟调用查询
                pausedWithPendingReturn = false;
                showLoading();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //等待期间页面再次进入onPause则不查询
                        if (!pausedWithPendingReturn) {
                            isAlipayReturning = false;
                            isWechatReturning = false;
                            isBilipayReturning = false;
                            isWechatH5Returning = false;
                            presenter.queryOrder(orderNo, "2", userInfo);
                        }
                        hideLoading();
                    }
                }, AppConfig.getInstance().getDelayMillis());
            } else {
                //Android9以下的直接调用查询
                isAlipayReturning = false;
                isWechatReturning = false;
                isBilipayReturning = false;
                isWechatH5Returning = false;
                presenter.queryOrder(orderNo, "2", userInfo);
            }
        }
    }

    /**
     * Reloads the cashier page once after native WeChat pay, unless the wei_pay broadcast has
     * already handled the result.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (reloadByRestart && !restartEventHandled) {
            webView.reload();
            reloadByRestart = false;
        }
    }
}
