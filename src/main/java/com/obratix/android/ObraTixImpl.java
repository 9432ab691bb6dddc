/*
 * Sets up and fronts the game SDK. The constructor wires up the context holders, device
 * identifiers, GameConfig and the tracker, then runs an asynchronous init whose outcome always
 * reaches the game as success. Most public methods start a worker thread and make one
 * ActivityHelper request. They store the raw text and parsed JSON in the shared responseText and
 * responseJson fields, then turn the reply into a Bundle for onSuccess, an error_code/error_msg
 * pair for onFailed, or error 2001 for onError when the reply is empty or cannot be parsed.
 * Listeners run on that worker thread, except the network dialog, which runs on the main looper.
 * Payment calls need GameConfig.sessionToken, which switchServer writes once a user or tourist
 * session exists.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.ExpiresReporter;
import com.obratix.android.api.RoleReportThread;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.buvid.BuvidHelper;
import com.obratix.android.buvid.BuvidLoader;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dc.DataCollectListener;
import com.obratix.android.dc.DataCollector;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkEnvironment;
import com.obratix.android.utils.udid.UdidProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game code reaches this class through create and getInstance; the static lifecycle hooks check
 * the static instance before touching DataCollector or reporting events.
 */
public class ObraTixImpl implements IBSGameSdk {
    /**
     * Set only by create; while it is null, onStart, onStop, onPause, onResume and onDestroy do
     * nothing.
     */
    public static ObraTixImpl instance;
    /**
     * Monitor held by checkRedirect while it tests and sets sdkInitialized, so concurrent calls
     * run prepareApi at most once between them.
     */
    public static Object lock = new Object();
    /**
     * Static, so it spans every caller in the process; checkRedirect only ever sets it to true.
     */
    public static boolean sdkInitialized;

    /**
     * Activity captured at construction and reused by every request, store load and dialog;
     * because create keeps the first instance, later activities passed to create are ignored.
     */
    public Activity activity;
    /**
     * Overwritten by each worker thread before it checks the reply, so with overlapping calls it
     * holds whichever thread wrote last.
     */
    public JSONObject responseJson;
    /**
     * Raw reply text, written by each request thread before the empty check; like responseJson it
     * reflects only the most recent write.
     */
    public String responseText;

    public AccountCallBackListener accountListener;
    /**
     * Called when login gets result -2 and from the data collector's exit callback, each time only
     * if it is non-null.
     */
    public ExitCallbackListener exitListener;

    /**
     * Created in the constructor on the activity's main looper; showNetworkErrorDialog posts
     * through it, so the dialog can only be shown once construction has reached that point.
     */
    public Handler mainHandler;

    /**
     * Reset to false when createRole starts and set to true after each attempt, so the first
     * attempt runs at once and every later one waits first.
     */
    public boolean roleCreateAttempted;

    /**
     * Initialisation order matters. SdkCore must be ready before its version info is read, and
     * GameConfig must be filled before the tracker reads udid, distributorId, gameType and
     * clientKey from it.
     */
    @SuppressLint("NewApi")
    public ObraTixImpl(final boolean testing, Activity activity,
                          final String appId, final String clientKey, String extra, final String appSecret,
                          final InitCallbackListener callbackListener , final ExitCallbackListener exitListener) {
        // Any Throwable from loading the native library is swallowed, so construction carries on
        // even when the library is absent.
        try {
            System.loadLibrary("bsutils");
        } catch (Throwable ignore) {
        }
        // From this point GameConfig.appId holds the clientKey argument rather than appId, ahead
        // of every other init step.
        GameConfig.appId = clientKey;
        AppContextHolder.init(activity);

        SdkCore.init(activity);

        IConstant constant = SdkCore.versionInfo;

        // Environment, buvid and udid providers are set up before GameConfig.initSdk and before
        // the tracker block, which reads GameConfig.udid and the buvid.
        SdkEnvironment.init();
        BuvidLoader.init(activity);
        UdidProvider.init(activity);

        this.activity = activity;
        this.exitListener = exitListener;

        // Passes the SDK name, versions and flavour flag from versionInfo together with the
        // caller's identifiers into GameConfig.
        GameConfig.initSdk(activity, appId, clientKey, extra, appSecret, constant.getSDK_NAME(), constant.getSDK_Version(), constant.isBiliSDK(), constant.getVersion());

        // init Tracker
        try {
            // Both tracker flags come from the activity's stored config; any exception in this
            // block skips tracker setup silently while the constructor continues.
            boolean trackerEnableStatistic = BaseSDKConnectManager.getInstance().getTrackConfig(activity);
            boolean fpEnable = BaseSDKConnectManager.getInstance().getFingerprintConfig(activity);
            BaseSDKConnectManager.getInstance().initTrack(trackerEnableStatistic, activity.getApplication(),
                    "1", BuvidHelper.getInstance(activity).buvid, clientKey, GameConfig.udid, extra,
                    GameConfig.distributorId, appId, GameConfig.gameType, GameConfig.clientKey, fpEnable);
        } catch (Exception e) {
        }

        // prepareApi runs before initSdk on the same helper, and the helper is kept so the success
        // callback can call afterInit on it.
        ActivityHelper authHelper = new ActivityHelper(this.activity);
        authHelper.prepareApi();

        // The main-looper handler exists before the async init starts, so the dialog helper can
        // use it whatever the outcome.
        mainHandler = new Handler(this.activity.getMainLooper());

        // The init outcome arrives through this inner listener; the caller's listener is only ever
        // told onSuccess.
        authHelper.initSdk(new InitCallbackListener() {

            @Override
            public void onSuccess() {
                // initApi runs before afterInit and before the caller is notified, and the
                // caller's listener may be null.
                PayPalHelper.initApi(ObraTixImpl.this.activity);
                authHelper.afterInit();
                if (callbackListener != null) {
                    callbackListener.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                // The failure path calls initApi and then onSuccess, which calls initApi again and
                // then afterInit, so a failed init looks the same to the game as a successful one.
                PayPalHelper.initApi(ObraTixImpl.this.activity);
                onSuccess();
            }
        }, "initConfig");
    }

    /**
     * Lazily builds the singleton without synchronisation; once it exists, later calls return it
     * and ignore every argument, including both listeners, so a second caller's init callback
     * never fires.
     */
    public static ObraTixImpl create(boolean testing, Activity activity, String appId,
                                       String clientKey, String extra, String appSecret,
                                       InitCallbackListener callbackListener,
                                       ExitCallbackListener exitListener) {
        if (instance == null) {
            // The context holder first receives the application context here; the constructor then
            // initialises it again with the activity.
            AppContextHolder.init(activity.getApplicationContext());
            instance = new ObraTixImpl(testing, activity, appId, clientKey,
                    extra, appSecret, callbackListener, exitListener);
        }
        return instance;
    }

    public static ObraTixImpl getInstance() {
        return instance;
    }

    @Override
    public void createRole(final String roleName, final String roleId) {
        this.roleCreateAttempted = false;
        new Thread() {
            public void run() {
                boolean succeed = false;
                boolean isLoginedByUser = false;
                boolean isLoginedByTourist = false;
                TouristUserParceable touristUserParceable = null;
                UserParcelable userParcelable = null;
                // Example: if every attempt fails, attempts two and three each sleep 5000 ms
                // first, so about ten seconds pass plus three request times before the fallback
                // thread starts.
                for (int i = 0; ((i < 3) && (!succeed)); i++) {
                    if (succeed) {
                        return;
                    }
                    if (ObraTixImpl.this.roleCreateAttempted) {
                        try {
                            Thread.sleep(5000L);
                        } catch (Throwable e) {
                            LogUtils.printThrowableStackTrace(e);
                        }
                    }
                    // "1" marks failure and is changed to "0" only once the role request and the
                    // marker save both complete.
                    String resultCode1 = "1";
                    try {
                        // Login state is read again on each attempt; a user session wins over a
                        // tourist session when both are reported.
                        isLoginedByTourist = SessionHelper.checkIsTouristLogined(ObraTixImpl.this.activity);
                        isLoginedByUser = SessionHelper.checkIsLogined(ObraTixImpl.this.activity);
                        if (isLoginedByUser) {
                            UserStore userStore = new UserStore(ObraTixImpl.this.activity);
                            userParcelable = userStore.load();
                            BiliApiClient.createRole(ObraTixImpl.this.activity, roleName, roleId);
                        } else if (isLoginedByTourist) {
                            TouristStore touristStore = new TouristStore(ObraTixImpl.this.activity);
                            touristUserParceable = touristStore.load();
                            BiliApiClient.createRole(ObraTixImpl.this.activity, roleName, roleId);
                        } else {
                            // Without any session the thread ends at once, with no report and no
                            // fallback RoleReportThread.
                            return;
                        }
                        // The marker file is written only after the role request returns without
                        // throwing.
                        FileUtils.save(activity, "collectApi_create_role", "create_role");

                        succeed = true;
                        resultCode1 = "0";
                    } catch (ObraTixExceptionCode | HttpException | IOException e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    // Reports are sent on every attempt, so a role that succeeds on the third try
                    // produces three create_role reports with results "1", "1" and "0".
                    if (isLoginedByUser) {
                        // The uid falls back to "" when the user store returned null.
                        ExpiresReporter reporter = new ExpiresReporter(ObraTixImpl.this.activity, userParcelable != null ? userParcelable.uid_long + "" : "");
                        reporter.reportCreateRole(roleName, roleId, resultCode1);

                        Map<String, String> params = new HashMap<>();
                        params.put("result", resultCode1);
                        params.put("role_name", roleName);
                        params.put("role_id", roleId);

                        // Same result code and role fields as the report above, sent as a custom
                        // create_role event.
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "create_role", "", "1", params);
                    } else if (isLoginedByTourist) {
                        // Tourist branch mirrors the user branch, taking the uid from the tourist
                        // store.
                        ExpiresReporter reporter = new ExpiresReporter(ObraTixImpl.this.activity, touristUserParceable != null ? touristUserParceable.uid_long + "" : "");
                        reporter.reportCreateRole(roleName, roleId, resultCode1);

                        Map<String, String> params = new HashMap<>();
                        params.put("result", resultCode1);
                        params.put("role_name", roleName);
                        params.put("role_id", roleId);

                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "create_role", "", "1", params);
                    }
                    // Set after each attempt, success or failure, which makes the next attempt
                    // sleep first.
                    ObraTixImpl.this.roleCreateAttempted = true;
                }
                // Reached only after all three attempts fail; the uid is derived the same way as
                // in the reports, and nothing happens if the activity is null.
                if (!succeed) {
                    String uid = "";
                    if (ObraTixImpl.this.activity == null) {
                        return;
                    }
                    if (isLoginedByUser) {
                        if (userParcelable != null) {
                            uid = userParcelable.uid_long + "";
                        }
                    } else if (isLoginedByTourist && touristUserParceable != null) {
                        uid = touristUserParceable.uid_long + "";
                    }
                    new RoleReportThread(ObraTixImpl.this.activity, roleName, roleId, uid).start();
                }
            }
        }.start();
    }

    @Override
    public void exit(final ExitCallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).gameOut();
                if (!TextUtils.isEmpty(responseText)) {
                    try {
                        final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                        int result = responseJson.getInt("result");
                        if (result == 0) {
                            listener.onExit();
                        }
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
            }
        }.start();
    }

    @Override
    public void getUserInfo(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).getUserInfo();
                // A null or empty reply gives error 2001 without any parsing.
                if ((responseText == null) || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("uid", responseJson.optString("uid"));
                        bundle.putString("username",
                                responseJson.optString("nickname"));
                        bundle.putString("access_token",
                                responseJson.optString("access_token"));
                        bundle.putString("expire_times",
                                responseJson.optString("expire_times"));
                        bundle.putString("refresh_token",
                                responseJson.optString("refresh_token"));
                        bundle.putString("last_login_time",
                                responseJson.optString("last_login_time"));
                        bundle.putString("s_avatar",
                                responseJson.optString("s_avatar"));
                        bundle.putString("avatar",
                                responseJson.optString("avatar"));
                        listener.onSuccess(bundle);
                    } else {
                        // If the failure reply lacks error_code or error_msg, getInt or getString
                        // throws, and the catch below reports 2001 instead.
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    @Override
    public void isLogin(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).isLogined();
                if ((responseText == null) || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putBoolean("logined",
                                responseJson.getBoolean("logined"));
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    @Override
    public void isRealNameAuth(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).getAuthState();
                if ((responseText == null) || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putBoolean("isRealNameAuth",
                                responseJson.getBoolean("isRealNameAuth"));
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    @Override
    public void login(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).showNotice();
                if ((responseText == null) || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    int code = responseJson.getInt("result");
                    if (1 == code) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("uid", responseJson.optString("uid"));
                        bundle.putString("username",
                            responseJson.optString("nickname"));
                        bundle.putString("nickname",
                            responseJson.optString("nickname"));
                        bundle.putString("access_token",
                            responseJson.optString("access_token"));
                        bundle.putString("expire_times",
                            responseJson.optString("expire_times"));
                        bundle.putString("refresh_token",
                            responseJson.optString("refresh_token"));

                        // Tracking and context-holder failures are swallowed so they cannot block
                        // the login callback.
                        try {
                            BaseSDKConnectManager.getInstance().trackLogin(responseJson.optString("uid"));
                        } catch (Throwable e) {

                        }

                        try {
                            AppContextHolder.onLogin("init", ObraTixImpl.this.activity, ObraTixImpl.this.activity,
                                    responseJson.optString("access_token"), GameConfig.appId, responseJson.optString("uid"));
                        } catch (Throwable e) {
                        }
    
                        // The data collector is set up before sdk_online is sent and before the
                        // listener hears of the login.
                        ObraTixImpl.this.collectData(ObraTixImpl.this.activity,
                                       responseJson.optString("uid"),
                                       new DataCollectListener() {
                            // Sends sdk_offline first; when exit is disabled by SdkConfig the
                            // activity is finished and the process ends, so exitListener is never
                            // reached on that path.
                            public void onExit() {
                                sendEvent("sdk_offline");
                                if (SdkConfig.getInstance().isExitDisabled()) {
                                    activity.finish();
                                    System.exit(0);
                                }
                                ExitCallbackListener listener = ObraTixImpl.this.exitListener;
                                if (listener != null) {
                                    listener.onExit();
                                }
                            }
                        });

                        sendEvent("sdk_online");
                        listener.onSuccess(bundle);
                    } else if (-2 == code) {
                        if (ObraTixImpl.this.exitListener != null) {
                            sendEvent("sdk_offline");
                            ObraTixImpl.this.exitListener.onExit();
                        }
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    @Override
    public void logout(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).logout();
                if ((responseText == null) || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("tips", "注销成功");
                        sendEvent("sdk_offline");
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    // 订单支付
    @Override
    public void pay(final long orderNum, final String uid, final String roleId,
                    final String zoneId, final int orderMoney, final int gameMoney,
                    final String orderid, final String productDesc, final String notify,
                    final String callbackInfo, final String orderSign, final String productName,
                    OrderCallbackListener listener) {

        // The reporter receives the order number as text, with GameConfig identifiers.
        ExpiresReporter reporter = new ExpiresReporter(this.activity, GameConfig.appSecret,
                GameConfig.gameId, GameConfig.appId, String.valueOf(orderNum), "1",
                GameConfig.versionName, GameConfig.distributorId, "3");
        // Records code 9999 with message "startPay" before any check, so every call is logged even
        // when it fails at once.
        reporter.reportPay(0, String.valueOf(orderMoney), uid, roleId, String.valueOf(gameMoney),
                "", orderid, productDesc, 9999, productName,
                "startPay", "", "", "-9999", "");

        // Same order data as the start report, sent as a pay_btn click event.
        Map<String, String> customInfoMap = new HashMap<>();
        customInfoMap.put("result", "0");
        customInfoMap.put("code", "9999");
        customInfoMap.put("message", "startPay");
        customInfoMap.put("total_fee", String.valueOf(orderMoney));
        customInfoMap.put("username", uid);
        customInfoMap.put("out_trade_no", orderid);
        customInfoMap.put("subject", productDesc);
        customInfoMap.put("role", roleId);
        customInfoMap.put("game_money", String.valueOf(gameMoney));
        customInfoMap.put("originMessage", "");
        customInfoMap.put("code", "9999");
        customInfoMap.put("originCode", "-9999");
        customInfoMap.put("order_sign", orderSign);

        BaseSDKConnectManager.getInstance().reportClickEvent(true, "", "pay_btn", "", "1", customInfoMap);

        // A null or empty sessionToken, for example before switchServer has run, returns error
        // 8001 keyed by orderid and logs a second report with code 8001; PayTask is not created.
        if (TextUtils.isEmpty(GameConfig.sessionToken)) {
            listener.onError(orderid, new ObraTixError(8001,
                    ErrorMessages.getMessage(8001)));
            reporter.reportPay(0, String.valueOf(orderMoney), uid, roleId, String.valueOf(gameMoney), "", orderid, productDesc, 8001, productName, "not_notify_zone", "", "", "-9999", "");
        } else {
            // PayTask receives this instance and the listener along with every order field.
            PayTask payTask = new PayTask(this, orderNum, uid, roleId, zoneId, orderMoney, gameMoney, orderid, productDesc, notify, callbackInfo, orderSign, productName, listener);
            payTask.start();
        }
    }

    /**
     * Zero-amount variant of pay: amounts are "0", productId takes the place of the order id in
     * reports and in the error callback, and a custom "pay" event replaces the click event.
     */
    public void payZero(final long orderNum, final String uid, final String roleId,
                    final String zoneId, String productId, OrderCallbackListener listener) {

        ExpiresReporter reporter = new ExpiresReporter(this.activity, GameConfig.appSecret,
                GameConfig.gameId, GameConfig.appId, String.valueOf(orderNum), "1",
                GameConfig.versionName, GameConfig.distributorId, "3");
        reporter.reportPay(0, String.valueOf(0), uid, roleId, String.valueOf(0),
                "", "", "", 9999, "",
                "startPay", "", "", "-9999", productId);

        Map<String, String> customInfoMap = new HashMap<>();
        customInfoMap.put("result", "0");
        customInfoMap.put("code", "9999");
        customInfoMap.put("message", "startPay");
        customInfoMap.put("total_fee", String.valueOf(0));
        customInfoMap.put("username", uid);
        customInfoMap.put("role", roleId);
        customInfoMap.put("game_money", String.valueOf(0));
        customInfoMap.put("originMessage", "");
        customInfoMap.put("originCode", "-9999");
        customInfoMap.put("productId", productId);

        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", customInfoMap);

        // Same token gate as pay: a missing sessionToken gives error 8001 keyed by productId and
        // skips PayZeroTask.
        if (TextUtils.isEmpty(GameConfig.sessionToken)) {
            listener.onError(productId, new ObraTixError(8001,
                    ErrorMessages.getMessage(8001)));
            reporter.reportPay(0, String.valueOf(0), uid, roleId, String.valueOf(0), "", "", "", 8001, "", "not_notify_zone", "", "", "-9999", productId);
        } else {
            PayZeroTask payZeroTask = new PayZeroTask(this, orderNum, uid, roleId, zoneId, productId, listener);
            payZeroTask.start();
        }
    }

    @Override
    public void register(final CallbackListener listener) {
        new Thread() {
            public void run() {
                if (SessionHelper.isConnectingToInternet(ObraTixImpl.this.activity)) {
                    final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).startRegister();
                    if ((responseText == null) || (responseText.equalsIgnoreCase(""))) {
                        listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                        return;
                    }
                    try {
                        final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                        if (1 == responseJson.getInt("result")) {
                            Bundle bundle = new Bundle();
                            // Unlike the other calls, success puts the whole raw reply string
                            // under "result".
                            bundle.putString("result", responseText);
                            listener.onSuccess(bundle);
                        } else {
                            listener.onFailed(new ObraTixError(responseJson
                                                                   .getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                } else {
                    ObraTixImpl.this.showNetworkErrorDialog(listener);
                }
            }
        }.start();
    }

    @Override
    public void setAccountListener(AccountCallBackListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * Starts the heartbeat only once create has built the instance; collector failures are
     * swallowed.
     */
    public void onStart(Activity activity) {
        if (instance != null) {
            try {
                DataCollector.getInstance().startHeartBeat(activity);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Reports sdk_offline before stopping the collector; this is an instance method, yet it still
     * checks the static instance.
     */
    public void onStop(Activity activity) {
        if ((instance != null)) {
            reportEvent("sdk_offline");
            try {
                DataCollector.getInstance().stop(activity);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Reports sdk_enter_background, then marks the app offline in the collector.
     */
    public static void onPause(Activity activity) {
        if (instance != null) {
            reportEvent("sdk_enter_background");
            try {
                DataCollector.getInstance().appOffline(activity);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Reports sdk_become_active, then marks the app online in the collector.
     */
    public static void onResume(Activity activity) {
        if (instance != null) {
            reportEvent("sdk_become_active");
            try {
                DataCollector.getInstance().appOnline(activity);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Tells the collector of the destroy without reporting any event.
     */
    public static void onDestroy(Activity activity) {
        if (instance != null) {
            try {
                DataCollector.getInstance().appDestroy(activity);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Maps GameConfig into the collector's model: appSecret becomes server_id, appId becomes
     * app_id and gameId becomes merchant_id, and channelId is passed alongside.
     */
    public final void collectData(Activity activity, String uid, DataCollectListener listener) {
        DataParamsModel dataParamsModel = new DataParamsModel();
        dataParamsModel.setUid(uid);
        dataParamsModel.setServer_id(GameConfig.appSecret);
        dataParamsModel.setApp_id(GameConfig.appId);
        dataParamsModel.setMerchant_id(GameConfig.gameId);
        DataCollector.getInstance().init(activity, dataParamsModel, GameConfig.channelId,
                listener);
    }

    public static String getDistributor(Activity activity) {
        // Reads the first line of the distributor asset; a null or empty result falls back to "1".
        String distributor = GameConfig.readAssetLine(activity, "distributor.txt");
        if (TextUtils.isEmpty(distributor)) {
            distributor = "1";
        }
        return distributor;
    }

    // sdk 版本
    public String getSdkVersion(){
        // Reads the same versionInfo object the constructor passes into GameConfig.
        return SdkCore.versionInfo.getSDK_Version();
    }

    /**
     * Uses GameConfig.udid unless it is empty or equals "|||", and otherwise the buvid; any
     * Throwable on the way returns "".
     */
    public static String getDeviceKey(Activity activity) {
        String key = "";
        try {
            if (!TextUtils.isEmpty(GameConfig.udid) && !TextUtils.equals(GameConfig.udid, "|||")) {
                key = GameConfig.udid;
            } else {
                key = BuvidHelper.getInstance(activity).buvid;
            }
        } catch (Throwable ignore) {
        }

        return key;
    }

    public static String getGameKey() {
        return GameConfig.gameType;
    }

    /**
     * Success is the presence of a "result" key, not its value, which is passed on as a string.
     */
    public void queryResult(final String uid, final String key, final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).sendAuthRequest(ObraTixImpl.this.activity, uid, key);
                if ((responseText == null)
                        || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (responseJson.has("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("result",
                                responseJson.optString("result"));
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Asks for captcha type 1; result 1 yields a Bundle of captcha fields read through optString,
     * so absent ones are "".
     */
    public void showCaptcha(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).showCaptcha(1);
                if ((responseText == null)
                        || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("captcha_type",
                                responseJson.optString("captcha_type"));
                        bundle.putString("image_token",
                                responseJson.optString("image_token"));
                        bundle.putString("captcha_code",
                                responseJson.optString("captcha_code"));
                        bundle.putString("challenge",
                                responseJson.optString("challenge"));
                        bundle.putString("validate",
                                responseJson.optString("validate"));
                        bundle.putString("seccode",
                                responseJson.optString("seccode"));
                        bundle.putString("gt_user_id", responseJson.optString("gt_user_id"));
                        bundle.putString("captcha_json",
                                responseJson.optString("captcha_json"));
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Writes appSecret and sessionToken to GameConfig only when a user or tourist session exists;
     * without one nothing changes, and pay keeps failing with 8001 if no token was set before.
     */
    public void switchServer(final String appSecret, final String clientKey, final String extra,
                             final String sessionToken) {
        new Thread() {
            public void run() {
                try {
                    boolean isLoginedByTourist = SessionHelper.checkIsTouristLogined(ObraTixImpl.this.activity);
                    boolean isLoginedByUser = SessionHelper.checkIsLogined(ObraTixImpl.this.activity);
                    if (isLoginedByUser) {
                        GameConfig.appSecret = appSecret;
                        GameConfig.sessionToken = sessionToken;
                        UserStore userStore = new UserStore(ObraTixImpl.this.activity);
                        UserParcelable userParcelable = userStore.load();
                        // A null from userStore.load() would throw here, and only
                        // ObraTixExceptionCode is caught, so the thread would end.
                        BiliApiClient.notifyZone(ObraTixImpl.this.activity,
                                String.valueOf(userParcelable.uid_long),
                                userParcelable.access_token,
                                appSecret, clientKey, extra, sessionToken);
                    } else if (isLoginedByTourist) {
                        // The new values are stored before notifyZone runs, so they stay in place
                        // even if that call throws and the exception is only logged.
                        GameConfig.appSecret = appSecret;
                        GameConfig.sessionToken = sessionToken;
                        TouristStore touristStore = new TouristStore(ObraTixImpl.this.activity);
                        TouristUserParceable touristUserParceable = touristStore.load();
                        BiliApiClient.notifyZone(ObraTixImpl.this.activity,
                                String.valueOf(touristUserParceable.uid_long),
                                touristUserParceable.access_token,
                                appSecret, clientKey, extra, sessionToken);
                    }
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Calls showAgreement with argument 1; on success the bundle carries only result 1.
     */
    public void checkStatus(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).showAgreement(1);
                if ((responseText == null)
                        || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Same flow as checkStatus but with argument 2 to showAgreement.
     */
    public void queryAccountStatus(final CallbackListener listener) {
        new Thread() {
            public void run() {
                final String responseText = ObraTixImpl.this.responseText = new ActivityHelper(ObraTixImpl.this.activity).showAgreement(2);
                if ((responseText == null)
                        || (responseText.equalsIgnoreCase(""))) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    return;
                }
                try {
                    final JSONObject responseJson = ObraTixImpl.this.responseJson = new JSONObject(responseText);
                    if (1 == responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        listener.onSuccess(bundle);
                    } else {
                        listener.onFailed(new ObraTixError(responseJson.getInt("error_code"),
                                responseJson.getString("error_msg")));
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Static and independent of the singleton: it builds its own helper, and the listener hears
     * from the new thread.
     */
    public static void checkRedirect(final Activity activity, final String targetUrl,
                                     final String redirectUrl, final String s,
                                     final CallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityHelper authHelper = new ActivityHelper(activity);
                // the helper is initialised only once per process
                synchronized (ObraTixImpl.getLock()) {
                    // Test and set happen under one lock, so prepareApi runs once however many
                    // threads call in.
                    if (!isInitialized()) {
                        authHelper.prepareApi();
                        setInitialized(true);
                    }
                }
                // TextUtils.isEmpty covers both a null and an empty reply, which give error 2001.
                String json = authHelper.getFreeFlow(targetUrl, redirectUrl, s);
                if (TextUtils.isEmpty(json)) {
                    listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                } else {
                    try {
                        JSONObject responseJson = new JSONObject(json);
                        // Success is the presence of "result"; optInt gives 0 if its value is not
                        // a number, and target_url defaults to "".
                        if (responseJson.has("result")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", responseJson.optInt("result"));
                            bundle.putString("target_url", responseJson.optString("target_url"));
                            listener.onSuccess(bundle);
                        } else {
                            listener.onFailed(new ObraTixError(
                                    responseJson.getInt("error_code"),
                                    responseJson.getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        // Parse errors are reported as 2001 without logging.
                        listener.onError(new ObraTixError(2001, ErrorMessages.getMessage(2001)));
                    }
                }
            }
        }).start();
    }

    public static Object getLock() {
        return lock;
    }

    public static boolean isInitialized() {
        return sdkInitialized;
    }

    /**
     * Returns the value it stored so a caller can use it in the same expression.
     */
    public static boolean setInitialized(boolean value) {
        sdkInitialized = value;
        return value;
    }

    /**
     * Builds and shows the dialog on the main looper because it is called from register's worker
     * thread; closing it with the button or by cancelling gives error 2002.
     */
    public void showNetworkErrorDialog(final CallbackListener listener) {
        Runnable b = new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ObraTixImpl.this.activity);
                builder.setTitle("提示");
                builder.setMessage("网络未连接，请先连接到互联网");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onError(new ObraTixError(2002, ErrorMessages.getMessage(2002)));
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onError(new ObraTixError(2002, ErrorMessages.getMessage(2002)));
                    }
                });

                builder.show();
            }
        };

        mainHandler.post(b);
    }

    /**
     * Plain alias of reportEvent, used from inside the login and logout threads.
     */
    public static void sendEvent(String event){
        reportEvent(event);
    }

    /**
     * Sends the event with an empty parameter map; any Throwable is swallowed so reporting can
     * never break the lifecycle hooks or callbacks that call it.
     */
    public static void reportEvent(String event) {
        try {
            Map<String, String> params = new HashMap<>();
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", event, "", "1", params);
        } catch (Throwable ignore) {
        }
    }
}
