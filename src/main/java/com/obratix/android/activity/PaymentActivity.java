/*
 * Runs one in-game purchase for a calling process. It checks that the account signed in on the
 * device matches the request, has the server create an order, and loads the returned cashier page
 * in a WebView. The WebViewClient intercepts special navigations from that page and hands off to
 * Alipay, native WeChat, WeChat H5, Heepay or PayPal. A broadcast receiver, onResume and a
 * main-thread Handler collect each channel's outcome and fall back to server status queries. Final
 * outcomes store a result string under callingPid in ActivityHelper.results, report it and end in
 * finishPayment, which wakes that pid's wait lock and closes the screen; shared flags, retry
 * counters and the static orderId tie these steps together.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.lib.Result;
import com.alipay.sdk.app.PayTask;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTixImpl;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.ExpiresReporter;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.core.OrderService;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.HeepayOrder;
import com.obratix.android.model.OrderData;
import com.obratix.android.model.PayStatusResult;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.WechatPayParams;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.LoadingDialogUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import unnamed.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    public static final int RQF_LOGIN = 2;
    public static final int RQF_PAY = 1;
    public static final int RQF_CODE = 128;
    /**
     * Static flag, reset in onCreate and whenever the captcha screen answers in onActivityResult,
     * and set only by requestCaptcha's success callback right before the captcha screen opens;
     * being public and static, it outlives this instance.
     */
    public static boolean isPayCaptcha = false;

    public Context context;
    public Bundle extras;
    /**
     * Order request read from the launch intent; its uid, amounts and identifiers feed order
     * creation, the uid comparison in onCreate, the status queries and every report.
     */
    public PayRequest payRequest;
    public LinearLayout loginTipView;
    public WebView webView;
    public TextView titleView;
    public LinearLayout loadingView;
    public ProgressDialog progressDialog;
    public LinearLayout errorView;
    public ImageButton closeButton;
    public Button reloadButton;
    public ExpiresReporter reporter;
    /**
     * Read from the CallingPid extra. It is the key under which every result path stores its
     * outcome in ActivityHelper.results and under which finishPayment finds the wait lock in
     * ActivityHelper.waitLocks.
     */
    public int callingPid;
    /**
     * Merchant trade number from the request. It becomes the static orderId guard value in
     * startCaptcha, and the success paths put it in the stored result, using productId instead
     * when it is empty.
     */
    public String outTradeNo;
    public String orderSign;
    public String notifyUrl;
    public String productId;
    /**
     * Report fields start as "0" or empty strings, so reports still carry values if copying from
     * the request in onCreate throws part way.
     */
    public String totalFee = "0";
    public String username = "";
    public String role = "";
    public String gameMoney = "0";
    public String subject = "";
    /**
     * Server order number; it is set, together with payResultUrl, by the order-creation task in
     * startCaptcha and stays null until that task returns.
     */
    public String rechargeOrderNo;
    public String payResultUrl;
    /**
     * needReload is set on a native WeChat hand-off, so that onRestart reloads the page once;
     * reloaded is set by the WeChat result broadcast and suppresses that reload.
     * shouldOverrideUrlLoading clears both on every intercepted navigation.
     */
    public boolean needReload = false;
    public boolean reloaded = false;
    /**
     * 0 after an Alipay result and 1 after certain WeChat broadcasts; queryPayResult branches on
     * it, the 7004 retry in onFailure sends it again, and SSL error reports include it. It is
     * written inline as queryPayResult(webType = ...).
     */
    public int webType;

    /**
     * Set by finishPayment once the WebView is torn down; shouldOverrideUrlLoading checks it
     * before loading an unmatched result URL.
     */
    public boolean finished = false;
    /**
     * True from onReceivedError until the error dialog's reload button is pressed; while it is
     * true, onLoadResource stops making the WebView visible over the error view.
     */
    public boolean loadFailed = false;

    /**
     * Replaced by a new instance in onCreate before registration; onDestroy unregisters whichever
     * instance is held at that time.
     */
    public ReceiveBroadCast receiver = new ReceiveBroadCast();

    public HeepayOrder heepayOrder;
    /**
     * Channel mode flags. heepay and wechatH5 decide whether a weixin: link opens the WeChat app,
     * and the two launched flags make each mode open it only once and tell onPause and onResume to
     * query the server after the user comes back.
     */
    public boolean heepay = false;
    public boolean wechatH5 = false;
    /**
     * Created lazily by startWechatPay, or replaced by isWechatPaySupported, with the WeChat app
     * id; startWechatPay reuses any existing instance.
     */
    public IWXAPI wxApi;
    public boolean weixinLaunched = false;
    public boolean weixinH5Launched = false;

    /**
     * Remaining automatic re-queries: weiPayRetries serves WeChat codes 7002 and 7004 in
     * onWeiPayFailure, failRetries serves code 7004 in onFailure. Starting at 2, each allows up to
     * three queries in a row before the failure becomes final.
     */
    public int weiPayRetries = 2;
    public int failRetries = 2;

    /**
     * Set by onPause while a WeChat launch is pending and cleared by onResume on API 28 and above,
     * so the delayed query scheduled in onResume runs only if the screen was not paused again in
     * between.
     */
    public boolean paused = false;
    /**
     * payCode and payChannel come from the created order; both are sent with every server status
     * query, and payCode also goes to PayPalHelper.
     */
    public String payCode = "";
    public String userId;
    public String payChannel;
    /**
     * While true, onDestroy reports a 6001 cancel with origin activity_kill. It is cleared on
     * hand-off to native WeChat, PayPal, Alipay or WeChat H5, and by finishPayment, so destruction
     * after those points adds no cancel report; the Heepay branch leaves it set.
     */
    public boolean killOnDestroy = true;
    /**
     * Static guard against a second order while one is open: startCaptcha refuses when it is
     * non-empty and otherwise sets it to outTradeNo; finishPayment and requestCaptcha's success
     * callback clear it. When outTradeNo is empty the guard never engages.
     */
    public static String orderId = "";
    /** Broadcast the WeChat pay-result screen sends (extras wei_pay_result, wei_pay_result_message). */
    public static final String WEI_PAY_RESULT_ACTION = "wei_pay";

    /**
     * Worker that runs the blocking Alipay SDK call; onDestroy interrupts it and drops the
     * reference.
     */
    public Thread alipayThread = null;

    /**
     * Bound to the main looper so the worker thread in onAlipay can deliver the Alipay result map
     * as message 1 and the handling below runs on the UI thread. Any other message number is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Result payResult = new Result((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 9000 is the only Alipay status taken as paid here. Any other status,
                    // including the empty status of the empty map sent when the SDK returns null,
                    // is reported as 5701 and then checked with the server, so a payment the
                    // server has recorded still ends as success.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        onSuccess("quickpay_alipay");
                    } else {
                        if (reporter != null) {
                            reporter.reportPay(1,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    5701,
                                    orderSign,
                                    "",
                                    "quickpay_alipay", "",
                                    resultInfo, productId);
                            // The same outcome also goes out as a custom event through
                            // BaseSDKConnectManager; this pairing of a reporter call with an event
                            // map repeats in most result paths below.
                            Map<String, String> map = new HashMap<>();
                            map.put("result", "1");
                            map.put("code", "5701");
                            map.put("message", "");
                            map.put("total_fee", totalFee);
                            map.put("username", username);
                            map.put("recharge_order_no", rechargeOrderNo);
                            map.put("role", role);
                            map.put("game_money", gameMoney);
                            map.put("out_trade_no", outTradeNo);
                            map.put("payMethod", "quickpay_alipay");
                            map.put("originMessage", "");
                            map.put("originCode", "" + resultInfo);
                            map.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                        }
                        // Assigning webType inside the call makes a later 7004 retry from
                        // onFailure run the same Alipay branch of queryPayResult.
                        queryPayResult(webType = 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void dismissLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the payment screen and decides whether paying can start. The SDK singleton must
     * exist, otherwise the screen closes at once without storing any result. The launch extras are
     * copied into GameConfig and the report fields, the WebView dialog hooks and the WeChat result
     * receiver are installed, and finally the device's account uid is compared with payRequest.uid
     * before checkLoginAndPay runs.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ObraTixImpl.getInstance() == null) {
            finish();
            return;
        }

        setContentView(ResourceIds.layout.obratix_activity_payment);
        // Reset on each start because the flag is static and can keep its value from an earlier
        // payment screen in the same process.
        isPayCaptcha = false;
        context = this;

        extras = getIntent().getExtras();
        // getExtras must be non-null here; the pid is read outside the try below, so it is set
        // even when copying the request fails.
        callingPid = extras.getInt("CallingPid");

        // Copies the launch extras into the static GameConfig fields, which the WebView error
        // reporters read later, and the request into the fields every report uses. Any exception
        // is only logged, leaving the defaults and a null reporter behind.
        try {
            GameConfig.appId = extras.getString("appId");
            GameConfig.distributorId = extras.getString("channel");
            GameConfig.appSecret = extras.getString("serverId");
            GameConfig.gameId = extras.getString("merchantId");
            GameConfig.deviceId = extras.getString("key");
            GameConfig.channelId = extras.getString("appKey");
            // Drops any result left under this pid, so an outcome from an earlier run under the
            // same pid is not read as this payment's.
            ActivityHelper.results.remove(callingPid);
            payRequest = extras.getParcelable("request");
            outTradeNo = payRequest.out_trade_no;
            String mServerID = extras.getString("serverId");
            String mGameID = extras.getString("merchantId");
            String mAppID = extras.getString("appId");
            String mUserID = payRequest.uid + "";
            String mAppVersion = payRequest.version;
            String mChannelID = extras.getString("channel");
            totalFee = payRequest.money + "";
            username = payRequest.username;
            role = payRequest.role;
            gameMoney = payRequest.game_money + "";
            subject = payRequest.item_name;
            orderSign = payRequest.order_sign;
            notifyUrl = payRequest.notify_url;
            productId = payRequest.product_id;

            // The reporter used by the pay reports; it stays null when the try fails before this
            // line, which is why report calls check it.
            this.reporter = new ExpiresReporter(context, mServerID, mGameID, mAppID, mUserID, "1", mAppVersion, mChannelID, "3");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }


        ActivityHelper.results.remove(callingPid);

        loginTipView = (LinearLayout) findViewById(ResourceIds.id.obratix_no_login_tip);
        webView = (WebView) findViewById(ResourceIds.id.obratix_webview);
        closeButton = (ImageButton) findViewById(ResourceIds.id.obratix_ib_close);
        // The close button goes through the same confirmation as Back; only OK in that dialog ends
        // the payment, as 6001.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitConfirmDialog();
            }
        });
        titleView = (TextView) findViewById(ResourceIds.id.obratix_title);
        titleView.setText("");

        loadingView = (LinearLayout) findViewById(ResourceIds.id.obratix_loading_view);

        LinearLayout loading = (LinearLayout) findViewById(ResourceIds.id.obratix_ll_loading);

        errorView = (LinearLayout) findViewById(ResourceIds.id.bsgame_error_view);
        reloadButton = (Button) findViewById(ResourceIds.id.bsgame_btn_reload);
        // Restores the WebView over the error view and reloads. loadFailed is left unchanged here,
        // so onLoadResource keeps skipping its own visibility change until the error dialog's
        // reload clears the flag.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                webView.reload();
            }
        });

        // Page alert() and confirm() calls become native dialogs. Returning true tells the WebView
        // the app owns the dialog, so the page's script waits until a button calls
        // result.confirm() or result.cancel(); neither dialog is cancelable, so a button is the
        // only way out.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Dialogs are built only while this activity is not finishing.
                if (context != null && !((PaymentActivity) context).isFinishing()) {
                    AlertDialog.Builder dialogAlert = new AlertDialog.Builder(context)
                            .setTitle(ResourceIds.string.obratix_dialog_message_title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    });
                    dialogAlert.setCancelable(false);
                    dialogAlert.create();
                    dialogAlert.show();
                }
                return true;
            }

            // OK maps to confirm() and the neutral button to cancel(), which the page's confirm()
            // call receives as true and false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                if (context != null && !((PaymentActivity) context).isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("");
                    dialog.setMessage(message);
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    dialog.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.create();
                    dialog.show();
                }
                return true;
            }
        });


        // Listens for WEI_PAY_RESULT_ACTION; RECEIVER_NOT_EXPORTED restricts delivery to
        // broadcasts from this app, and onDestroy unregisters the receiver.
        receiver = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WEI_PAY_RESULT_ACTION);
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Both launch flags start false, so onPause and onResume stay inactive until a weixin:
        // link has opened the WeChat app.
        weixinLaunched = false;
        weixinH5Launched = false;

        // Finds the uid of the account signed in on this device: the tourist account when a
        // tourist session exists, otherwise the stored user. A missing store or a uid of 0 leaves
        // it empty.
        String checkUid = "";
        if (SessionHelper.checkIsTouristLogined(context)) {
            TouristUserParceable touristStore = new TouristStore(context).getTouristUser();
            if (touristStore != null) {
                long uid = touristStore.uid_long;
                if (uid != 0) {
                    checkUid = String.valueOf(uid);
                }
            }

        } else {
            UserParcelable sesstionStore = new UserStore(context).getUser();
            if (sesstionStore != null) {
                long uid = sesstionStore.uid_long;
                if (uid != 0) {
                    checkUid = String.valueOf(uid);
                }
            }
        }

        // An empty uid skips the check, so only a known, different account blocks payment.
        // Example: stored 1001 and request 1001 go on to checkLoginAndPay; stored 1001 and request
        // 2002 show a toast, report 7005 with uid_not_same, and end through onFailure, which
        // stores error_code 7005.
        if (TextUtils.isEmpty(checkUid) || TextUtils.equals(checkUid, String.valueOf(payRequest.uid))) {
            checkLoginAndPay();
        } else {
            ToastUtils.showToast(this, "");
            if (reporter != null) {
                reporter.reportUidMismatch(1,
                        totalFee,
                        username,
                        role,
                        gameMoney,
                        rechargeOrderNo,
                        outTradeNo,
                        subject,
                        7005,
                        payRequest.uid + "",
                        "uid_not_same");

                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                map.put("code", "7005");
                map.put("message", "uid_not_same");
                map.put("total_fee", totalFee);
                map.put("username", username);
                map.put("recharge_order_no", rechargeOrderNo);
                map.put("role", role);
                map.put("game_money", gameMoney);
                map.put("out_trade_no", outTradeNo);
                map.put("payMethod", "heepay");
                map.put("originMessage", "");
                map.put("originCode", "-9999");
                map.put("subject", subject);
                map.put("externalUid", payRequest.uid + "");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
            }
            onFailure(ErrorMessages.getMessage(7005),
                    7005,
                    "",
                    "-9999",
                    "uid_not_same");
        }
    }


    /**
     * With a normal or tourist session, installs the JS bridge and WebViewClient first and only
     * then creates the order, because startCaptcha's completion loads the cashier page into this
     * WebView and the interception must already be in place. Without a session it shows the login
     * tip and a non-cancelable dialog whose OK ends the payment with error 3002.
     */
    public final void checkLoginAndPay() {
        if (SessionHelper.checkIsLogined(context) || SessionHelper.checkIsTouristLogined(context)) {
            bindWebBridge();
            startCaptcha((CaptchModel) null);
        } else {
            loginTipView.setVisibility(View.VISIBLE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setIcon(ResourceIds.drawable.obratix_ic_dialog);
            dialog.setTitle("");
            dialog.setMessage("\u5145\u503c\u524d\u8bf7\u5148\u767b\u5f55");
            dialog.setCancelable(false);
            dialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result is stored before finishPayment so any thread it wakes
                            // finds error 3002 under this pid.
                            ActivityHelper.results.put(callingPid,
                                    "{result:-1,error_code:3002,error_msg:"
                                            + ErrorMessages.getMessage(3002)
                                            + "}");
                            finishPayment();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Creates the server order on a worker thread and loads its payInfo URL into the WebView. The
     * first call passes a null model; onActivityResult calls again with the CaptchModel returned
     * by the captcha screen. An already set static orderId makes the call fail with 6001
     * activity_reopen, which also finishes this screen.
     */
    public final void startCaptcha(final CaptchModel model) {
        // A payment that is still in progress must not create a second order
        if (!TextUtils.isEmpty(orderId)) {
            onFailure("\u7528\u6237\u53d6\u6d88\u4ea4\u6613",
                    6001,
                    "",
                    "-9999",
                    "activity_reopen");
            return;
        } else {
            // The guard holds this request's out_trade_no until finishPayment or a captcha start
            // clears it; meanwhile any new payment screen in the process fails at the check above.
            orderId = outTradeNo;
        }
        TaskExecutor.execute(new AsyncTask<String, String, String[]>() {
                           @Override
                           public String[] doInBackground(String... params) {
                               // Slot 0 carries the page URL and slot 1 an error message. The
                               // order fields below are written on this worker thread and read on
                               // the main thread after onPostExecute.
                               String[] returnVal = new String[2];
                               try {
                                   OrderData orderData = BiliApiClient.createOrder(PaymentActivity.this,
                                           payRequest,
                                           model);
                                   // A null order, or one with an empty payInfo, without an
                                   // exception leaves both slots null, so onFailure below receives
                                   // a null message.
                                   if (orderData != null && (!TextUtils.isEmpty(orderData.payInfo))) {
                                       returnVal[0] = orderData.payInfo;
                                       // These feed later steps: payResultUrl and payCode go to
                                       // PayPalHelper, payChannel and payCode to the status
                                       // queries, and rechargeOrderNo to every report and success
                                       // result.
                                       rechargeOrderNo = orderData.rechargeOrderNo;
                                       payResultUrl = orderData.payResultUrl;
                                       payChannel = orderData.payChannel;
                                       payCode = orderData.payCode;
                                       return returnVal;
                                   }
                               } catch (Exception e) {
                                   returnVal[0] = "";
                                   returnVal[1] = e.getMessage();
                               }
                               return returnVal;
                           }

                           @Override
                           public void onPostExecute(String[] result) {
                               LoadingDialogUtils.dismiss();
                               // An empty URL means order creation failed and ends as 5100 with
                               // slot 1 as the message; otherwise the page loads, unless
                               // finishPayment has already destroyed and cleared the WebView.
                               if (TextUtils.isEmpty(result[0])) {
                                   onFailure(result[1], 5100, "bilipayment", "-9999", "");
                               } else if (webView != null) {
                                   webView.loadUrl(result[0]);
                               }
                           }
                       }
                , new String[]{});
    }


    /**
     * Configures the WebView and installs the two hooks the cashier page drives: a JS object named
     * android and a WebViewClient that turns special navigations into payment actions.
     * initWebSettings runs first, so its removal of default bridge names happens before android is
     * added.
     */
    @SuppressLint("JavascriptInterface")
    public final void bindWebBridge() {
        initWebSettings();
        webView.addJavascriptInterface(new Object() {
            // Receives the PayPal outcome from the page as JSON. Bridge methods are called on a
            // WebView background thread, so the work is posted to the UI thread. Example: type 1,
            // state 1 and a data object with orderId and rechargeOrderNo go to
            // PayPalHelper.submitPaypalOrder; another type gives 6012, another state 6011, missing
            // data 6010, unparsable JSON 6013 and an empty string 6014.
            @JavascriptInterface
            public void finishWithResult(final String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reports the raw JSON with code 6666 first; the try keeps a null
                            // reporter or a reporting error from stopping the handling below.
                            reporter.reportPay(0,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    6666,
                                    orderSign,
                                    "",
                                    "quick_paypal",
                                    "" + json,
                                    "-9999",
                                    productId);
                        } catch (Throwable e) {
                        }

                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String type = jsonObject.optString("type");
                                String state = jsonObject.optString("state");
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (TextUtils.equals("1", type)) {
                                    if (TextUtils.equals("1", state)) {
                                        if (data != null) {
                                            // These locals shadow the static orderId and the
                                            // rechargeOrderNo field; neither member changes here.
                                            String orderId = data.optString("orderId");
                                            String rechargeOrderNo = data.optString("rechargeOrderNo");
                                            data.optString("status");
                                            PayPalHelper.submitPaypalOrder(payResultUrl, PaymentActivity.this, payCode, orderId, rechargeOrderNo);
                                        } else {
                                            onFailure("",
                                                    6010,
                                                    "quick_paypal", "", "data_is_null");
                                        }
                                    } else {
                                        onFailure("",
                                                6011,
                                                "quick_paypal", "", "state_is_not_1");
                                    }
                                } else {
                                    onFailure("",
                                            6012,
                                            "quick_paypal", "", "type_is_not_1");
                                }
                            } catch (Throwable e) {
                                onFailure("",
                                        6013,
                                        "quick_paypal", "", "" + e.getMessage());
                            }

                        } else {
                            onFailure("",
                                    6014,
                                    "quick_paypal", "", "json_is_not_1");
                        }
                    }
                });
            }

            // Lets the page start the Alipay SDK directly with an order string. Only the channel
            // name alipay is acted on and other names are ignored; channelID is not read.
            @JavascriptInterface
            public void startPaySdk(String channelName, String channelID, String result) {
                if (channelName.equals("alipay")) {
                    onAlipay(result);
                }
            }
        }, "android");
        // One client per payment screen, since bindWebBridge runs once from checkLoginAndPay.
        webView.setWebViewClient(new WebViewClient() {
                                     // The first URL seen by shouldOverrideUrlLoading, kept only
                                     // for app ids 11 and 28.
                                     public String firstLoadUrl = null;

                                     // Watches every resource the page loads and keeps the WebView
                                     // visible unless a load failure is showing. A resource on the
                                     // bilipaymentresult host ends the payment: a path containing
                                     // success calls onSuccess, one containing failure calls
                                     // onFailure 5100 with the error_msg query value, and the
                                     // default handling is skipped. Any exception, such as a URL
                                     // without a path, is ignored and the default handling runs.
                                     @Override
                                     public void onLoadResource(WebView view, String url) {
                                         try {
                                             if (!loadFailed) {
                                                 view.setVisibility(View.VISIBLE);
                                                 errorView.setVisibility(View.GONE);
                                             }
                                             if (url.startsWith("http://bilipaymentresult")) {
                                                 Uri uri = Uri.parse(url);
                                                 if (uri.getPath().contains("success")) {
                                                     onSuccess("bilipayment");
                                                 }

                                                 if (uri.getPath().contains("failure")) {
                                                     onFailure(uri.getQueryParameter("error_msg"),
                                                             5100,
                                                             "bilipayment", "-9999", "");
                                                 }
                                                 return;
                                             }
                                         } catch (Throwable e) {

                                         }
                                         super.onLoadResource(view, url);
                                     }

                                     // The loading overlay follows page loads: onPageStarted below
                                     // shows it and this hides it.
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         loadingView.setVisibility(View.GONE);
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url,
                                                               Bitmap favicon) {
                                         loadingView.setVisibility(View.VISIBLE);
                                     }

                                     // Reports the failing URL under web type 6 through a reporter
                                     // and a custom event, then swaps the WebView for the error
                                     // view and shows a non-cancelable dialog offering reload or
                                     // close; close ends the payment as 1000.
                                     @Override
                                     public void onReceivedError(WebView view,
                                                                 int errorCode,
                                                                 String description,
                                                                 String failingUrl) {
                                         try {
                                             // Builds a fresh reporter from the static GameConfig
                                             // values with an empty uid rather than using the
                                             // member reporter.
                                             ExpiresReporter expiresReporter = new ExpiresReporter(
                                                     context,
                                                     GameConfig.appSecret,
                                                     GameConfig.gameId,
                                                     GameConfig.appId,
                                                     "",
                                                     "1",
                                                     GameConfig.versionName,
                                                     GameConfig.distributorId,
                                                     "3");
                                             expiresReporter.reportWebError("6", failingUrl, errorCode, description);
                                             Map<String, String> map = new HashMap<>();
                                             map.put("code", errorCode + "");
                                             map.put("web_type", "6");
                                             map.put("message", description);
                                             map.put("web_loadurl", view.getUrl());
                                             map.put("actionname", "webload");
                                             BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", map);
                                         } catch (Throwable e) {
                                         }
                                         // Hiding the WebView and setting loadFailed keeps
                                         // onLoadResource from making it visible again while the
                                         // dialog is up.
                                         webView.setVisibility(View.GONE);
                                         errorView.setVisibility(View.VISIBLE);
                                         loadFailed = true;

                                         AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                         dialog.setIcon(GameConfig.debugMode ? ResourceIds.drawable.obratix_ic_dialog_alert
                                                 : ResourceIds.drawable.obratix_ic_dialog_info);
                                         dialog.setTitle(ResourceIds.string.obratix_dialog_message_title);
                                         dialog.setMessage(ResourceIds.string.obratix_text_title);

                                         // Reload dismisses the dialog, reloads the page and
                                         // clears loadFailed, so later resource loads can show the
                                         // WebView again.
                                         dialog.setPositiveButton(ResourceIds.string.obratix_dialog_message_reload,
                                                 new DialogInterface.OnClickListener() {
                                                     @Override
                                                     public void onClick(DialogInterface dialog,
                                                                         int which) {
                                                         dialog.dismiss();
                                                         webView.reload();
                                                         loadFailed = false;
                                                     }
                                                 });
                                         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                             @Override
                                             public void onCancel(DialogInterface dialog) {
                                                 dialog.dismiss();
                                                 onFailure("\u7f51\u7edc\u8f83\u5dee\u7528\u6237\u5173\u95ed", 1000, "", "-9999", "");
                                             }
                                         });
                                         dialog.setNegativeButton(ResourceIds.string.obratix_dialog_message_close,
                                                 new DialogInterface.OnClickListener() {
                                                     @Override
                                                     public void onClick(DialogInterface dialog,
                                                                         int which) {
                                                         dialog.dismiss();
                                                         onFailure("\u7f51\u7edc\u8f83\u5dee\u7528\u6237\u5173\u95ed", 1000, "", "-9999", "");
                                                     }
                                                 });
                                         // Back cannot dismiss this dialog, so the choice comes
                                         // from the two buttons; the cancel listener above reports
                                         // the same 1000 failure as close.
                                         dialog.setCancelable(false);
                                         android.app.AlertDialog webErrorAlert = dialog.create();
                                         webErrorAlert.show();
                                     }

                                     // The default handler runs first and cancels the load on an
                                     // SSL error; the rest only reports the primary error code.
                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         super.onReceivedSslError(view, handler, error);
                                         try {
                                             ExpiresReporter expiresReporter = new ExpiresReporter(context,
                                                     GameConfig.appSecret,
                                                     GameConfig.gameId,
                                                     GameConfig.appId,
                                                     "",
                                                     "1",
                                                     GameConfig.versionName,
                                                     GameConfig.distributorId,
                                                     "3");
                                             expiresReporter.reportWebError("6", view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                                             Map<String, String> map = new HashMap<>();
                                             map.put("code", error.getPrimaryError() + "");
                                             // Unlike onReceivedError, this event reports the
                                             // current webType instead of a fixed 6.
                                             map.put("web_type", webType + "");
                                             map.put("message", "onReceivedSslError");
                                             map.put("web_loadurl", view.getUrl());
                                             map.put("actionname", "webload");
                                             BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", map);
                                         } catch (Throwable e) {
                                         }
                                     }

                                     // Routes each navigation the page starts. Special host
                                     // prefixes carry payment actions: a result URL, native
                                     // WeChat, PayPal, Alipay, Heepay or WeChat H5 parameters, and
                                     // weixin: links for the WeChat app; anything else gets the
                                     // default handling. A branch returns true when it consumed
                                     // the URL, so the WebView never tries to load those
                                     // pseudo-hosts.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         // Any intercepted navigation cancels a pending reload
                                         // left over from an earlier WeChat hand-off.
                                         needReload = false;
                                         reloaded = false;
                                         boolean handled = false;
                                         // For app ids 11 and 28 the first intercepted URL is
                                         // remembered; a later navigation to the same URL,
                                         // compared ignoring case, is treated as Back: it steps
                                         // back in page history or opens the quit confirmation.
                                         if (GameConfig.appId.equalsIgnoreCase("11") || GameConfig.appId.equalsIgnoreCase("28")) {
                                             if (null == firstLoadUrl) {
                                                 firstLoadUrl = url;
                                             } else if (firstLoadUrl.equalsIgnoreCase(url)) {
                                                 onBackPressed();
                                                 return true;
                                             }
                                         }


                                         // Any navigation that gets here also restores the WebView
                                         // over the error view.
                                         webView.setVisibility(View.VISIBLE);
                                         errorView.setVisibility(View.GONE);
                                         // A result URL first clears every channel mode, so
                                         // onResume will not query again. A path containing
                                         // success ends as paid, one containing failure as 5200
                                         // with the error_msg value, and any other path is loaded
                                         // as a page unless the screen has already finished.
                                         if (url.startsWith("http://bilipaymentresult")) {
                                             heepay = false;
                                             weixinLaunched = false;
                                             wechatH5 = false;
                                             weixinH5Launched = false;
                                             Uri uri = Uri.parse(url);
                                             if (uri.getPath().contains("success")) {
                                                 handled = onSuccess("bilipayment");
                                             } else if (uri.getPath().contains("failure")) {
                                                 String mess = uri.getQueryParameter("error_msg");
                                                 handled = onFailure(mess,
                                                         5200,
                                                         "bilipayment", "-9999", "");
                                             } else {
                                                 if (!finished) {
                                                     view.loadUrl(url);
                                                 }
                                                 handled = true;
                                             }
                                         } else if (url.startsWith("http://quickpay_wechat/")) {
                                             // Native WeChat: the hand-off clears killOnDestroy
                                             // and sets needReload so onRestart reloads the page
                                             // after the user returns. The text after the prefix
                                             // is split on '&'; text made only of '&' gives an
                                             // empty array and fails with 5301, while empty text
                                             // gives one empty piece and fails the field check
                                             // below with 5401.
                                             heepay = false;
                                             weixinLaunched = false;
                                             wechatH5 = false;
                                             weixinH5Launched = false;
                                             killOnDestroy = false;
                                             needReload = true;
                                             String content = url.replace("http://quickpay_wechat/",
                                                     "");
                                             String[] params = content.split("&");
                                             if (params.length == 0) {
                                                 onFailure("",
                                                         5301,
                                                         "quickpay_wechat",
                                                         "-9999", "");
                                                 handled = true;
                                             } else {
                                                 WechatPayParams wxparams = new WechatPayParams();
                                                 // Each piece is matched by the first key name it
                                                 // contains, then that key and every '=' are removed.
                                                 // Example: appid=wx1 becomes =wx1 and then wx1; a
                                                 // value holding its own '=' characters loses them as
                                                 // well.
                                                 for (String param : params) {
                                                     if (param.contains("appid")) {
                                                         wxparams.setAppId(param.replace("appid", "").replace("=", ""));
                                                     } else if (param.contains("noncestr")) {
                                                         wxparams.setNonceStr(param.replace("noncestr", "").replace("=", ""));
                                                     } else if (param.contains("partnerid")) {
                                                         wxparams.setPartnerId(param.replace("partnerid", "").replace("=", ""));
                                                     } else if (param.contains("prepayid")) {
                                                         wxparams.setPrepayId(param.replace("prepayid", "").replace("=", ""));
                                                     } else if (param.contains("sign")) {
                                                         wxparams.setSign(param.replace("sign", "").replace("=", ""));
                                                     } else if (param.contains("timestamp")) {
                                                         wxparams.setTimeStamp(param.replace("timestamp", "").replace("=", ""));
                                                     }
                                                 }
                                                 // All seven values must be non-empty or the branch
                                                 // fails with 5401; the loop above fills six of them,
                                                 // and the package value comes from WechatPayParams
                                                 // itself.
                                                 if ((TextUtils.isEmpty(wxparams.getAppId()))
                                                         || (TextUtils.isEmpty(wxparams.getPackageValue()))
                                                         || (TextUtils.isEmpty(wxparams.getNonceStr()))
                                                         || (TextUtils.isEmpty(wxparams.getPartnerId()))
                                                         || (TextUtils.isEmpty(wxparams.getTimeStamp()))
                                                         || (TextUtils.isEmpty(wxparams.getPrepayId()))
                                                         || (TextUtils.isEmpty(wxparams.getSign()))) {
                                                     onFailure("",
                                                             5401,
                                                             "quickpay_wechat",
                                                             "-9999", "");
                                                     handled = true;
                                                 } else {
                                                     // startWechatPay returns true on every path, so the
                                                     // URL is always consumed here.
                                                     handled = startWechatPay(wxparams);
                                                 }
                                             }
                                         } else if (url.startsWith("http://quickpay_paypal/")) {
                                             // PayPal: the '&'-split pieces go to PayPalHelper
                                             // unparsed and its return value becomes the handled
                                             // flag; text made only of '&' fails with 6006.
                                             heepay = false;
                                             weixinLaunched = false;
                                             wechatH5 = false;
                                             weixinH5Launched = false;
                                             killOnDestroy = false;
                                             String content = url.replace("http://quickpay_paypal/",
                                                     "");
                                             String[] params = content.split("&");
                                             if (params.length == 0) {
                                                 onFailure("",
                                                         6006,
                                                         "quick_paypal",
                                                         "-9999",
                                                         "");
                                                 handled = true;
                                             } else {
                                                 handled = handlePayPalParams(params);
                                             }
                                         } else if (url.startsWith("http://quickpay_alipay/?")) {
                                             // Alipay: the order string arrives Base64-encoded
                                             // after the '?' that ends the prefix.
                                             heepay = false;
                                             weixinLaunched = false;
                                             wechatH5 = false;
                                             weixinH5Launched = false;
                                             killOnDestroy = false;
                                             String base64Str = url.replace("http://quickpay_alipay/?",
                                                     "");

                                             // On API levels above 18 one trailing '/' is stripped
                                             // before decoding. Example: abc=/ has length 5 and
                                             // its last '/' at index 4, so 4 + 1 == 5 and it
                                             // becomes abc=; a '/' anywhere else is kept.
                                             if (Build.VERSION.SDK_INT > 18) {
                                                 int length = base64Str.length();
                                                 int i = base64Str.lastIndexOf('/');
                                                 if (length == i + 1) {
                                                     base64Str = base64Str.substring(0, length - 1);
                                                 }
                                             }
                                             byte[] bytes = Base64.decode(base64Str,
                                                     Base64.DEFAULT);
                                             // If the UTF-8 conversion throws or the decoded bytes
                                             // are empty, the string stays empty and the branch
                                             // fails with 5501 without starting Alipay.
                                             String alipayStr = "";
                                             try {
                                                 alipayStr = new String(bytes, "UTF-8");
                                             } catch (Exception e) {
                                             }
                                             if (TextUtils.isEmpty(alipayStr)) {
                                                 onFailure("",
                                                         5501,
                                                         "quickpay_alipay",
                                                         "-9999", "");
                                                 handled = true;
                                             } else {
                                                 // onAlipay returns as soon as its thread starts, so
                                                 // the WebView stays on the current page while the
                                                 // Alipay flow runs.
                                                 handled = onAlipay(alipayStr);
                                             }
                                         } else if (url.startsWith("http://quickpay_heepay/")) {
                                             // Heepay: unlike the other hand-offs this keeps
                                             // killOnDestroy set and turns heepay on, so a weixin:
                                             // link from the Heepay page opens the WeChat app
                                             // once.
                                             heepay = true;
                                             weixinLaunched = false;
                                             wechatH5 = false;
                                             weixinH5Launched = false;
                                             String content = url.replace("http://quickpay_heepay/",
                                                     "");
                                             String[] params = content.split("&");
                                             if (params.length == 0) {
                                                 onFailure("",
                                                         7101,
                                                         "quickpay_heepay",
                                                         "-9999", "");
                                                 handled = true;
                                             } else {
                                                 // Each Heepay navigation replaces any earlier
                                                 // HeepayOrder.
                                                 heepayOrder = new HeepayOrder();
                                                 // Keys are tested in the order version, agent_id,
                                                 // agent_bill_id, agent_bill_time; a piece holding
                                                 // agent_bill_id or agent_bill_time does not contain
                                                 // agent_id, so each key reaches its own branch.
                                                 for (String param : params) {
                                                     if (param.contains("version")) {
                                                         heepayOrder.setVersion(param.replace("version", "").replace("=", ""));
                                                     } else if (param.contains("agent_id")) {
                                                         heepayOrder.setAgentId(param.replace("agent_id", "").replace("=", ""));
                                                     } else if (param.contains("agent_bill_id")) {
                                                         heepayOrder.setAgentBillId(param.replace("agent_bill_id", "").replace("=", ""));
                                                     } else if (param.contains("agent_bill_time")) {
                                                         heepayOrder.setAgentBillTime(param.replace("agent_bill_time", "").replace("=", ""));
                                                     }
                                                 }
                                                 // All four values are required; any empty one fails
                                                 // with 7201 and the Heepay page is not loaded.
                                                 if ((TextUtils.isEmpty(heepayOrder.getVersion()))
                                                         || (TextUtils.isEmpty(heepayOrder.getAgentBillId()))
                                                         || (TextUtils.isEmpty(heepayOrder.getAgentBillTime()))
                                                         || (TextUtils.isEmpty(heepayOrder.getAgentId()))) {
                                                     onFailure("",
                                                             7201,
                                                             "quickpay_heepay",
                                                             "-9999", "");
                                                     handled = true;
                                                 } else {
                                                     // With all four present, the original parameter text
                                                     // is appended unchanged as the query of the Heepay
                                                     // payment page and loaded in this WebView.
                                                     String url2 = "https://pay.heepay.com/Payment/Index.aspx";
                                                     url2 += "?" + content;
                                                     view.loadUrl(url2);
                                                     handled = true;
                                                 }
                                             }

                                         } else if (url.startsWith("http://quickpay_wechath5/")
                                                 || url.startsWith("http://quickpay_wechatH5/")) {
                                             // WeChat H5: both spellings of the prefix are
                                             // accepted, and wechatH5 is set so the weixin: link
                                             // the H5 page produces opens the WeChat app once.
                                             heepay = false;
                                             weixinLaunched = false;
                                             wechatH5 = true;
                                             weixinH5Launched = false;
                                             killOnDestroy = false;
                                             String content;
                                             if (url.startsWith("http://quickpay_wechatH5/")) {
                                                 content = url.replace("http://quickpay_wechatH5/", "");
                                             } else {
                                                 content = url.replace("http://quickpay_wechath5/", "");
                                             }
                                             // Only text carrying mweb_url is usable; anything
                                             // else fails with 7301.
                                             if (content.contains("mweb_url")) {
                                                 try {
                                                     String redirectUrl = "";
                                                     // Removes each appid, device_info and mch_id pair
                                                     // that is followed by '&', then the mweb_url= key,
                                                     // and URL-decodes what remains as the redirect
                                                     // target. Example: appid=x&mweb_url=a%2Fb becomes
                                                     // mweb_url=a%2Fb, then a%2Fb, then a/b. Any
                                                     // exception fails with 7401.
                                                     String appidPattern = "appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&";
                                                     content = Pattern.compile(appidPattern).matcher(content).replaceAll("");
                                                     content = content.replace("mweb_url=", "");
                                                     String decodeString = URLDecoder.decode(content, "UTF-8");
                                                     redirectUrl = decodeString;
                                                     String release = Build.VERSION.RELEASE;
                                                     // Android releases starting with 4.4 get the
                                                     // redirect from a script inside a page loaded with
                                                     // the fixed base URL; other releases load the target
                                                     // directly with that base URL sent as the Referer
                                                     // header.
                                                     if (!TextUtils.isEmpty(release) && release.startsWith("4.4")) {
                                                         // The target is quoted as a JS string literal so it cannot break out of the script
                                                         view.loadDataWithBaseURL("http://wechat-h5.shop.example",
                                                                 "<script>window.location.href=" + JSONObject.quote(redirectUrl) + ";</script>",
                                                                 "text/html",
                                                                 "utf-8",
                                                                 null);
                                                     } else {
                                                         Map<String, String> extraHeaders = new HashMap<String, String>();
                                                         extraHeaders.put("Referer", "http://wechat-h5.shop.example");
                                                         view.loadUrl(redirectUrl, extraHeaders);
                                                     }
                                                     handled = true;
                                                 } catch (Exception e) {
                                                     LogUtils.printExceptionStackTrace(e);
                                                     onFailure("",
                                                             7401,
                                                             "quickpay_wechath5",
                                                             "-9999", "");
                                                     handled = true;
                                                 }
                                             } else {
                                                 onFailure("",
                                                         7301,
                                                         "quickpay_wechath5",
                                                         "-9999",
                                                         "");
                                                 handled = true;
                                             }
                                         } else if (url.startsWith("weixin:")) {
                                             // weixin: links open the WeChat app only in Heepay or
                                             // WeChat H5 mode and only once per mode; any other
                                             // weixin: link is consumed without action. The
                                             // launched flag is set before startActivity, so
                                             // onPause and onResume treat the return from WeChat
                                             // as the cue to query the server.
                                             try {
                                                 if (heepay && !weixinLaunched) {
                                                     weixinLaunched = true;
                                                     Intent intent = new Intent(Intent.ACTION_VIEW,
                                                             Uri.parse(url));
                                                     startActivity(intent);
                                                 } else if (wechatH5 && !weixinH5Launched) {
                                                     weixinH5Launched = true;
                                                     Intent intent = new Intent(Intent.ACTION_VIEW,
                                                             Uri.parse(url));
                                                     startActivity(intent);
                                                 }
                                             } catch (ActivityNotFoundException e) {
                                                 // No app can open the link: onWeiPayFailure gets
                                                 // 7003, which is not a retried code, so the payment
                                                 // ends after the short delay.
                                                 ToastUtils.showToast(PaymentActivity.this,
                                                         "");
                                                 onWeiPayFailure("",
                                                         7003,
                                                         "-9999", "");
                                             }
                                             handled = true;
                                         } else {
                                             // Ordinary navigations fall through to the default
                                             // WebViewClient behaviour, which lets the WebView
                                             // load them itself.
                                             handled = super.shouldOverrideUrlLoading(view, url);
                                         }
                                         return handled;
                                     }

                                 }

        );
    }

    /**
     * Final step of the result paths, which store their result under callingPid before calling
     * here. Clears the static orderId so a new payment can start, wakes every thread waiting on
     * this pid's lock object from ActivityHelper.waitLocks, tears down the WebView and finishes.
     * Any exception during wake-up or teardown is only logged; killOnDestroy is still cleared and
     * finish still runs, so onDestroy adds no cancel report.
     */
    public void finishPayment() {
        orderId = "";
        Integer lockObj = ActivityHelper.waitLocks.get(callingPid);
        try {
            synchronized (lockObj) {
                lockObj.notifyAll();
            }
            // The WebView is detached from its parent before destroy and the field is nulled;
            // startCaptcha's completion and onBackPressed check for null afterwards.
            if (webView != null) {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            // finished becomes true only when the wake-up and teardown got this far without an
            // exception.
            finished = true;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        killOnDestroy = false;
        finish();
    }

    /**
     * Configures the WebView for the cashier page: JavaScript and DOM storage on, file access off,
     * zoom off, and no caching, with the existing cache cleared as well, so each load is fetched
     * from the network.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebSettings() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setUseWideViewPort(true);
        // Zoom and font size follow the density bucket. Example: 120 dpi gives CLOSE and font 20,
        // 160 dpi MEDIUM and 20, 240 dpi FAR and 16; any other density, such as 480, keeps MEDIUM
        // with font 16.
        int density = getResources()
                .getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (density) {
            case 120:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case 160:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 240:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        ws.setDefaultZoom(zoomDensity);
        int textSize = density == 120 || density == 160 ? 20 : 16;
        ws.setDefaultFontSize(textSize);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheMaxSize(1024 * 1024 * 2);
        String appCachePath = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(appCachePath);
        // File access is turned off both for the WebView and, from API 16, for scripts running in
        // file URLs.
        ws.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setPluginState(WebSettings.PluginState.OFF);
        ws.setDefaultTextEncodingName("UTF-8");

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.clearCache(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // Removes three bridge names some system WebViews register by default; android, added by
        // bindWebBridge after this returns, is not affected.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Creates and registers a WeChat API object with the app id held in GameConfig.pendingText,
     * which startWechatPay sets, replacing any existing wxApi, and returns whether WeChat is
     * installed and supports this API.
     */
    public final boolean isWechatPaySupported() {
        wxApi = WXAPIFactory.createWXAPI(this, GameConfig.pendingText);
        wxApi.registerApp(GameConfig.pendingText);
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }


    /**
     * Starts the Alipay SDK on a new worker thread because PayTask.payV2 blocks until the Alipay
     * flow returns. The result map goes to mainHandler as message 1; an exception becomes failure
     * 10009 on the UI thread. The method returns true unconditionally, so the page navigation
     * counts as handled.
     */
    public boolean onAlipay(final String alipayStr) {
        alipayThread = new Thread() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> tmpResult = alipay.payV2(alipayStr, true);
                    // An empty map gives an empty Result status, which mainHandler treats like any
                    // status other than 9000 and checks with the server.
                    if (tmpResult == null) {
                        tmpResult = new HashMap<String, String>();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = tmpResult;
                    mainHandler.sendMessage(msg);
                } catch (final Throwable e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFailure("",
                                    10009,
                                    "quickpay_alipay",
                                    "-9999", e.getMessage());
                        }
                    });
                }
            }
        };
        alipayThread.start();
        return true;
    }

    /**
     * Pass-through so the WebViewClient's PayPal branch uses PayPalHelper's result as its handled
     * flag.
     */
    public final boolean handlePayPalParams(String[] payPalParams) {
        return PayPalHelper.handlePaymentParams(payPalParams, this);
    }

    /**
     * Sends a native WeChat pay request built from the page's parameters. The app id is stored in
     * GameConfig.pendingText first, and wxApi is created only if none exists yet. When WeChat is
     * not installed or does not support the API, only a toast appears and the payment stays open.
     * Every path returns true; the outcome arrives later through the WEI_PAY_RESULT_ACTION
     * broadcast.
     */
    public final boolean startWechatPay(WechatPayParams wxPayParams) {
        try {
            // Storing the id here lets a later isWechatPaySupported call register the same app id.
            GameConfig.pendingText = wxPayParams.getAppId();
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(PaymentActivity.this, wxPayParams.getAppId());
                wxApi.registerApp(wxPayParams.getAppId());
            }
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(PaymentActivity.this, "\u672a\u5b89\u88c5\u5fae\u4fe1\u65e0\u6cd5\u8fdb\u884c\u5fae\u4fe1\u652f\u4ed8",
                        Toast.LENGTH_SHORT).show();
                return true;
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(PaymentActivity.this,
                        "\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5fae\u4fe1\u652f\u4ed8",
                        Toast.LENGTH_SHORT).show();
                return true;
            } else {
                PayReq req = new PayReq();
                req.appId = wxPayParams.getAppId();
                req.partnerId = wxPayParams.getPartnerId();
                req.prepayId = wxPayParams.getPrepayId();
                req.nonceStr = wxPayParams.getNonceStr();
                req.timeStamp = wxPayParams.getTimeStamp();
                // The package value sent is this fixed string; the one checked in
                // shouldOverrideUrlLoading is not used.
                req.packageValue = "Sign=WXPay";
                req.sign = wxPayParams.getSign();
                // The result of sendReq is only reported, with code 8000, and does not change the
                // flow.
                boolean sendResult = wxApi.sendReq(req);
                try {
                    reporter.reportPay(0,
                            totalFee,
                            username,
                            role,
                            gameMoney,
                            rechargeOrderNo,
                            outTradeNo,
                            subject,
                            8000,
                            orderSign,
                            "wechat_pay_state",
                            "native_wechat",
                            "result=" + sendResult,
                            "-9999",
                            productId);
                } catch (Throwable e) {
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return true;
        }
    }

    /**
     * Ends the payment as failed, except for code 7004 while failRetries remain: then it shows the
     * loading dialog and re-runs queryPayResult with the current webType after the configured
     * query delay. Returns true in every case, so WebViewClient branches can return its value as
     * their handled flag.
     */
    public boolean onFailure(String errorMsg, int gameReturnCode,
                             String payMethod, String originCode, String originMessage) {
        if (gameReturnCode == 7004 && failRetries > 0) {
            LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
            // The counter drops inside the delayed task. With failRetries at 2, the first and
            // second 7004 schedule re-queries and the third falls through to the failure path
            // below, so at most three queries run.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    failRetries--;
                    queryPayResult(webType);
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());
        } else {
            // Only a uid mismatch keeps its own code in the stored string; everything else becomes
            // 1000. Example: 5701 with an empty message stores
            // {result:-1,error_code:1000,error_msg:}.
            if (gameReturnCode == 7005) {
                ActivityHelper.results.put(callingPid, "{result:-1,error_code:7005,error_msg:" + errorMsg + "}");
            } else {
                ActivityHelper.results.put(callingPid, "{result:-1,error_code:1000,error_msg:" + errorMsg + "}");
            }

            // The reporter and custom event receive the detailed gameReturnCode, pay method and
            // origin values that the stored string leaves out.
            if (reporter != null) {
                reporter.reportPay(1,
                        totalFee,
                        username,
                        role,
                        gameMoney,
                        rechargeOrderNo,
                        outTradeNo,
                        subject,
                        gameReturnCode,
                        orderSign,
                        errorMsg,
                        payMethod,
                        originMessage,
                        originCode,
                        productId);
                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                map.put("code", gameReturnCode + "");
                map.put("message", errorMsg);
                map.put("total_fee", totalFee);
                map.put("username", username);
                map.put("recharge_order_no", rechargeOrderNo);
                map.put("role", role);
                map.put("game_money", gameMoney);
                map.put("out_trade_no", outTradeNo);
                map.put("payMethod", payMethod);
                map.put("originMessage", originMessage);
                map.put("originCode", originCode);
                map.put("order_sign", orderSign);
                map.put("subject", subject);
                map.put("product_id", productId);
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
            }
            finishPayment();
        }
        return true;
    }

    /**
     * Failure path for payments that carry a third-party payment id: stores error 1000 without any
     * retry, reports through reportThirdPartyPay and the paypalPay event with that id, and
     * finishes.
     */
    public boolean onFailureWithThirdTradeNo(String errorMsg,
                                             int gameReturnCode,
                                             String paymentId,
                                             String originMessage,
                                             String originCode) {
        ActivityHelper.results.put(
                callingPid,
                "{result:-1,error_code:1000,error_msg:" + errorMsg
                        + "}");

        if (reporter != null) {
            reporter.reportThirdPartyPay(1,
                    totalFee,
                    username,
                    role,
                    gameMoney,
                    rechargeOrderNo,
                    outTradeNo,
                    subject,
                    gameReturnCode,
                    paymentId,
                    errorMsg,
                    originMessage,
                    originCode,
                    productId);
            Map<String, String> map = new HashMap<>();
            map.put("result", "0");
            map.put("role", role);
            map.put("message", errorMsg);
            map.put("code", gameReturnCode + "");
            map.put("total_fee", totalFee);
            map.put("username", username);
            map.put("recharge_order_no", rechargeOrderNo);
            map.put("role", role);
            map.put("game_money", gameMoney);
            map.put("out_trade_no", outTradeNo);
            map.put("payment_id", paymentId);
            map.put("originMessage", originMessage);
            map.put("originCode", originCode);
            map.put("subject", subject);
            map.put("product_id", productId);
            map.put("order_sign", orderSign);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "paypalPay", "", "1", map);
        }

        finishPayment();
        return true;
    }

    /**
     * Success path for payments that carry a third-party payment id. The rechargeOrderNo parameter
     * shadows the field: the stored result uses this.rechargeOrderNo from order creation, while
     * the reports use the parameter.
     */
    public boolean onSuccessWithThirdTradeNo(String paymentId, String rechargeOrderNo) {
        if (!TextUtils.isEmpty(outTradeNo)) {
            ActivityHelper.results.put(callingPid, "{result:1,out_trade_no:"
                    + outTradeNo + ",bs_trade_no:" + this.rechargeOrderNo + "}");
        } else {
            ActivityHelper.results.put(callingPid, "{result:1,out_trade_no:"
                    + productId + ",bs_trade_no:" + this.rechargeOrderNo + "}");
        }

        if (reporter != null) {
            reporter.reportThirdPartyPay(0,
                    totalFee,
                    username,
                    role,
                    gameMoney,
                    rechargeOrderNo,
                    outTradeNo,
                    subject,
                    9000,
                    paymentId,
                    "",
                    "",
                    "-9999",
                    productId);
            Map<String, String> map = new HashMap<>();
            map.put("result", "0");
            map.put("role", role);
            map.put("code", "9000");
            map.put("message", "");
            map.put("total_fee", totalFee);
            map.put("username", username);
            map.put("recharge_order_no", rechargeOrderNo);
            map.put("role", role);
            map.put("game_money", gameMoney);
            map.put("out_trade_no", outTradeNo);
            map.put("payment_id", paymentId);
            map.put("originMessage", "");
            map.put("originCode", "-9999");
            map.put("subject", subject);
            map.put("product_id", productId);
            map.put("order_sign", orderSign);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "paypalPay", "", "1", map);
        }
        finishPayment();
        return true;
    }

    /**
     * Stores the success result, reports code 9000 with the given pay method and finishes.
     * Example: an empty outTradeNo with productId p1 stores
     * {result:1,out_trade_no:p1,bs_trade_no:...} with the server order number last.
     */
    public boolean onSuccess(String pay_method) {
        if (!TextUtils.isEmpty(outTradeNo)) {
            ActivityHelper.results.put(callingPid, "{result:1,out_trade_no:"
                    + outTradeNo + ",bs_trade_no:" + rechargeOrderNo + "}");
        } else {
            ActivityHelper.results.put(callingPid, "{result:1,out_trade_no:"
                    + productId + ",bs_trade_no:" + rechargeOrderNo + "}");
        }

        if (reporter != null) {
            reporter.reportPay(0, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, 9000, orderSign, "", pay_method, "", "-9999", productId);
            Map<String, String> map = new HashMap<>();
            map.put("result", "0");
            map.put("code", "9000");
            map.put("message", "");
            map.put("total_fee", totalFee);
            map.put("username", username);
            map.put("recharge_order_no", rechargeOrderNo);
            map.put("role", role);
            map.put("game_money", gameMoney);
            map.put("out_trade_no", outTradeNo);
            map.put("payMethod", pay_method);
            map.put("originMessage", "");
            map.put("originCode", "-9999");
            map.put("order_sign", orderSign);
            map.put("subject", subject);
            map.put("product_id", productId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
        }
        finishPayment();
        return true;
    }


    /**
     * Success path for WeChat-side channels confirmed by a status query. The pay method comes from
     * the heepay and wechatH5 flags as they stand when this runs and is empty when neither is set.
     * It finishes through finishWithDelay, which keeps a loading dialog up for 1.5 seconds first.
     */
    public void onWeiPaySuccess() {
        String pay_method = "";
        if (heepay) {
            pay_method = "quickpay_heepay";
        } else if (wechatH5) {
            pay_method = "quickpay_wechath5";
        }

        if (!TextUtils.isEmpty(outTradeNo)) {
            ActivityHelper.results.put(callingPid, "{result:1,out_trade_no:"
                    + outTradeNo + ",bs_trade_no:" + rechargeOrderNo + "}");
        } else {
            ActivityHelper.results.put(callingPid, "{result:1,out_trade_no:"
                    + productId + ",bs_trade_no:" + rechargeOrderNo + "}");
        }

        if (reporter != null) {
            reporter.reportPay(0, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, 9000, orderSign, "", pay_method, "", "-9999", productId);
            Map<String, String> map = new HashMap<>();
            map.put("result", "0");
            map.put("code", "9000");
            map.put("message", "uid_not_same");
            map.put("total_fee", totalFee);
            map.put("username", username);
            map.put("recharge_order_no", rechargeOrderNo);
            map.put("role", role);
            map.put("game_money", gameMoney);
            map.put("out_trade_no", outTradeNo);
            map.put("payMethod", pay_method);
            map.put("originMessage", "");
            map.put("originCode", "-9999");
            map.put("subject", subject);
            map.put("product_id", productId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
        }
        finishWithDelay();
    }

    /**
     * Failure path for WeChat-side results. Codes 7002 and 7004 are re-queried through
     * queryWeiPayStatus while weiPayRetries remain; other codes, or exhausted retries, store the
     * result, report it and finish after the short delay.
     */
    public void onWeiPayFailure(String errorMsg, int gameReturnCode, String originCode,
                                String originMessage) {
        if ((gameReturnCode == 7002 || gameReturnCode == 7004)
                && weiPayRetries > 0) {
            LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    weiPayRetries--;
                    queryWeiPayStatus();
                }
            }, SdkConfig.getInstance().getQueryOrderDelayMillis());
        } else {
            // Example: a 7004 after both retries stores error_code 7004 with the ErrorMessages
            // text; a 7001 stores error_code 1000.
            if (gameReturnCode == 7004) {
                ActivityHelper.results.put(callingPid, "{result:-1,error_code:7004,error_msg:" + errorMsg + "}");
            } else {
                ActivityHelper.results.put(callingPid, "{result:-1,error_code:1000,error_msg:" + errorMsg + "}");
            }
            if (reporter != null) {
                reporter.reportPay(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, gameReturnCode, orderSign, errorMsg, "", originMessage, originCode, productId);
                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                map.put("code", gameReturnCode + "");
                map.put("message", errorMsg);
                map.put("total_fee", totalFee);
                map.put("username", username);
                map.put("recharge_order_no", rechargeOrderNo);
                map.put("role", role);
                map.put("game_money", gameMoney);
                map.put("out_trade_no", outTradeNo);
                map.put("payMethod", "");
                map.put("originMessage", originMessage);
                map.put("originCode", originCode);
                map.put("subject", subject);
                map.put("product_id", productId);
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
            }
            finishWithDelay();
        }
    }


    /**
     * While a WeChat launch is pending, leaving this screen hides the loading dialog and marks
     * paused, which cancels the delayed query scheduled by onResume on API 28 and above.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ((weixinLaunched || weixinH5Launched)) {
            LoadingDialogUtils.dismiss();
            paused = true;
        }
    }

    /**
     * After a native WeChat hand-off, reloads the page once when the user returns, unless the
     * WeChat result broadcast already arrived and set reloaded.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (needReload && !reloaded) {
            webView.reload();
            needReload = false;
        }
    }

    /**
     * After a weixin: launch, checks the payment with the server when the user returns. The
     * channel flags are cleared right before querying, so it runs once per launch. On API 28 and
     * above the query waits the configured pay delay and is dropped if onPause ran in between;
     * below 28 it runs at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((weixinLaunched || weixinH5Launched)) {
            if (Build.VERSION.SDK_INT >= 28) {
                paused = false;
                LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen was paused again, the query is skipped and the launch
                        // flags stay set, so the next onResume schedules it again.
                        if (!paused) {
                            heepay = false;
                            wechatH5 = false;
                            weixinLaunched = false;
                            weixinH5Launched = false;
                            queryWeiPayStatus();
                        }
                    }
                }, SdkConfig.getInstance().getPayDelayMillis());
            } else {
                heepay = false;
                wechatH5 = false;
                weixinLaunched = false;
                weixinH5Launched = false;
                LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
                queryWeiPayStatus();
            }
        }
    }

    /**
     * In Heepay or WeChat H5 mode Back always asks to quit; otherwise it steps back through page
     * history and asks only at the first page or once the WebView is gone. Any exception is
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (heepay || wechatH5) {
                showQuitConfirmDialog();
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    showQuitConfirmDialog();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Releases the dialog, WebView, receiver, PayPal service and Alipay thread, guarding each
     * release that can throw separately so one failure does not skip the rest. If killOnDestroy is
     * still true, meaning neither finishPayment nor a hand-off that clears it has run, the payment
     * is reported as a 6001 cancel with origin activity_kill before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // On normal endings finishPayment has already destroyed and nulled the WebView, so this
        // runs only when the screen is destroyed without it.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        try {
            // Wrapped because unregistering throws when the receiver was never registered, as when
            // onCreate returned early.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Throwable e) {
        }

        try {
            PayPalHelper.stopPayPalService(this);
        } catch (Throwable e) {

        }

        try {
            if (alipayThread != null) {
                alipayThread.interrupt();
                alipayThread = null;
            }
        } catch (Throwable e) {

        }
        if (killOnDestroy) {
            onFailure("\u7528\u6237\u53d6\u6d88\u4ea4\u6613",
                    6001,
                    "",
                    "-9999",
                    "activity_kill");
        }

        super.onDestroy();
    }

    /**
     * Asks before abandoning the payment: OK ends it through onFailure as 6001 with its fixed
     * message text, and Cancel only closes the dialog, leaving the payment open.
     */
    public void showQuitConfirmDialog() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(
                context);
        confirmDialog.setIcon(ResourceIds.drawable.obratix_ic_dialog);
        confirmDialog.setTitle(ResourceIds.string.obratix_dialog_message_title);
        confirmDialog.setMessage(ResourceIds.string.realpay_cashier_cancel_tip);
        confirmDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onFailure("\u7528\u6237\u53d6\u6d88\u4ea4\u6613",
                                6001,
                                "",
                                "-9999",
                                "");
                    }
                });
        confirmDialog.setNegativeButton(android.R.string.cancel, null);
        confirmDialog.show();
    }

    /**
     * Picks the theme from the target and device API levels: an app targeting above 26 on a device
     * running API 26 or 27 gets obratix_customPaymentTheme, every other combination the
     * translucent theme. Example: target 30 on API 27 gives obratix_customPaymentTheme; the same
     * app on API 29 gets the translucent one.
     */
    @Override
    public void setTheme(int resid) {
        int sdkVersion = getApplicationInfo().targetSdkVersion;
        int phoneVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 26 && phoneVersion > 25 && phoneVersion < 28) {
            super.setTheme(ResourceUtils.getStyleId(this, "obratix_customPaymentTheme"));
        } else {
            super.setTheme(ResourceUtils.getStyleId(this, "obratix_customPaymentTranslucentTheme"));
        }
    }

    /**
     * Request code 5555 is the captcha screen opened by requestCaptcha; any other request code
     * goes to PayPalHelper with the order's result URL and pay code. For 5555, result 3002
     * carrying a CaptchModel restarts order creation with it; no data, no model, or another result
     * code ends the payment with 6021, 6011 or 6031.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5555) {
            isPayCaptcha = false;
            if (resultCode == 3002) {
                if (data != null) {
                    CaptchModel captchModel = null;
                    String typeJson = "";
                    try {
                        // type_js is read but not kept; type_json becomes the failure detail when
                        // no model came back.
                        captchModel = (CaptchModel) data.getSerializableExtra("capthc_model");
                        data.getStringExtra("type_js");
                        typeJson = data.getStringExtra("type_json");
                    } catch (Throwable e) {
                        // onFailure finishes the activity, but finish only schedules closing, so
                        // the report lines after it still run in this call.
                        onFailure("\u7528\u6237\u53d6\u6d88\u652f\u4ed8",
                                6041,
                                "",
                                "-9999",
                                "");

                        if (reporter != null) {
                            reporter.reportPay(1,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    6041,
                                    orderSign,
                                    "",
                                    "",
                                    e.getMessage(),
                                    "",
                                    productId);

                            Map<String, String> map = new HashMap<>();
                            map.put("result", "1");
                            map.put("code", "6041");
                            map.put("message", "");
                            map.put("total_fee", totalFee);
                            map.put("username", username);
                            map.put("recharge_order_no", rechargeOrderNo);
                            map.put("role", role);
                            map.put("game_money", gameMoney);
                            map.put("out_trade_no", outTradeNo);
                            map.put("payMethod", "");
                            map.put("originMessage", e.getMessage());
                            map.put("originCode", "");
                            map.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                        }
                    }
                    // startCaptcha can pass its guard here because requestCaptcha's success
                    // callback cleared the static orderId before opening the captcha screen; the
                    // loading dialog stays until startCaptcha's completion dismisses it.
                    if (captchModel != null) {
                        LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
                        startCaptcha(captchModel);
                        if (reporter != null) {
                            reporter.reportPay(0,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    9999,
                                    orderSign,
                                    "captchModel_not_null",
                                    "",
                                    "", "",
                                    productId);
                            Map<String, String> map = new HashMap<>();
                            map.put("result", "0");
                            map.put("code", "9999");
                            map.put("message", "captchModel_not_null");
                            map.put("total_fee", totalFee);
                            map.put("username", username);
                            map.put("recharge_order_no", rechargeOrderNo);
                            map.put("role", role);
                            map.put("game_money", gameMoney);
                            map.put("out_trade_no", outTradeNo);
                            map.put("payMethod", "");
                            map.put("originCode", "");
                            map.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                        }
                    } else {
                        // No model came back: type_json from the captcha screen becomes the
                        // failure detail with code 6011.
                        onFailure("\u7528\u6237\u53d6\u6d88\u652f\u4ed8",
                                6011,
                                "",
                                "-9999",
                                typeJson);

                        if (reporter != null) {
                            reporter.reportPay(1,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    6011,
                                    orderSign,
                                    typeJson
                                    , "", "", "", productId);

                            Map<String, String> map = new HashMap<>();
                            map.put("result", "1");
                            map.put("code", "6011");
                            map.put("message", typeJson);
                            map.put("total_fee", totalFee);
                            map.put("username", username);
                            map.put("recharge_order_no", rechargeOrderNo);
                            map.put("role", role);
                            map.put("game_money", gameMoney);
                            map.put("out_trade_no", outTradeNo);
                            map.put("payMethod", "");
                            map.put("originCode", "");
                            map.put("subject", subject);
                            map.put("product_id", productId);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                        }
                    }
                } else {
                    // Result 3002 without an intent ends as 6021.
                    onFailure("\u7528\u6237\u53d6\u6d88\u652f\u4ed8",
                            6021,
                            "",
                            "-9999",
                            "");
                    if (reporter != null) {
                        reporter.reportPay(1,
                                totalFee,
                                username,
                                role,
                                gameMoney,
                                rechargeOrderNo,
                                outTradeNo,
                                subject,
                                6021,
                                orderSign,
                                "", "", "", "", productId);

                        Map<String, String> map = new HashMap<>();
                        map.put("result", "1");
                        map.put("code", "6021");
                        map.put("message", "");
                        map.put("total_fee", totalFee);
                        map.put("username", username);
                        map.put("recharge_order_no", rechargeOrderNo);
                        map.put("role", role);
                        map.put("game_money", gameMoney);
                        map.put("out_trade_no", outTradeNo);
                        map.put("payMethod", "");
                        map.put("originCode", "");
                        map.put("subject", subject);
                        map.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                    }
                }
            } else {
                // Any other result code from the captcha screen, such as RESULT_CANCELED after a
                // plain back press, ends as 6031.
                onFailure("\u7528\u6237\u53d6\u6d88\u652f\u4ed8",
                        6031,
                        "",
                        "-9999",
                        "");
                if (reporter != null) {
                    reporter.reportPay(1,
                            totalFee,
                            username,
                            role,
                            gameMoney,
                            rechargeOrderNo,
                            outTradeNo,
                            subject,
                            6031,
                            orderSign,
                            "", "", "", "", productId);

                    Map<String, String> map = new HashMap<>();
                    map.put("result", "1");
                    map.put("code", "6031");
                    map.put("message", "");
                    map.put("total_fee", totalFee);
                    map.put("username", username);
                    map.put("recharge_order_no", rechargeOrderNo);
                    map.put("role", role);
                    map.put("game_money", gameMoney);
                    map.put("out_trade_no", outTradeNo);
                    map.put("payMethod", "");
                    map.put("originCode", "");
                    map.put("subject", subject);
                    map.put("product_id", productId);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                }
            }
        } else {
            PayPalHelper.onPaymentResult(payResultUrl, this, requestCode, resultCode, data, payCode);
        }
    }

    /**
     * Asks the server for this order's status on a worker thread and maps it onto the WeChat-side
     * result methods. The uid sent is the device account's uid when one is stored and non-zero,
     * otherwise the request's uid. Network and HTTP errors and server code -100099 become status
     * -1, other server codes a null status. Status 1 succeeds; 0 gives 7002 and -1 gives 7004,
     * both retried; 2 and a null or empty status give 7001; any other value 7114.
     */
    public final void queryWeiPayStatus() {
        userId = payRequest.uid + "";
        if (SessionHelper.checkIsTouristLogined(context)) {
            TouristUserParceable touristStore = new TouristStore(context).getTouristUser();
            if (touristStore != null) {
                long uid = touristStore.uid_long;
                if (uid != 0) {
                    userId = String.valueOf(uid);
                }
            }

        } else {
            UserParcelable sesstionStore = new UserStore(context).getUser();
            if (sesstionStore != null) {
                long uid = sesstionStore.uid_long;
                if (uid != 0) {
                    userId = String.valueOf(uid);
                }
            }
        }
        TaskExecutor.execute(new AsyncTask<String, String, PayStatusResult>() {

                           @Override
                           public PayStatusResult doInBackground(String... params) {
                               PayStatusResult payResult = null;
                               try {
                                   String code = BiliApiClient.queryPayStatus(PaymentActivity.this, userId, payChannel, payCode);
                                   payResult = new PayStatusResult(code, "-9999", "");
                               } catch (IOException e1) {
                                   payResult = new PayStatusResult("-1", "-9999", e1.getMessage());
                               } catch (HttpException e) {
                                   payResult = new PayStatusResult("-1", "-9999", e.getMessage());
                               } catch (ObraTixExceptionCode exceptionCode) {
                                   if (exceptionCode.mCode == -100099) {
                                       payResult = new PayStatusResult("-1", exceptionCode.mCode + "", exceptionCode.getErrorMessage());
                                   } else {
                                       payResult = new PayStatusResult(null, exceptionCode.mCode + "", exceptionCode.getErrorMessage());
                                   }
                               }
                               return payResult;
                           }

                           @Override
                           public void onPostExecute(PayStatusResult result) {
                               LoadingDialogUtils.dismiss();
                               if (result == null) {
                                   onWeiPayFailure("",
                                           7001,
                                           "-9999",
                                           "result_is_null");
                               } else if (TextUtils.isEmpty(result.status)) {
                                   onWeiPayFailure("",
                                           7001,
                                           "-9999",
                                           "");
                               } else if (TextUtils.equals("0", result.status)) {
                                   // Status 0 maps to 7002, which onWeiPayFailure re-queries while
                                   // retries remain.
                                   onWeiPayFailure("",
                                           7002,
                                           result.originCode,
                                           result.originMessage);
                               } else if (TextUtils.equals("1", result.status)) {
                                   onWeiPaySuccess();
                               } else if (TextUtils.equals("2", result.status)) {
                                   onWeiPayFailure("",
                                           7001,
                                           result.originCode,
                                           result.originMessage);
                               } else if (TextUtils.equals("-1", result.status)) {
                                   onWeiPayFailure(
                                           ErrorMessages.getMessage(7004),
                                           7004,
                                           result.originCode,
                                           result.originMessage);
                               } else {
                                   onWeiPayFailure("",
                                           7114,
                                           "-9999",
                                           "unknow_error");
                               }
                           }
                       }
                , new String[]{});
    }

    /**
     * Runs the same server status query as queryWeiPayStatus and routes the answer by type. Type 0
     * maps status 1 to onSuccess and -1 to 7004, which onFailure retries through failRetries, and
     * every other answer to 5701; any other type goes to the WeChat-side methods with 1001 for
     * failures, a code that is not retried.
     */
    public final void queryPayResult(final int type) {
        userId = payRequest.uid + "";
        if (SessionHelper.checkIsTouristLogined(context)) {
            TouristUserParceable touristStore = new TouristStore(context).getTouristUser();
            if (touristStore != null) {
                long uid = touristStore.uid_long;
                if (uid != 0) {
                    userId = String.valueOf(uid);
                }
            }

        } else {
            UserParcelable sesstionStore = new UserStore(context).getUser();
            if (sesstionStore != null) {
                long uid = sesstionStore.uid_long;
                if (uid != 0) {
                    userId = String.valueOf(uid);
                }
            }
        }
        TaskExecutor.execute(new AsyncTask<String, String, PayStatusResult>() {

                           @Override
                           public PayStatusResult doInBackground(String... params) {
                               PayStatusResult payResult = null;
                               try {
                                   String code = BiliApiClient.queryPayStatus(PaymentActivity.this, userId, payChannel, payCode);
                                   payResult = new PayStatusResult(code, "-9999", "");
                               } catch (IOException e1) {
                                   payResult = new PayStatusResult("-1", "-9999", e1.getMessage());
                               } catch (HttpException e) {
                                   payResult = new PayStatusResult("-1", "-9999", e.getMessage());
                               } catch (ObraTixExceptionCode exceptionCode) {
                                   if (exceptionCode.mCode == -100099) {
                                       payResult = new PayStatusResult("-1", exceptionCode.mCode + "", exceptionCode.getErrorMessage());
                                   } else {
                                       payResult = new PayStatusResult(null, exceptionCode.mCode + "", exceptionCode.getErrorMessage());
                                   }
                               }
                               return payResult;
                           }

                           @Override
                           public void onPostExecute(PayStatusResult result) {
                               LoadingDialogUtils.dismiss();
                               // Type 0 is an Alipay payment, anything else a WeChat payment
                               if (type == 0) {
                                   // Only 7004 is retried in this branch; a null result or a
                                   // status of 0, 2, empty or unknown ends at once as 5701.
                                   if (result == null) {
                                       onFailure("", 5701, "quickpay_alipay", "-9999", "result_is_null");
                                   } else if (TextUtils.isEmpty(result.status)) {
                                       onFailure("", 5701, "quickpay_alipay", "-9999", "");
                                   } else if (TextUtils.equals("0", result.status)) {
                                       onFailure("", 5701, "quickpay_alipay", result.originCode, result.originMessage);
                                   } else if (TextUtils.equals("1", result.status)) {
                                       onSuccess("quickpay_alipay");
                                   } else if (TextUtils.equals("2", result.status)) {
                                       onFailure("", 5701, "quickpay_alipay", result.originCode, result.originMessage);
                                   } else if (TextUtils.equals("-1", result.status)) {
                                       onFailure(ErrorMessages.getMessage(7004), 7004, "quickpay_alipay",
                                               result.originCode, result.originMessage);
                                   } else {
                                       onFailure("", 5701, "quickpay_alipay", "-9999", "unknow_error");
                                   }
                               } else if (result == null) {
                                   onWeiPayFailure("", 1001, "-9999", "result_is_null");
                               } else if (TextUtils.isEmpty(result.status)) {
                                   onWeiPayFailure("", 1001, "-9999", "");
                               } else if (TextUtils.equals("0", result.status)) {
                                   onWeiPayFailure("", 1001, result.originCode, result.originMessage);
                               } else if (TextUtils.equals("1", result.status)) {
                                   onWeiPaySuccess();
                               } else if (TextUtils.equals("2", result.status)) {
                                   onWeiPayFailure("", 1001, result.originCode, result.originMessage);
                               } else if (TextUtils.equals("-1", result.status)) {
                                   onWeiPayFailure(ErrorMessages.getMessage(7004), 7004, result.originCode,
                                           result.originMessage);
                               } else {
                                   onWeiPayFailure("", 1001, "-9999", "unknow_error");
                               }
                           }
                       }
                , new String[]{});
    }

    /**
     * Asks the server to start a captcha for this payment, with type 2. On success it clears the
     * static orderId, sets isPayCaptcha and opens CaptchaWebActivity with request code 5555, whose
     * answer onActivityResult handles; retry is passed through to that screen. A failed request,
     * or a success without a bundle, ends the payment with error 2001 through
     * finishWithCaptchaError.
     */
    public void requestCaptcha(final boolean retry) {
        LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
        OrderService.getStartCaptcha(2, new SimpleTaskCallBackListener(context) {

            @Override
            public void onFailed(Bundle bundle) {
                LoadingDialogUtils.dismiss();
                try {
                    // Read inside the try, so a missing bundle or a reporting error is only logged
                    // and the payment still ends with the captcha error below.
                    int code = bundle.getInt("e_code");
                    String message = bundle.getString("message");
                    if (reporter != null) {
                        reporter.reportPay(1,
                                totalFee,
                                username,
                                role,
                                gameMoney,
                                rechargeOrderNo,
                                outTradeNo,
                                subject,
                                code,
                                orderSign,
                                "doGetStartCaptcha_failed",
                                "",
                                message,
                                code + "", productId);
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "1");
                        map.put("code", code + "");
                        map.put("message", message);
                        map.put("total_fee", totalFee);
                        map.put("username", username);
                        map.put("recharge_order_no", "");
                        map.put("role", role);
                        map.put("game_money", gameMoney);
                        map.put("out_trade_no", outTradeNo);
                        map.put("recharge_order_no", rechargeOrderNo);
                        map.put("payMethod", "");
                        map.put("originMessage", "");
                        map.put("originCode", "");
                        map.put("subject", subject);
                        map.put("order_sign", orderSign);
                        map.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                    }
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e, true);
                }

                finishWithCaptchaError();
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null) {
                    isPayCaptcha = true;
                    orderId = "";
                    // The captchResult parcelable is handed to the captcha screen unchanged.
                    CaptchResultModel captchResultModel = bundle.getParcelable("captchResult");
                    CaptchaWebActivity.goWebActivity(PaymentActivity.this,
                            captchResultModel,
                            retry,
                            2,
                            5555);
                    if (reporter != null) {
                        reporter.reportPay(0,
                                totalFee,
                                username,
                                role,
                                gameMoney,
                                rechargeOrderNo,
                                outTradeNo,
                                subject,
                                9999,
                                orderSign,
                                "doGetStartCaptcha_success",
                                "",
                                "", "",
                                productId);
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "1");
                        map.put("code", "9999");
                        map.put("message", "doGetStartCaptcha_bundle_is_null");
                        map.put("total_fee", totalFee);
                        map.put("username", username);
                        map.put("recharge_order_no", "");
                        map.put("role", role);
                        map.put("game_money", gameMoney);
                        map.put("out_trade_no", outTradeNo);
                        map.put("recharge_order_no", rechargeOrderNo);
                        map.put("payMethod", "");
                        map.put("originMessage", "");
                        map.put("originCode", "");
                        map.put("subject", subject);
                        map.put("order_sign", orderSign);
                        map.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                    }
                } else {
                    if (reporter != null) {
                        reporter.reportPay(1,
                                totalFee,
                                username,
                                role,
                                gameMoney,
                                rechargeOrderNo,
                                outTradeNo,
                                subject,
                                9998,
                                orderSign,
                                "doGetStartCaptcha_bundle_is_null",
                                "",
                                "", "",
                                productId);
                        Map<String, String> map = new HashMap<>();
                        map.put("result", "1");
                        map.put("code", "9998");
                        map.put("message", "doGetStartCaptcha_bundle_is_null");
                        map.put("total_fee", totalFee);
                        map.put("username", username);
                        map.put("recharge_order_no", "");
                        map.put("role", role);
                        map.put("game_money", gameMoney);
                        map.put("out_trade_no", outTradeNo);
                        map.put("recharge_order_no", rechargeOrderNo);
                        map.put("payMethod", "");
                        map.put("originMessage", "");
                        map.put("originCode", "");
                        map.put("subject", subject);
                        map.put("order_sign", orderSign);
                        map.put("product_id", productId);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                    }
                    finishWithCaptchaError();
                }
                // The loading dialog shown at the start of requestCaptcha is dismissed after
                // either branch.
                LoadingDialogUtils.dismiss();
            }
        });

    }

    /**
     * Handles the WeChat pay result broadcast; one without extras is ignored. Setting reloaded
     * stops onRestart from reloading the page over the result. Result 0 is confirmed by a server
     * query; -1 and -3 are reported as 1001 and re-checked through queryPayResult with webType 1;
     * -2 and any other value fail at once with 1001. A missing or non-integer result extra leaves
     * -10, which takes the default failure.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                reloaded = true;
                int result = -10;
                String resultMsg = "";
                try {
                    result = (Integer) extras.get("wei_pay_result");
                    resultMsg = (String) extras.get("wei_pay_result_message");
                } catch (Throwable e) {
                }
                switch (result) {
                    case 0:
                        // The server status query decides between onWeiPaySuccess and a retried or
                        // final failure.
                        LoadingDialogUtils.show(PaymentActivity.this.context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
                        queryWeiPayStatus();
                        break;
                    case -1:
                        if (reporter != null) {
                            reporter.reportPay(1,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    1001,
                                    orderSign,
                                    "",
                                    "",
                                    resultMsg,
                                    result + "",
                                    productId);
                            Map<String, String> map = new HashMap<>();
                            map.put("result", "1");
                            map.put("code", "1001");
                            map.put("message", "");
                            map.put("total_fee", totalFee);
                            map.put("username", username);
                            map.put("out_trade_no", outTradeNo);
                            map.put("subject", subject);
                            map.put("recharge_order_no", rechargeOrderNo);
                            map.put("subject", subject);
                            map.put("product_id", productId);
                            map.put("role", role);
                            map.put("game_money", gameMoney);
                            map.put("originMessage", resultMsg);
                            map.put("code", "9999");
                            map.put("originCode", "" + result);
                            map.put("order_sign", orderSign);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                        }
                        // Sets webType to 1 in the call, so the query takes the WeChat-side branch
                        // and later SSL error reports carry 1.
                        queryPayResult(webType = 1);
                        break;
                    case -2:
                        // -2 ends at once through onWeiPayFailure with 1001, which is not retried.
                        onWeiPayFailure("",
                                1001,
                                result + "",
                                resultMsg);
                        break;
                    case -3:
                        if (reporter != null) {
                            reporter.reportPay(1,
                                    totalFee,
                                    username,
                                    role,
                                    gameMoney,
                                    rechargeOrderNo,
                                    outTradeNo,
                                    subject,
                                    1001,
                                    orderSign,
                                    "",
                                    "",
                                    resultMsg,
                                    result + "",
                                    productId);
                            Map<String, String> map = new HashMap<>();
                            map.put("result", "1");
                            map.put("code", "1001");
                            map.put("message", "");
                            map.put("total_fee", totalFee);
                            map.put("username", username);
                            map.put("recharge_order_no", rechargeOrderNo);
                            map.put("role", role);
                            map.put("game_money", gameMoney);
                            map.put("out_trade_no", outTradeNo);
                            map.put("payMethod", "");
                            map.put("originMessage", resultMsg);
                            map.put("originCode", "" + result);
                            map.put("subject", subject);
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", map);
                        }
                        queryPayResult(webType = 1);
                        break;
                    default:
                        onWeiPayFailure("",
                                1001,
                                result + "",
                                resultMsg);
                        break;
                }
            }
        }
    }

    /**
     * Keeps a loading dialog up for 1500 ms on the main looper, then finishes; the WeChat-side
     * result paths end here.
     */
    public final void finishWithDelay() {
        LoadingDialogUtils.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialogUtils.dismiss();
                finishPayment();
            }
        }, 1500);
    }

    /**
     * Stores error 2001 with its ErrorMessages text under this pid and finishes; used when the
     * captcha cannot be started.
     */
    public final void finishWithCaptchaError() {
        String result = "{result:-1,error_code:2001,error_msg:" + ErrorMessages.getMessage(2001) + "}";
        ActivityHelper.results.put(callingPid, result);
        finishPayment();
    }

}
