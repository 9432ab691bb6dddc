/*
 * Bridges SDK entry points to the SDK's own screens and services for one host Activity. The
 * blocking calls (exit, notice, register, captcha, pay, agreement) fill the shared requestBundle,
 * launch a screen through startActivityWithPid with the caller's pid, park the calling thread on
 * that pid's monitor in waitLocks, and then return whatever results holds under the same pid, or
 * "" if nothing is there. The other launchers (login, tourist, welcome, bind, switch user,
 * payment) only start a screen and return. The query methods read the stored account and tourist
 * sessions and answer with JSON strings. initSdk activates the app in the background; afterInit
 * loads config, starts the OAID and fingerprint lookups, and after a delay reports activation and
 * uploads cached data logs.
 */
package com.obratix.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.baseconnect.JsonUtils;
import com.bilibili.baseconnect.OaidCallback;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkConstant;
import com.obratix.android.activity.CaptchaWebActivity;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.ActivateRetryThread;
import com.obratix.android.api.ActivationReporter;
import com.obratix.android.api.ApiClient;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.ExpiresReporter;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.model.FreeFlowResult;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.AppUtils;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.JsonUtils2;
import com.obratix.android.utils.LogUtils;
import com.qiniu.android.dns.util.RealTimeThreadPool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one Activity and guards its blocking and query calls with its own
 * running flag, while the lock and result maps are static, so every instance in the process shares
 * them.
 */
@SuppressLint("UseSparseArrays")
public class ActivityHelper {

    /**
     * Keyed by calling pid, with the same boxed pid as the value; that value is the monitor a
     * blocking call waits on. A blocking call removes its entry once woken, so the next call with
     * that pid puts a fresh one.
     */
    public static HashMap<Integer, Integer> waitLocks = new HashMap<Integer, Integer>();// 同步锁的id
    /**
     * Replies for the blocking calls, looked up with the autoboxed int pid, so an entry matches
     * only when it is stored under an Integer key equal to that pid. Entries are only read here,
     * never removed.
     */
    public static HashMap<Object, Object> results = new HashMap<Object, Object>();// 返回值的id
    public Activity activity = null;
    /**
     * Re-entry guard for this instance: the blocking and query methods return a busy value at once
     * while it is true, and set it back to false before returning.
     */
    public boolean running = false;
    /**
     * Extras shared by every launcher. Keys written by an earlier call stay unless a later call
     * overwrites them, so the "request" parcel put by pay() is still present when showNotice()
     * launches afterwards.
     */
    public Bundle requestBundle = null;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static accessor that lets the anonymous tasks and runnables below reach the bound Activity
     * through ActivityHelper.this.
     */
    public static Activity getActivity(ActivityHelper helper) {
        return helper.activity;
    }

    /**
     * Shows ExitActivity and blocks until a reply is stored. This is the pattern every blocking
     * call repeats: with pid 1234, waitLocks gets 1234→1234, the screen starts with CallingPid
     * 1234, the thread waits on that Integer, drops the entry when woken, and returns
     * results.get(1234).toString(), or "" when that is null. Call it off the main thread, because
     * the launched screen needs the main thread while this one waits.
     */
    public String gameOut() {
        if (running) return "";
        running = true;
        // Outside an incoming Binder transaction this returns the current process's own pid, so
        // calls made within one process all share one key.
        int pid = Binder.getCallingPid();
        if (!waitLocks.containsKey(pid)) {
            waitLocks.put(pid, pid);
        }

        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {
            // CallingPid is also written by startActivityWithPid, and the intent extra tells the
            // shared screen which mode to open in.
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "gameout");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // startActivityWithPid writes CallingPid again, so the pid in the extras always equals the
        // key this thread waits on.
        startActivityWithPid(activity, ExitActivity.class, pid, requestBundle);
        try {
            // Object.wait must be called while holding the monitor, otherwise it throws
            // IllegalMonitorStateException. The entry is removed while the monitor is still held.
            synchronized (waitLocks.get(pid)) {
                waitLocks.get(pid).wait();
                waitLocks.remove(pid);
            }
            // A null entry, meaning no reply was stored for this pid, maps to an empty string
            // rather than "null".
            Object resultObject = results.get(pid);
            if (resultObject == null) {
                running = false;
                return "";
            } else {
                running = false;
                return resultObject.toString();
            }
        } catch (InterruptedException e1) {
            // An interrupt ends the wait early. The waitLocks entry is then left in place, and the
            // method falls through to return "".
            LogUtils.printExceptionStackTrace(e1);
        }
        running = false;
        return "";
    }

    /**
     * Starts Login_RegActivity in "login" mode and returns at once. The pid comes from the caller
     * instead of from Binder, and no lock is registered, so nothing here waits for a reply.
     */
    public void startLogin(int pid) {
        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {

            // Every config launcher below repeats the same mapping of GameConfig fields to key
            // names (serverId←appSecret, merchantId←gameId, key←deviceId, appKey←channelId,
            // channel←distributorId). Change it in all of them together.
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putString("channel", GameConfig.distributorId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "login");
            Intent intent = new Intent(activity, Login_RegActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return;
    }

    /**
     * Same as startLogin, but opens TouristActivity in "tourist" mode. channel is stored with
     * putSerializable, which a String satisfies.
     */
    public void startTourist(int pid) {
        if (requestBundle == null) {
            requestBundle = new Bundle();
        }

        try {
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putSerializable("channel", GameConfig.distributorId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "tourist");
            Intent intent = new Intent(activity, TouristActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return;
    }

    /**
     * Blocking call that follows the gameOut pattern and opens NoticeActivity with the config keys
     * and intent "notice".
     */
    public String showNotice() {
        if (running) return "";
        running = true;
        int pid = Binder.getCallingPid();
        if (!waitLocks.containsKey(pid)) {
            waitLocks.put(pid, pid);
        }

        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("channel", GameConfig.distributorId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "notice");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        startActivityWithPid(activity, NoticeActivity.class, pid, requestBundle);
        try {
            synchronized (waitLocks.get(pid)) {
                waitLocks.get(pid).wait();
                waitLocks.remove(pid);
            }
            Object resultObject = results.get(pid);
            if (resultObject == null) {
                running = false;
                return "";
            } else {
                running = false;
                return resultObject.toString();
            }
        } catch (InterruptedException e1) {
            LogUtils.printExceptionStackTrace(e1);
        }
        running = false;
        return "";
    }

    /**
     * Clears both the account session and the tourist session, then clears the in-memory session
     * token, and answers {"result":"1","tips":""}. Here result is the string "1" on success but
     * the number -1 on failure.
     */
    public String logout() {
        // The click event is reported before the busy check, so it is sent even when the call
        // returns "" because another call is running.
        BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "logout_btn", "", "1", null);
        if (running) return "";
        running = true;
        JSONObject json = null;
        try {
            SessionHelper.loginoutUser(activity);
            SessionHelper.loginoutTourist(activity);
            json = new JSONObject();
            json.put("result", "1");
            json.put("tips", "");
            // This line runs only after both clears succeed. If either clear throws, sessionToken
            // keeps its value and the reply carries error 3001.
            GameConfig.sessionToken = "";
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            try {
                json = new JSONObject();
                json.put("result", -1);
                json.put("error_msg", ErrorMessages.getMessage(3001));
                json.put("error_code", 3001);
            } catch (Exception e1) {
                running = false;
                return e1.getMessage();
            }
        }
        running = false;
        return json.toString();
    }

    /**
     * Blocking call that opens the same Login_RegActivity as startLogin; the two are told apart
     * only by the intent extra "register".
     */
    public String startRegister() {
        if (running) return "";
        running = true;
        int pid = Binder.getCallingPid();
        if (!waitLocks.containsKey(pid)) {
            waitLocks.put(pid, pid);
        }

        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("channel", GameConfig.distributorId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "register");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        startActivityWithPid(activity, Login_RegActivity.class, pid, requestBundle);
        try {
            synchronized (waitLocks.get(pid)) {
                waitLocks.get(pid).wait();
                waitLocks.remove(pid);
            }
            Object resultObject = results.get(pid);
            if (resultObject == null) {
                running = false;
                return "";
            } else {
                running = false;
                return resultObject.toString();
            }
        } catch (InterruptedException e1) {
            LogUtils.printExceptionStackTrace(e1);
        }
        running = false;
        return "";
    }

    /**
     * Returns the logged-in identity as JSON. The tourist session is checked first, so when a
     * tourist and an account are both logged in, the tourist's data is returned; getAuthState and
     * isLogined check the account first instead.
     */
    public String getUserInfo() {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "get_user_info", "", "1", null);
        if (running) return "";
        running = true;
        TouristStore dbHelper = new TouristStore(activity);
        JSONObject json = null;
        try {
            TouristUserParceable user = dbHelper.getTouristUser();
            boolean tourist_logined = SessionHelper.checkIsTouristLogined(user);
            boolean user_logined = SessionHelper.checkIsLogined(activity);
            if (tourist_logined) {
                json = new JSONObject();
                json.put("result", "1");
                json.put("uid", user.uid_long);
                // username and nickname both carry nickname. uid is the long form of the id.
                json.put("username", user.nickname);
                json.put("nickname", user.nickname);
                json.put("access_token", user.access_token);
                json.put("avatar", user.avatar);
                json.put("s_avatar", user.s_avatar);
                json.put("expire_times", user.expire_in);
                json.put("refresh_token", user.refresh_token);
                json.put("last_login_time", user.last_login_time);
            } else if (user_logined) {
                UserParcelable mUser = new UserStore(activity).getUser();
                json = new JSONObject();
                json.put("result", "1");
                json.put("uid", mUser.uid_long);
                json.put("username", mUser.nickname);
                json.put("nickname", mUser.nickname);
                json.put("access_token", mUser.access_token);
                json.put("avatar", mUser.avatar);
                json.put("s_avatar", mUser.s_avatar);
                json.put("expire_times", mUser.expire_in);
                json.put("refresh_token", mUser.refresh_token);
                json.put("last_login_time", mUser.last_login_time);
            } else {
                json = new JSONObject();
                json.put("result", -1);
                json.put("error_msg", ErrorMessages.getMessage(3002));
                json.put("error_code", 3002);
            }
        } catch (Exception e) {
            json = new JSONObject();
            try {
                json.put("result", -1);
                json.put("error_msg", ErrorMessages.getMessage(3002));
                json.put("error_code", 3002);
            } catch (Exception e1) {
                running = false;
                return e1.getMessage();
            }
        }
        running = false;
        return json.toString();
    }

    /**
     * Answers isRealNameAuth as the string "true" or "false": from the account session if there is
     * one, else from the tourist session, else "false". result is 1 in every outcome, including
     * after an exception.
     */
    public String getAuthState() {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "get_auth_state", "", "1", null);
        if (running) return "";
        running = true;
        JSONObject json = null;
        try {
            json = new JSONObject();
            boolean is_user_logined = SessionHelper.checkIsLogined(activity);
            boolean is_tourist_logined = SessionHelper.checkIsTouristLogined(activity);
            if (is_user_logined) {
                json.put("isRealNameAuth", String.valueOf(SessionHelper.isRealNameAuth(activity)));
            } else if (is_tourist_logined) {
                json.put("isRealNameAuth", String.valueOf(SessionHelper.isTourRealNameAuth(activity)));
            } else {
                json.put("isRealNameAuth", "false");
            }
            json.put("result", 1);
        } catch (Exception e) {
            try {
                json = new JSONObject();
                json.put("result", 1);
                json.put("isRealNameAuth", "false");
            } catch (Exception e1) {
                running = false;
                return e1.getMessage();
            }
        }
        running = false;
        return json.toString();
    }

    /**
     * Static wrapper that lets the delayed runnable in afterInit start the upload on this helper
     * with a given Context.
     */
    public static void uploadData(ActivityHelper helper, Context context) {
        helper.uploadCachedData(context);
    }

    /**
     * 初始化sdk
     *
     * @param listener
     */
    public void initSdk(final InitCallbackListener listener, final String appKey) {
        // Activation runs on a background thread, and onPostExecute then calls onSuccess on the
        // main thread whatever the outcome was. Network failures (HttpException or IOException)
        // hand activation to an ActivateRetryThread; an ObraTixExceptionCode is only logged and
        // not retried.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            public String doInBackground(String... params) {
                try {
                    BiliApiClient.activate(getActivity(ActivityHelper.this), appKey);
                } catch (ObraTixExceptionCode e1) {
                    LogUtils.printExceptionStackTrace(e1);
                } catch (HttpException e2) {
                    new ActivateRetryThread(getActivity(ActivityHelper.this)).start();
                } catch (IOException e2) {
                    new ActivateRetryThread(getActivity(ActivityHelper.this)).start();
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                listener.onSuccess();
            }
        };

        // TaskExecutor runs the task. The empty array fills the varargs parameter, which
        // doInBackground does not read.
        TaskExecutor.execute(task, new String[]{});
    }

    /**
     * Prepares ApiClient for this Activity. An ObraTixExceptionCode is logged and swallowed, so
     * the method returns normally either way.
     */
    public void prepareApi() {
        try {
            ApiClient.prepare(activity);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * 初始化sdk后执行
     */
    public void afterInit() {
        // The config loads in the background, and the rest runs in onPostExecute on the main
        // thread. The no-argument Handler below needs that thread's looper to attach to.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            public String doInBackground(String... params) {
                try {
                    // Any exception during loading is logged only. The post step still runs and
                    // reads whatever GameConfig holds at that point.
                    BiliApiClient.loadConfig(getActivity(ActivityHelper.this));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // These values are read only after doInBackground has returned, so they see any
                // config that loadConfig stored.
                GameConfig.distributorId = GameConfig.getDistributorOrDefault(getActivity(ActivityHelper.this));
                GameConfig.extInfo = GameConfig.getExtFile(getActivity(ActivityHelper.this));
                GameConfig.getExtFile(getActivity(ActivityHelper.this));

                // 获取OAID并设置
                try {
                    // The OAID lookup runs on a pool thread, and its callback sets the device id
                    // override whenever an answer arrives. Throwable is caught both here and
                    // inside the runnable, so any failure, errors included, is only logged.
                    if (SdkConfig.getInstance().isOaidEnabled()) {
                        RealTimeThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseSDKConnectManager.getInstance().getOaid(getActivity(ActivityHelper.this), new OaidCallback() {
                                        @Override
                                        public void callback(String oaid) {
                                            GameConfig.setUdidOverride(oaid);
                                        }
                                    });
                                } catch (Throwable e) {
                                    LogUtils.printThrowableStackTrace(e);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e);
                }

                try {
                    // When enabled, the device info for clientKey is serialized to JSON and cached
                    // through setEncryptedToken, also off the main thread.
                    if (SdkConfig.getInstance().isFingerprintEnabled()) {
                        // 获取设备指纹，并设置缓存
                        RealTimeThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GameConfig.setEncryptedToken(JsonUtils.objectToJson(BaseSDKConnectManager.getInstance()
                                            .getBsDeviceInfo(GameConfig.clientKey)));
                                } catch (Throwable e) {
                                    LogUtils.printThrowableStackTrace(e);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e);
                }

                // 延迟发送激活请求
                new Handler().postDelayed(new Runnable() {
                    // Activation and the cached-data upload run on the main looper after
                    // getOaidActivateDelayMillis. That delay gives the two pool tasks above time
                    // to set their values first; nothing else orders them.
                    public void run() {
                        ActivationReporter.activate(getActivity(ActivityHelper.this));
                        uploadData(ActivityHelper.this, getActivity(ActivityHelper.this));
                    }
                }, SdkConfig.getInstance().getOaidActivateDelayMillis());
            }
        };

        TaskExecutor.execute(task, new String[]{});
    }

    /**
     * logined is "true" when either session is logged in, else "false". result is 1 in every
     * outcome, including after exceptions, so only logined carries the answer.
     */
    public String isLogined() {
        if (running) return "";
        running = true;
        JSONObject json = null;
        try {
            json = new JSONObject();
            boolean is_user_logined = SessionHelper.checkIsLogined(activity);
            boolean is_tourist_logined = SessionHelper.checkIsTouristLogined(activity);
            if (is_user_logined) {
                json.put("result", 1);
                json.put("logined", String.valueOf(is_user_logined));
            } else if (is_tourist_logined) {
                json.put("result", 1);
                json.put("logined", String.valueOf(is_tourist_logined));
            } else {
                json.put("result", 1);
                json.put("logined", "false");
            }
        } catch (Exception e) {
            try {
                json = new JSONObject();
                json.put("result", 1);
                json.put("logined", "false");
            } catch (Exception e1) {
                running = false;
                return e1.getMessage();
            }
        }
        running = false;
        return json.toString();
    }

    /**
     * Blocking call that opens CaptchaWebActivity. Only intent (CAPTCHA_PUBLIC) and web_type are
     * set here, but any config keys left in requestBundle by earlier calls are sent along.
     */
    public String showCaptcha(int webType) {
        if (running) return "";
        running = true;
        int pid = Binder.getCallingPid();
        if (!waitLocks.containsKey(pid)) {
            waitLocks.put(pid, pid);
        }

        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {
            requestBundle.putString("intent", CaptchaWebActivity.CAPTCHA_PUBLIC);
            requestBundle.putInt("web_type", webType);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        startActivityWithPid(activity, CaptchaWebActivity.class, pid, requestBundle);
        try {
            synchronized (waitLocks.get(pid)) {
                waitLocks.get(pid).wait();
                waitLocks.remove(pid);
            }
            Object resultObject = results.get(pid);
            if (resultObject == null) {
                running = false;
                return "";
            } else {
                running = false;
                return resultObject.toString();
            }
        } catch (InterruptedException e1) {
            LogUtils.printExceptionStackTrace(e1);
        }
        running = false;
        return "";
    }

    /**
     * Opens WelcomeActivity with startActivityForResult and request code 1001, so its result
     * returns to the host Activity's onActivityResult under that code and not through results.
     */
    public void showWelcome(int pid) {
        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {

            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putString("channel", GameConfig.distributorId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "welcome");
            Intent intent = new Intent(activity, WelcomeActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return;
    }

    /**
     * Blocking pay flow. It packs the order into a PayRequest parcel stored under "request", opens
     * PrePayActivity, and returns the reply stored for the caller's pid. money goes to money and
     * dowels to game_money with no conversion; uid and the other arguments are copied field by
     * field.
     */
    public String pay(long uid, String nick_name, String role_name, String zone_id, int money, int dowels,
            String serial_number, String product_name, String product_desc, String appExt1, String cpNotifyUrl, String auth_code,
            String productId) {
        if (running) return "";
        running = true;
        int pid = Binder.getCallingPid();
        if (!waitLocks.containsKey(pid)) {
            waitLocks.put(pid, pid);
        }
        if (requestBundle == null) {
            requestBundle = new Bundle();
        }

        try {
            PayRequest request = new PayRequest();
            request.uid = uid;
            request.username = nick_name;
            request.role = role_name;
            request.channel_id = GameConfig.distributorId;
            request.game_id = GameConfig.appId;
            request.game_money = dowels;
            request.merchant_id = GameConfig.gameId;
            request.money = money;
            // The timestamp comes from SdkConfig's server time, not from the device clock.
            request.timestemp = SdkConfig.getServerTime();
            request.out_trade_no = serial_number;
            request.item_name = product_name;
            request.item_desc = product_desc;
            request.version = GameConfig.versionName;
            request.zone_id = zone_id;
            request.extension_info = appExt1;
            request.notify_url = cpNotifyUrl;
            request.order_sign = auth_code;
            request.product_id = productId;
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putString("merchantId", GameConfig.gameId);
            // Unlike the other launchers, serverId here carries the caller's zone_id instead of
            // appSecret.
            requestBundle.putString("serverId", zone_id);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("channel", GameConfig.distributorId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putParcelable("request", request);
            // intent is set to "", which replaces any mode left in the shared bundle by an earlier
            // call.
            requestBundle.putString("intent", "");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        startActivityWithPid(activity, PrePayActivity.class, pid, requestBundle);
        try {
            synchronized (waitLocks.get(pid)) {
                waitLocks.get(pid).wait();
                waitLocks.remove(pid);
            }
            Object resultObject = results.get(pid);
            if (resultObject == null) {
                running = false;
                return "";
            } else {
                running = false;
                return resultObject.toString();
            }
        } catch (InterruptedException e1) {
            LogUtils.printExceptionStackTrace(e1);
        }
        running = false;
        return "";
    }

    /**
     * 启动 activity
     *
     * @param cls
     * @param pid
     */
    public static void startActivityWithPid(Context context, Class<?> cls, int pid, Bundle extras) {
        // Modifies the given Bundle in place by writing CallingPid into it, so passing
        // requestBundle updates that field's key as well. A null Bundle is replaced by a new one
        // that holds only CallingPid.
        Intent intent = new Intent(context, cls);
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("CallingPid", pid);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Opens TouristActivity in "touristLimit" mode. It adds the given access_key, uid and uname,
     * plus the fixed values dc_action "2" and from "login", and returns without waiting.
     */
    public void showTouristLimit(int pid, String dc_view, String access_key, String uid, String uname) {
        if (requestBundle == null) {
            requestBundle = new Bundle();
        }

        try {
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putSerializable("channel", GameConfig.distributorId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "touristLimit");
            requestBundle.putString("dc_action", "2");
            requestBundle.putString("dc_view", dc_view);
            requestBundle.putString("from", "login");
            requestBundle.putString("access_key", access_key);
            requestBundle.putString("uid", uid);
            requestBundle.putString("uname", uname);
            Intent intent = new Intent(activity, TouristActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return;
    }

    /**
     * Opens Login_RegActivity in "tourist_bind" mode with the given username and password. Like
     * every key set here, they stay in requestBundle after the call.
     */
    public void bindTourist(int pid, String uname, String upwd) {
        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {
            requestBundle.putString("appId", GameConfig.appId);
            requestBundle.putString("channel", GameConfig.distributorId);
            requestBundle.putString("serverId", GameConfig.appSecret);
            requestBundle.putString("merchantId", GameConfig.gameId);
            requestBundle.putString("key", GameConfig.deviceId);
            requestBundle.putString("appKey", GameConfig.channelId);
            requestBundle.putInt("CallingPid", pid);
            requestBundle.putString("intent", "tourist_bind");
            requestBundle.putString("username", uname);
            requestBundle.putString("password", upwd);
            Intent intent = new Intent(activity, Login_RegActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return;
    }

    /**
     * Works like startLogin with an added isSwitchUser flag. The inner catch lets the screen still
     * start if filling the extras fails part-way, and the outer catch covers the launch itself.
     */
    public void loginSwitchUser(int pid, boolean isSwitchUser) {
        try {
            if (requestBundle == null) {
                requestBundle = new Bundle();
            }
            try {

                requestBundle.putString("appId", GameConfig.appId);
                requestBundle.putString("channel", GameConfig.distributorId);
                requestBundle.putString("serverId", GameConfig.appSecret);
                requestBundle.putString("merchantId", GameConfig.gameId);
                requestBundle.putString("key", GameConfig.deviceId);
                requestBundle.putString("appKey", GameConfig.channelId);
                requestBundle.putInt("CallingPid", pid);
                requestBundle.putString("intent", "login");
                requestBundle.putBoolean("isSwitchUser", isSwitchUser);
            } catch (Throwable e) {
                LogUtils.printThrowableStackTrace(e);
            }
            Intent intent = new Intent(activity, Login_RegActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    /**
     * Forwards the caller's Bundle unchanged to PaymentActivity. The parameter shadows the
     * requestBundle field, which this method does not touch.
     */
    public void startPayment(Bundle requestBundle) {
        try {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtras(requestBundle);
            activity.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    /**
     * Asks the API for a replacement address for url and answers {"result":flag,"target_url":...}.
     * On every path the reply carries a target_url: the fetched one, or the original url with
     * result 1. The success and failure paths each report to ExpiresReporter and send a free_net
     * event.
     */
    public String getFreeFlow(String url, String add, String add2) {
        BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "free_btn", "", "1", null);
        JSONObject json = null;
        String sdkId = AppContextHolder.getSdkId();
        String encodedUrl;
        try {
            encodedUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            LogUtils.printExceptionStackTrace(e1);
            encodedUrl = url;
        }
        IConstant cons = new SdkConstant();
        String version = cons.getSDK_Version();
        String appid = AppUtils.getAppId(activity).replaceAll("", "");
        ExpiresReporter reporter = new ExpiresReporter(activity, "1", version, appid);
        try {
            json = new JSONObject();
            FreeFlowResult result = ApiClient.fetchFreeUrl(activity, sdkId, encodedUrl, add, add2);
            if (TextUtils.isEmpty(result.getTargetUrl())) {
                result.setTargetUrl(url);
                result.setFlag(1);
            }
            json.put("result", result.getFlag());
            json.put("target_url", result.getTargetUrl());
            reporter.report(0, "", url, result);
            Map map = new HashMap<>();
            map.put("code", "0");
            map.put("message", "");
            map.put("source_url", url);
            map.put("target_url", result.getTargetUrl());
            map.put("flag", "" + result.getFlag());
            map.put("", result.getExtraInfo());
            map.put("", result.getExtraDetail());
            map.put("product", "" + result.getProduct());
            map.put("actionname", "free_flow");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", map);
        } catch (Exception e2) {
            // An ObraTixExceptionCode reports its own code and message to ExpiresReporter; any
            // other exception is reported with code -100 and its message.
            if (e2 instanceof ObraTixExceptionCode) {
                ObraTixExceptionCode code = (ObraTixExceptionCode) e2;
                reporter.report(code.mCode, code.getErrorMessage(), url, null);
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "0");
                map.put("message", "");
                map.put("source_url", url);
                map.put("actionname", "free_flow");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", map);
            } else {
                reporter.report(-100, e2.getMessage(), url, null);
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "-100");
                map.put("message", e2.getMessage());
                map.put("source_url", url);
                map.put("actionname", "free_flow");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", map);
            }

            // After any failure the caller still gets result 1 and the unencoded original url.
            try {
                json = new JSONObject();
                json.put("result", 1);
                json.put("target_url", url);
            } catch (JSONException e12) {
                return e12.getMessage();
            }
        }

        return json.toString();
    }

    /**
     * Uploads cached data logs on a pool thread for each uid returned by getDataReportUids, and
     * returns at once. It does nothing when that list is null or empty.
     */
    public final void uploadCachedData(final Context context) {
        try {
            final LinkedList<String> hosts = SdkConfig.getInstance().getDataReportUids();
            if (hosts != null && hosts.size() > 0) {
                RealTimeThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            for (String uid : hosts) {
                                // Log files are grouped by app and uid: appId "100" and uid "7"
                                // give the name "data_100_7".
                                final String dataNumber = "data_" + GameConfig.appId + "_" + uid;
                                ArrayList<String> fileNames = FileUtils.listFiles(context, dataNumber);
                                if (fileNames == null || fileNames.size() == 0) {
                                    return;
                                }

                                for (int i = 0; i < fileNames.size(); i++) {
                                    String fileName = fileNames.get(i);
                                    // Keeps only the part after the last slash, so "dir/log_1"
                                    // gives "log_1". A name without a slash is kept whole, because
                                    // lastIndexOf returns -1 and substring starts at 0.
                                    final String fileSigle = fileName.substring(fileName.lastIndexOf("/") + 1);
                                    String content = FileUtils.readFile(context, fileSigle, dataNumber);
                                    LinkedList dlogs = (LinkedList) JsonUtils2.deserialize(content);
                                    if (dlogs == null || dlogs.size() == 0) {
                                        break;
                                    }

                                    // Rewrites the list's toString output into JSON text before
                                    // Base64 encoding. A list that prints as [{a=1, b=2}, {c=3}]
                                    // becomes [{"a":"1","b":"2"},{"c":"3"}], with every value
                                    // quoted as a string. This assumes keys and values contain no
                                    // braces, "=" or ", ". Flag 0 is Base64.DEFAULT, which wraps
                                    // lines, so the newlines are stripped afterwards.
                                    String payload = Base64.encodeToString(dlogs.toString().replace("{", "{\"").replace("}", "\"}")
                                            .replace("=", "\":\"").replace(", ", "\",\"").replace("}\",\"{", "},{").getBytes(), 0)
                                            .replaceAll("\n", "");

                                    try {
                                        // The file name is sent together with its payload. Each
                                        // failure type is logged, and the loop goes on to the next
                                        // file.
                                        BiliApiClient.uploadDataLog(context, payload, fileSigle);
                                    } catch (ObraTixExceptionCode e1) {
                                        LogUtils.printExceptionStackTrace(e1);
                                    } catch (HttpException e2) {
                                        LogUtils.printExceptionStackTrace(e2);
                                    } catch (IOException e2) {
                                        LogUtils.printExceptionStackTrace(e2);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            LogUtils.printThrowableStackTrace(e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    /**
     * Sends a request of the given type and content using the current session's token and uid, and
     * answers {"result":...} or an error_msg/error_code pair. When busy it returns "have runing"
     * rather than "".
     */
    public String sendAuthRequest(Activity activity, String type, String content) {
        if (running) return "have runing";
        running = true;
        JSONObject json = null;
        TouristStore dbHelper = new TouristStore(this.activity);
        try {
            TouristUserParceable user = dbHelper.getTouristUser();
            UserParcelable mUser = new UserStore(this.activity).getUser();
            boolean tourist_logined = SessionHelper.checkIsTouristLogined(user);
            boolean user_logined = SessionHelper.checkIsLogined(this.activity);

            String access_token = "";
            String uid = "";
            if (tourist_logined) {
                access_token = user.access_token;
                uid += user.uid_long;
            }
            // An account session overrides a tourist session because it is assigned second; uid is
            // the long id turned into a string.
            if (user_logined) {
                access_token = mUser.access_token;
                uid = "" + mUser.uid_long;
            }
            // With no session, no request is sent and the answer is error 3002. API errors carry
            // their own numeric code, while network failures give error_code as the string "2001"
            // with an empty message.
            if (!tourist_logined && !user_logined) {
                json = new JSONObject();
                json.put("error_msg", ErrorMessages.getMessage(3002));
                json.put("error_code", 3002);
            } else {
                try {
                    String result = BiliApiClient.sendAuthRequest(this.activity, access_token, uid, type, content);
                    json = new JSONObject();
                    json.put("result", result);
                } catch (ObraTixExceptionCode e) {
                    json = new JSONObject();
                    json.put("error_msg", e.getErrorMessage());
                    json.put("error_code", e.mCode);
                } catch (HttpException e) {
                    json = new JSONObject();
                    json.put("error_msg", "");
                    json.put("error_code", "2001");
                } catch (IOException e) {
                    json = new JSONObject();
                    json.put("error_msg", "");
                    json.put("error_code", "2001");
                }
            }
        } catch (Throwable e) {
            json = new JSONObject();
            try {
                json.put("error_msg", ErrorMessages.getMessage(3002));
                json.put("error_code", 3002);
            } catch (Throwable e1) {
                running = false;
                return e1.getMessage();
            }
        }
        running = false;
        return json.toString();
    }

    /**
     * Blocking call that opens WebActivity with intent "agreement" and url_type. Like showCaptcha,
     * it sets only these keys and otherwise sends along whatever earlier calls left in
     * requestBundle.
     */
    public String showAgreement(int url_type) {
        if (running) return "";
        running = true;
        int pid = Binder.getCallingPid();
        if (!waitLocks.containsKey(pid)) {
            waitLocks.put(pid, pid);
        }

        if (requestBundle == null) {
            requestBundle = new Bundle();
        }
        try {
            requestBundle.putString("intent", "agreement");
            requestBundle.putInt("url_type", url_type);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        startActivityWithPid(activity, WebActivity.class, pid, requestBundle);
        try {
            synchronized (waitLocks.get(pid)) {
                waitLocks.get(pid).wait();
                waitLocks.remove(pid);
            }
            Object resultObject = results.get(pid);
            if (resultObject == null) {
                running = false;
                return "";
            } else {
                running = false;
                return resultObject.toString();
            }
        } catch (InterruptedException e1) {
            LogUtils.printExceptionStackTrace(e1);
        }

        running = false;
        return "";
    }


}
