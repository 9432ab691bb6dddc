/*
 * Base class for the SDK's screens. onCreate sets cutout and immersive window flags, injects
 * routed extras and registers the activity in ActivityStack. It then creates the loading dialog
 * and calls the subclass hooks in the order initListener, afterInitViews, startBusiness, initView.
 * Results reach the host through CallbackDispatcher as a Bundle built from a CallBackModel, and
 * sending one first finishes every stacked activity. needCallbackOnDestroy ties finish to
 * onDestroy: a screen closed by finish() stays silent, while one destroyed any other way reports
 * login cancel and pay cancel. The log helpers merge UpDataModel fields with event fields, send
 * them to the routed log service and swallow any failure.
 */
package com.calvalio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.router.launcher.Router;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.utils.ActivityStack;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.LoadingDialogManager;
import com.calvalio.base.utils.ViewClickListener;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CallbackDispatcher;

public abstract class BaseActivity<P extends BasePresenter2> extends Activity implements BaseView {
    /**
     * A single background thread shared by every activity. logError queues its work here, so
     * stack-trace formatting and sending happen off the caller's thread, one after another in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set to this in onCreate, so it is null before that.
     */
    public Context context;
    /**
     * Subclasses assign this; the base class only detaches it in onDestroy.
     */
    public P presenter;
    /**
     * Created in onCreate. showLoading and hideLoading check for null, so calls made before
     * onCreate do nothing.
     */
    public LoadProgressDialog loadingDialog;
    /**
     * Cleared by finish() and by the stack check in onDestroy. While it stays true, onDestroy
     * sends the cancel callbacks.
     */
    public boolean needCallbackOnDestroy = true;
    /**
     * Forwards clicks to onViewClick, which does nothing unless a subclass overrides it.
     * onClickListener refers to this same object.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            BaseActivity.this.onViewClick(view);
        }
    };
    public ViewClickListener onClickListener = clickListener;

    public void onViewClick(View view) {

    }

    public abstract int getLayoutResId();

    @Override
    public void showLoading() {
        // The isShowing check makes repeated showLoading calls harmless. hideLoading uses the same
        // guard in reverse.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void startBusiness();

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Both login callbacks use the key "key_login": success sends code "0" with the data string,
     * and cancel sends "6002" with empty data.
     */
    public void callbackLoginSuccess(String data) {
        CallBackModel callBackModel = new CallBackModel("0", "用户登录成功", data);
        sendCallback("key_login", callBackModel);
    }

    public void callbackLoginCancel() {
        CallBackModel callBackModel = new CallBackModel("6002", "用户取消登录", "");
        sendCallback("key_login", callBackModel);

    }

    public void callbackProtect(String code, String msg) {
        CallBackModel callBackModel = new CallBackModel(code, msg, "");
        sendCallback("key_protect", callBackModel);

    }

    public void callbackLoginOut(String code) {
        CallBackModel callBackModel = new CallBackModel(code, "用户退出游戏", "");
        sendCallback("key_loginout_exit", callBackModel);
    }


    /**
     * The pay callbacks share the key "key_pay". callbackPayCancel and callbackPayWithMsg both
     * send code "1000" and differ only in the message.
     */
    public void callbackPay(String code, String msg) {
        CallBackModel callBackModel = new CallBackModel(code, msg, "");
        sendCallback("key_pay", callBackModel);

    }

    public void callbackPayCancel() {
        CallBackModel callBackModel = new CallBackModel("1000", "用户取消支付", "");
        sendCallback("key_pay", callBackModel);
    }

    public void callbackPayWithMsg(String msg){
        CallBackModel callBackModel = new CallBackModel("1000", msg, "");
        sendCallback("key_pay", callBackModel);
    }

    /**
     * Unlike sendCallback, this hands a null bundle to the host for "key_exit".
     */
    public void exitApp() {
        finishAllActivities();
        CallbackDispatcher.getInstance().getCallback().onCallback("key_exit", null);
    }

    public void finishPage() {
        finish();
    }

    public void finishAllActivities() {
        ActivityStack.getInstance().finishAll();
    }



    /**
     * Clearing the flag before super.finish means the onDestroy that follows sends no cancel
     * callbacks. overridePendingTransition(0, 0) turns off the closing animation.
     */
    @Override
    public void finish() {
        needCallbackOnDestroy = false;
        super.finish();
        overridePendingTransition(0, 0);
        ActivityStack.getInstance().remove(this);
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Every call resets the configuration to defaults and applies it, so user settings such as a
     * larger font scale do not change the SDK's layouts.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    public void applyImmersiveFlags() {
        // API 16 to 18 gets a fixed flag value, and API 19 and later hide the navigation bar in
        // immersive mode. Below API 16 nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option = 8;
            decorView.setSystemUiVisibility(option);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * Lays content out behind the status bar and makes the bar transparent on API 21 and later. On
     * API 28 and later it switches the cutout mode to short edges, overriding the NEVER mode set
     * at the start of onCreate because it runs later.
     */
    public void applyFullScreenLayout() {
        Window window = getWindow();
        Window localWindow = window;
        localWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            localWindow.setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so they apply to the first
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }

        applyImmersiveFlags();
        if (isFullScreen()) {
            applyFullScreenLayout();
        }

        super.onCreate(savedInstanceState);
        // Injection happens before startBusiness, so @Autowired fields such as
        // AutoLoginActivity.userInfo are already filled when it runs.
        Router.getInstance().inject(this);
        context = this;
        // The dialog exists before startBusiness, which may call showLoading right away.
        loadingDialog = LoadingDialogManager.getInstance().createDialog(context);
        ActivityStack.getInstance().push(this);
        setFinishOnTouchOutside(false);
        setContentView(getLayoutResId());
        initListener();
        afterInitViews();
        // startBusiness runs before initView, so work started here can only rely on setContentView
        // and initListener having run.
        startBusiness();
        initView();
    }

    public void afterInitViews() {

    }

    /**
     * Both startActivity overloads turn off the opening animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        try {
            // Checks the top of the stack before this activity is removed. If that class name
            // contains TouristAntiActivity or MinorAntiActivity, the cancel callbacks are
            // suppressed; lookup errors are swallowed.
            Activity activity = ActivityStack.getInstance().peek();
            if (activity != null && (activity.getClass().getName().contains("TouristAntiActivity")
                    || activity.getClass().getName().contains("MinorAntiActivity"))
            ) {
                needCallbackOnDestroy = false;
            }
        } catch (Throwable throwable) {
        }
        // Sends login cancel and then pay cancel, each through sendCallback, which also finishes
        // every stacked activity.
        if (needCallbackOnDestroy) {
            callbackLoginCancel();
            callbackPayCancel();
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();

    }

    /**
     * Returns false for any view that is not an EditText. The bounds are exclusive: a field at
     * (100, 200) with size 300x50 counts as touched only for x strictly between 100 and 400 and y
     * strictly between 200 and 250, so a tap at x = 100 is outside.
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean outside = false;
        try {
            if (v instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if (!(ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom)) {
                    outside = true;
                }
            }
        } catch (Throwable throwable) {
        }
        return outside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is still passed to super, so the tap is
        // delivered after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = getCurrentFocus();
            if (v != null && isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null window token is ignored, and service errors are swallowed.
     */
    public final void hideKeyboard(IBinder token) {
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Finishes all stacked activities before notifying the host. The full model goes under
     * "result" as JSON, and data, code and msg are also copied to their own keys.
     */
    public void sendCallback(String key, CallBackModel callBackModel) {
        finishAllActivities();
        Bundle bundle = new Bundle();
        JSON json = new JSON();
        bundle.putString("result", json.toJson(callBackModel));
        bundle.putString("data", callBackModel.data);
        bundle.putString("code", callBackModel.code);
        bundle.putString("message", callBackModel.msg);
        CallbackDispatcher.getInstance().getCallback().onCallback(key, bundle);
    }

    /**
     * Same as sendCallback with the key fixed to "key_pay".
     */
    public void sendPayCallback(CallBackModel callBackModel) {
        finishAllActivities();
        Bundle bundle = new Bundle();
        JSON json = new JSON();
        bundle.putString("result", json.toJson(callBackModel));
        bundle.putString("data", callBackModel.data);
        bundle.putString("code", callBackModel.code);
        bundle.putString("message", callBackModel.msg);
        CallbackDispatcher.getInstance().getCallback().onCallback("key_pay", bundle);
    }

    /**
     * isClick chooses a click event over a page view. The log service is looked up on every call,
     * and any failure, including a missing service, is swallowed.
     */
    public void trackEvent(String action, String elementId, String pageName, boolean isClick, Map<String, String> params){
        try {
            ILogService trackService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            if (isClick) {
                trackService.trackDataClick(pageName, elementId, action, params);
            }
            else {
                trackService.trackDataPageView(pageName, elementId, action, params);
            }
        }
        catch (Throwable throwable) {
        }
    }

    /**
     * Static, so it can be called without an activity. reqModel must be non-null, otherwise the
     * exception is swallowed and nothing is logged. out_trade_no falls back to the product id when
     * empty, and uid is empty when userInfo is null.
     */
    public static void logPayEvent(String action, String result, UserInfoModel userInfo, String code, String message, String originCode, String originMsg, String payMethod, String paymentId, String rechargeOrderNo, String bsTradeNo, OrderReqModel reqModel, String gpRequestId){
        try {
            Map<String, String> hashMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : CommonTools.params2BodyMap(new UpDataModel()).entrySet()) {
                hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            hashMap.put("pageName", "pay");
            hashMap.put("result", result);
            hashMap.put("uid", userInfo!=null ? userInfo.uid : "");
            hashMap.put("code", code);
            hashMap.put("message", message);
            hashMap.put("originCode", originCode);
            hashMap.put("originMsg", originMsg);
            hashMap.put("payMethod", payMethod);
            hashMap.put("game_money", String.valueOf(reqModel.getGame_money()));
            hashMap.put("money", String.valueOf(reqModel.getMoney()));
            hashMap.put("out_trade_no", !TextUtils.isEmpty(reqModel.getOut_trade_no()) ? reqModel.getOut_trade_no() : reqModel.getProduct_id());
            hashMap.put("currency", reqModel.getCurrency());
            hashMap.put("product_name", reqModel.getProduct_name());
            hashMap.put("payment_id", paymentId);
            hashMap.put("recharge_order_no", rechargeOrderNo);
            hashMap.put("bs_trade_no", bsTradeNo);
            hashMap.put("request_id", gpRequestId);
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(action, hashMap);
        }
        catch (Throwable throwable) {
        }
    }

    /**
     * The event fields are put after the UpDataModel fields, so they replace any base field with
     * the same key.
     */
    public void logPageEvent(String action, String pageName, String result, UserInfoModel userInfo, String code, String message){
        try {
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : CommonTools.params2BodyMap(new UpDataModel()).entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            map.put("pageName", pageName);
            map.put("result", result);
            map.put("uid", userInfo !=null ? userInfo.uid : "");
            map.put("code", code);
            map.put("message", message);
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(action, map);
        }
        catch(Exception exception){
        }
    }

    public void logLoginEvent(String action, String pageName, String result, UserInfoModel userInfo, String code, String message, String loginType, String loginStatus, String originLoginStatus, String cache){
        try {
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : CommonTools.params2BodyMap(new UpDataModel()).entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            map.put("pageName", pageName);
            map.put("result", result);
            map.put("uid", userInfo !=null ? userInfo.uid : "");
            map.put("code", code);
            map.put("message", message);
            map.put("loginType", loginType);
            // loginStatus is logged under "expired" and originLoginStatus under "originExpired".
            map.put("expired", loginStatus);
            map.put("originExpired", originLoginStatus);
            map.put("cache", cache);
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            logService.logData(action, map);
        }
        catch(Exception exception){
        }
    }

    /**
     * The text starts with the throwable and its direct cause, each ending in ';'. Deeper causes
     * are not included.
     */
    public void logError(final String eventName, final Throwable throwable){
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    StackTraceElement[] stackTrace = throwable.getStackTrace();
                    StringBuilder builder = new StringBuilder();
                    builder.append(throwable.toString()).append(';');
                    if (throwable.getCause() != null) {
                        builder.append(throwable.getCause().toString()).append(';');
                    }
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        String classNameStr = stackTraceElement.getClassName();
                        // Only frames from com.calvalio. classes are kept, with the prefix removed. For
                        // example, com.calvalio.base.AppConfig.parseHeartbeats becomes
                        // "base.AppConfig.parseHeartbeats;".
                        if(classNameStr.startsWith("com.calvalio.")) {
                            String methodNameStr = stackTraceElement.getMethodName();
                            builder.append(classNameStr.replace("com.calvalio.", "")).append('.').append(methodNameStr).append(';');
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    for (Map.Entry<String, Object> entry : CommonTools.params2BodyMap(new UpDataModel()).entrySet()) {
                        map.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    map.put("pageName", eventName);
                    map.put("errorLog", builder.toString());
                    ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
                    logService.logData("logError", map);
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
        catch(Exception exception){
        }
    }

}
