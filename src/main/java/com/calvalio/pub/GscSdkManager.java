/*
 * A singleton front end to a game SDK: initSdk wires up the account and core modules, the router,
 * an HTTP client with its interceptor chain, tracking, app identity and cloud storage, then starts
 * the CDN, config and country-list requests, and the CDN result leads through the OAID step to
 * activation. Most user-facing operations share one pattern: register a listener on
 * CallbackDispatcher under a fixed key, then open a screen through Router, whose result comes back
 * on that key and is mapped to Callback.onSuccess or onFailed. initSdk sets appContext, activity
 * and loadingDialog, which the later calls read, so it must run first; the share path
 * (initShareSdk, then share2 and buildSharePanel) sets up its own modules.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.baseconnnect.OaidCallback;
import com.base.gsc_data.interfaces.ExitCallbackListener;
import com.base.gsc_data.model.DataParamsModel;
import com.base.router.launcher.Router;
import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.ISocializeData;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.obratix.android.buvid.BuvidHelper;
import com.obratix.android.model.GameConfig;
import com.calvalio.base.AppConfig;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interceptors.CaptchaInterceptor;
import com.calvalio.base.interceptors.CommonCodeInterceptors;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.interceptors.Retry403Interceptor;
import com.calvalio.base.interceptors.RetryInterceptor;
import com.calvalio.base.interceptors.WaterInterceptors;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.model.NoticeListResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.IConfigService;
import com.calvalio.base.service.IFreeService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.Encryptor;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.LoadingDialogManager;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.cashier_h5.PaypalHelper;
import com.calvalio.pub.accoutmove.AccountMove;
import com.dorrelix.common.ShareUpDataModel;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.ShareHttpClient;
import com.dorrelix.net.SharePresenter;
import com.dorrelix.net.ShareResModel;
import com.dorrelix.util.SharedPreferencesProvider;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountModule;
import unnamed.CallbackDispatcher;
import unnamed.CoreModule;
import unnamed.DataSdkManager;
import unnamed.HttpClientManager;
import unnamed.ToastHelper;
import unnamed.AppContext;
import unnamed.CacheConfig;
import unnamed.CloudStorageManager;

/**
 * 单例 SDK 入口管理类
 */
public class GscSdkManager {
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    public static volatile   GscSdkManager instance;
    /**
     * Set to true before any module is set up, so every later initSdk call skips the whole setup
     * block.
     */
    public volatile  boolean initialized= false;//是否初始化完成
    /**
     * Application context captured by initSdk; UserDao lookups in the login, pay and role methods
     * read it, so it is null until initSdk has run.
     */
    public Context appContext;
    /**
     * Set only inside initSdk's guarded block, so it stays the first Activity passed in; login and
     * fetchNoticeList use it to post dialog work to the UI thread.
     */
    public Activity activity;
    /**
     * Built again on every initSdk call for the Activity given; fetchNoticeList shows it and
     * login's notice callback dismisses it.
     */
    public LoadProgressDialog loadingDialog;
    
    // 获取单例
    public static GscSdkManager getInstance() {
        // First check without locking, so calls after the instance exists skip synchronization;
        // the second check inside the lock stops two threads from each creating one.
        if(instance == null) {
            synchronized(GscSdkManager.class) {
                if(instance == null) {
                    instance = new GscSdkManager();
                }
            }
        }
        return instance;
    }
    
    // 初始化SDK
    public void initSdk(Activity act, String appid, String appName, String appKey, String app_package_name, final ExitListener exit) {
        // Guard so the modules are set up once per process however often initSdk is called; the
        // dialog and exit listener below are set on every call.
        if (!initialized) {
            initialized = true;
            appContext = act.getApplicationContext();
            activity=act;
            
            //初始化模块
            initAccountModule();
            initCoreModule();
            initRouter(act.getApplication());
            initHttpClient(act.getApplication());
            initTracking(act.getApplication());
            ToastHelper.init(appContext);
            // UpDataModel is filled here before initTrack2 below reads buvid, udid, channel, SDK
            // type and version from it.
            initUpdateModel(act,appid, appName,appKey,app_package_name);
            fetchCdnConfig();
            fetchConfig();
            fetchCountryList();
            
            // Clears stored anti messages before the background login sync starts.
            MessageStore.clearAntiMessage(appContext);
            AccountMove accountMove = new AccountMove();
            accountMove.synchronousLoginNew(appContext);
            // Passes flag "1" plus the identity values UpDataModel now holds.
            initTrack2(act.getApplication(), "1", UpDataModel.getCur_buvid(), appName, UpDataModel.getUdid(),appKey, UpDataModel.getChannel_id(), appid, UpDataModel.getSdk_type(), UpDataModel.getSdk_ver());
            // getPackageInfo can throw NameNotFoundException; any failure is swallowed, leaving
            // cloud storage without init.
            try {
                CloudStorageManager.getInstance().init(act, appName, act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName, getDistributor(act));
            } catch(Exception ignored) {
            }
        }
        // Recreated on every call, so the dialog belongs to the Activity passed most recently.
        loadingDialog = LoadingDialogManager.getInstance().createDialog(act);
        // key_exit is emitted by the ExitCallbackListener that reportUserData installs; this
        // listener turns it into the caller's ExitListener.
        CallbackDispatcher.getInstance().register("key_exit",new CallbackDispatcher.Listener(){
        
            @Override
            public void callback(Bundle bundle) {
                // A null ExitListener is allowed; the exit event is then dropped.
                if(exit!=null){
                    exit.onExit();
                }
            }
        });
    }
    
    public final void initUpdateModel(Activity act, String mAppid, String appName, String appKey, String app_package_name) {
        // Stores app id, name, key and package name in UpDataModel, whose values are later read
        // for tracking, reporting and query strings.
        UpDataModel.init(act,mAppid, appName,appKey,app_package_name);
    }
    
    public final void initRouter(Application application) {
        Router.init(application);
    }
    
    public final void initHttpClient(Application application) {
        // Timeouts from AppConfig are divided by 1000 before they reach the builder, so a
        // configured 15000 becomes 15 and, by integer division, 1500 becomes 1. The interceptors
        // are handed over in the array order shown.
        AppContext.getInstance().attach(application).getHttpManager().init(new HttpClientManager.HttpClientBuilder(application).setTag("/api/client/verify_channel")
                .setConnectTimeout(AppConfig.getInstance().getConnectTimeout() / 1000)
                .setReadTimeout(AppConfig.getInstance().getSoTimeout() / 1000)
                .setWriteTimeout(AppConfig.getInstance().getSoTimeout() / 1000)
                .ignoreTimeout(AppConfig.getInstance().getHeadSoTimeout() / 1000)
                .setDebug(false)
                .setRetryOnConnectionFailure(true)
                .setDns(null)
                .setInterceptors(new Interceptor[]{new WaterInterceptors(), new CaptchaInterceptor(), new Retry403Interceptor(), new RetryInterceptor(), new CommonCodeInterceptors(application), new PreInterceptor(), new ParamsSignInterceptors()})
                .build2());
    }
    
    public final void initTracking(Application app) {
        CacheConfig.getInstance().init(app);
    }
    
    public final void initCoreModule() {
        CoreModule.init(appContext);
    }
    
    public final void initAccountModule() {
        AccountModule.init(appContext);
    }
    
    public final void fetchCdnConfig() {
        IConfigService iConfigService = (IConfigService) Router.getInstance().build("/jallevan_library/ConfigInterface").navigation();
        // Activation runs once, after the CDN fetch ends, whether it came from cache or not.
        iConfigService.doGetCDN(new ResultCallback() {
            // The first callback does nothing; only the second one carries on.
            @Override
            public void onSuccess(String result) {
            }
        },new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Starts the OAID step, which ends in activateCommonService.
                runOaidFlow();
            }
        });
    }
    
    
    public final void fetchConfig() {
        IConfigService iConfigService = (IConfigService) Router.getInstance().build("/jallevan_library/ConfigInterface").navigation();
        // PayPal support is set up only once the config request reports success.
        iConfigService.doGetConfig(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                PaypalHelper.initManager(appContext);
            }
        });
    }
    
    public final void fetchCountryList() {
        
        // Fire-and-forget: the country list is requested and no result is handled here.
        ICommonService iCommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        iCommonService.doCountryList();
    }
    
    
    
    public final void runOaidFlow() {
        // Activation is requested from the OAID callback when the switch is on and getOaid runs,
        // or at once when the switch is off or anything throws, so a failing OAID lookup never
        // holds activation back.
        try {
            // OAID 开关判断
            if(AppConfig.getInstance().isOaidSwitch()) {
                // 后台任务方式获取 OAID
                ThreadUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 获取 OAID
                            BaseSDKConnectManager.getInstance().getOaid(appContext, new OaidCallback() {
                                @Override
                                public void callback(String oaid) {
                                    // The OAID goes through CommonTools.params2Str and is stored
                                    // in UpDataModel before activation is requested.
                                    UpDataModel.setOaid(CommonTools.params2Str(oaid));
                                    activateCommonService();
                                }
                            });
                        } catch(Throwable e) {
                            // getOaid threw, so activation goes ahead without an OAID.
                            activateCommonService();
                        }
                    }
                });
            } else {
                activateCommonService();
            }
        } catch(Throwable e) {
            activateCommonService();
        }
    }
    
    public final void activateCommonService() {
        // Looks up the common service by its route path and calls activate on it.
        ICommonService iCommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        iCommonService.activate();
    }
    
    public void clearSession() {
        // Records the sdk_offline page event, then clears the stored last-login record and saves
        // null cloud credentials.
        AgreementUtils.trackPageView("sdk_offline");
        
        UserDao.getInstance(appContext).clearLastLogin();
        CloudStorageManager.getInstance().saveCredentials((String) null, (String) null, (Map) null);
    }
    
    public void fetchLoginInfo(Callback callBack) {
        // Reads only the locally stored last-login user, with no network call.
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        if(lastLoginUser != null) {
            callBack.onSuccess(new JSON().toJson(lastLoginUser));
        } else {
            // No stored user gives failure code 3002 as JSON built from CallBackModel.
            CallBackModel callBackModel = new CallBackModel("3002", "未登录或者登录已过期");
            callBack.onFailed(new JSON().toJson(callBackModel));
        }
        
    }
    
    // 生命周期方法
    public void onAppActive(Activity activity) {
        // Records the sdk_become_active event and tells DataSdkManager the app is online for this
        // Activity.
        AgreementUtils.trackPageView("sdk_become_active");
        DataSdkManager.getInstance().appOnline(activity);
    }
    
    public void onAppStart(Activity act) {
        // The lifecycle hooks below forward the Activity to DataSdkManager; active, background and
        // stop also record a page event.
        DataSdkManager.getInstance().attach(act);
    }
    
    public void onAppDestroy(Activity act) {
        DataSdkManager.getInstance().appDestroy(act);
    }
    
    public void onEnterBackground(Activity activity) {
        AgreementUtils.trackPageView("sdk_enter_background");
        DataSdkManager.getInstance().appOffline(activity);
    }
    
    public void onAppStop(Activity activity) {
        AgreementUtils.trackPageView("sdk_offline");
        DataSdkManager.getInstance().stop(activity);
    }
    
    // 登录
    public void login(final Callback callback) {
        // Registered before the login page can open, so the result on key_login reaches this
        // callback. Code "0" is a success: data is parsed as UserInfoModel to report the uid, and
        // the raw data string goes to the caller. Any other code passes result to onFailed.
        CallbackDispatcher.getInstance().register("key_login", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle bundle) {
                String code = bundle.getString("code");
                String result = bundle.getString("result");
                String data = bundle.getString("data");
                if(TextUtils.equals(code, "0")) {
                    UserInfoModel userInfoModel = new JSON().fromJson(data, UserInfoModel.class);
                    // Reporting the uid also installs the exit hook that emits key_exit.
                    reportUserData(userInfoModel.uid);
                    AgreementUtils.trackPageView("sdk_online");
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(result);
                }
            }
        });
        // The notice list is fetched first because it can block login; fetchNoticeList shows the
        // loading dialog and this callback dismisses it.
        fetchNoticeList(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Dialog work is posted to the stored Activity's UI thread; the catch covers a
                    // null activity when initSdk has not run.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingDialog!=null)
                                loadingDialog.dismiss();
                        }
                    });
                } catch(Throwable e) {
                }
                // An empty notice result skips the check and opens the login page. A notice whose
                // open_login is "0" fails with code 91001 and the page never opens.
                if(!TextUtils.isEmpty(result)) {//公告中是否开放登录
                    NoticeListResModel noticeListResModel = new JSON().fromJson(result, NoticeListResModel.class);
                    if(TextUtils.equals("0", noticeListResModel.open_login)) {
                        CallBackModel callBackModel = new CallBackModel("91001", "");
                        callback.onFailed(new JSON().toJson(callBackModel));
                        return;
                    }
                }
                LoginEntry.getInstance().openLoginPage(appContext);
            }
        });
    }
    
    // 上报用户数据，退出时分发 key_exit 回调
    public final void reportUserData(String uid) {
        // Server, app and merchant ids come from UpDataModel, and the uid comes from the login
        // result.
        DataParamsModel dataParamsModel = new DataParamsModel();
        dataParamsModel.setUid(uid);
        dataParamsModel.setServer_id(UpDataModel.getServer_id());
        dataParamsModel.setApp_id(UpDataModel.getApp_id());
        dataParamsModel.setMerchant_id(UpDataModel.getMerchant_id());
        DataSdkManager.getInstance().initUser(appContext, dataParamsModel, UpDataModel.appKey, new ExitCallbackListener() {
            @Override
            public void onExit() {
                // Emits key_exit with a null bundle; the listener set by initSdk ignores the
                // bundle and calls the ExitListener.
                CallbackDispatcher.getInstance().getEmitter().emit("key_exit", null);
            }
        });
    }
    
    // 检查实名认证状态
    public void checkRealnameVerified(Callback callback) {
        // Success "1" only when a stored user exists and its realname_verified is "1"; no stored
        // user or any other value gives onFailed("0").
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        
        if(lastLoginUser != null && TextUtils.equals("1", lastLoginUser.realname_verified)) {
            callback.onSuccess("1");
        } else {
            callback.onFailed("0");
        }
    }
    
    // 检查登录状态
    public void checkLoggedIn(Callback callback) {
        // Login state means a last-login user is stored locally; the result is "1" or "0".
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        if(lastLoginUser != null) {
            callback.onSuccess("1");
        } else {
            callback.onFailed("0");
        }
    }
    
    
    public void updateRole(String zone_id, String zone_name, String role_id, String role) {
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        // UpDataModel.role is set only when a user is stored, and startPay refuses to run while
        // role is empty, so this call with a logged-in user must come before paying.
        if(lastLoginUser != null) {
            UpDataModel.role = role;
        }
        ICommonService iCommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        // With no stored user the zone is still reported, with an empty uid.
        iCommonService.notifyZone(lastLoginUser != null ? lastLoginUser.uid : "", zone_id, zone_name, role_id, role);
    }
    
    //发送角色创建接口
    public void createRole2(String zone_id, String role_id) {
        // Passes the zone and role ids straight to the common service.
        ICommonService iCommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        iCommonService.createRole(zone_id, role_id);
    }
    
    public void getFree(String first, String second, String third, final Callback callback) {
        IFreeService iFreeService = (IFreeService) Router.getInstance().build("/gsc_free_library/FreeInterface").navigation();
        // Only onSuccess is forwarded; nothing here ever calls callback.onFailed.
        iFreeService.getFree(first, second, third, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }
    
    
    public void startPay(OrderReqModel orderReqModel, Callback callback) {
        // The user may be null; it is logged and passed to the pay screen as it is.
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        // Logs a start event with code 9001 before any check, so each attempt is recorded.
        AgreementUtils.logPayResult("start", "1", lastLoginUser, "9001", "start", "0", "", "", "", "", "", orderReqModel);
        // With no role from updateRole, the attempt is logged again with code 8001 and failed with
        // CallBackModel code 8001; no pay screen opens.
        if(TextUtils.isEmpty(UpDataModel.role)) {
            AgreementUtils.logPayResult("start", "0", lastLoginUser, "8001", "",
                    "0", "", "", "", "", "", orderReqModel);
            CallBackModel callBackModel = new CallBackModel("8001", "", "");
            callback.onFailed(new JSON().toJson(callBackModel));
            return;
        }
        
        // Registered before navigation so the pay screen's key_pay result is caught; code "0"
        // passes result to onSuccess, anything else to onFailed.
        CallbackDispatcher.getInstance().register("key_pay", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle bundle) {
                String pay_code = bundle.getString("code");
                String pay_result = bundle.getString("result");
                if(TextUtils.equals(pay_code, "0")) {
                    callback.onSuccess(pay_result);
                } else {
                    callback.onFailed(pay_result);
                }
            }
        });
        
        // The pay screen receives the order under key_req and the stored user under model.
        Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", orderReqModel).withParcelable("model", lastLoginUser).navigation();
    }
    
    
    /**
     * Runs the same steps as startPay: the role check, the key_pay listener and the same pay
     * screen.
     */
    public void startPayWithCheck(OrderReqModel orderReqModel, Callback callback) {
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        AgreementUtils.logPayResult("start", "1", lastLoginUser, "9001", "start", "0", "", "", "", "", "", orderReqModel);
        if(TextUtils.isEmpty(UpDataModel.role)) {
            AgreementUtils.logPayResult("start", "0", lastLoginUser, "8001", "",
                    "0", "", "", "", "", "", orderReqModel);
            CallBackModel callBackModel = new CallBackModel("8001", "", "");
            callback.onFailed(new JSON().toJson(callBackModel));
            return;
        }
        
        CallbackDispatcher.getInstance().register("key_pay", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle bundle) {
                String pay_code = bundle.getString("code");
                String pay_result = bundle.getString("result");
                if(TextUtils.equals(pay_code, "0")) {
                    callback.onSuccess(pay_result);
                } else {
                    callback.onFailed(pay_result);
                }
            }
        });
        
        Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", orderReqModel).withParcelable("model", lastLoginUser).navigation();
    }
    
    /**
     * 界面操作
     */
    
    // 打开账号保护界面
    public void openAccountProtect(final Callback callback) {
        // Code 6003 is the success code for this screen; any other code goes to onFailed. A null
        // callback is allowed on every path.
        CallbackDispatcher.getInstance().register("key_protect", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle bundle) {
                String code = bundle.getString("code");
                String result = bundle.getString("result");
                if(TextUtils.equals(code, "6003")) {
                    if(callback != null) {
                        callback.onSuccess(result);
                        return;
                    }
                }
                
                if(callback != null) {
                    callback.onFailed(result);
                }
            }
        });
        
        // Login is checked through AgreementUtils.getLoggedInUser rather than UserDao; without a
        // user the caller gets code 3002, but the listener above stays registered.
        if(AgreementUtils.getLoggedInUser(appContext) != null) {
            Router.getInstance().build("/gsc_account_protect_library/AccountProtectActivity").navigation();
        } else {
            if(callback != null) {
                CallBackModel callBackModel = new CallBackModel("3002", "未登录或者登录已过期");
                callback.onFailed(new JSON().toJson(callBackModel));
            }
        }
    }
    
    /**
     * 退出 SDK
     */
    public void loginOut(final ExitListener exitListener) {
        
        // Only code "0" calls the ExitListener; other codes and a null listener do nothing.
        CallbackDispatcher.getInstance().register("key_loginout_exit", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle bundle) {
                String code = bundle.getString("code");
                if(TextUtils.equals(code, "0")) {
                    if(exitListener != null) {
                        exitListener.onExit();
                    }
                }
            }
        });
        
        Router.getInstance().build("/gsc_login_out_library/LoginOutActivity").navigation();
    }
    
    /**
     * 启动验证码验证
     */
    public void startCaptchaVerify(final Callback callBack) {
        // Success needs a CaptchaH5Model parcelable under cb_captcha, which is returned as JSON; a
        // missing model or any exception gives onFailed("").
        CallbackDispatcher.getInstance().register("cb_captcha_initiative_pub", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle callbackBundle) {
                try {
                    CaptchaH5Model captchaH5Model = callbackBundle.getParcelable("cb_captcha");
                    if(captchaH5Model != null) {
                        callBack.onSuccess(new JSON().toJson(captchaH5Model));
                    } else {
                        callBack.onFailed("");
                    }
                } catch(Exception e) {
                    callBack.onFailed("");
                }
            }
        });
        // The captcha type string tells the screen which flow to run, and its key matches the
        // cb_captcha_initiative_pub listener above.
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity").withString("key_captcha_type", "captcha_initiative_pub").navigation();
        
    }
    
    // 显示用户协议
    public void showUserAgreement(final Callback callBack) {
        // Success only when bundle_web_value parses to a JSResModel whose event is "1"; a null
        // bundle, an empty value, a parse error or any other event falls through to onFailed("").
        CallbackDispatcher.getInstance().register("cb_web", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle callbackBundle) {
                try {
                    if(callbackBundle != null) {
                        String value = callbackBundle.getString("bundle_web_value");
                        if(!TextUtils.isEmpty(value)) {
                            JSResModel jsResModel = new JSON().fromJson(value, JSResModel.class);
                            if(TextUtils.equals(jsResModel.event, "1") ) {
                                callBack.onSuccess("");
                                return;
                            }
                        }
                    }
                } catch(Throwable e) {
                }
    
                callBack.onFailed("");
            }
        });
        
        // Builds the URL as base + "?alone=1&type=1&" + the default query string;
        // showPrivacyPolicy uses the same base with type=2 and the same cb_web key.
        Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?alone=1&type=1&" + UpDataModel.defaultQueryString()).navigation();
    }
    
    // 显示隐私政策
    public void showPrivacyPolicy(final Callback callBack) {
        // Same handling as showUserAgreement. Both register under cb_web, so the screen's result
        // goes to whatever listener that key holds at that moment.
        CallbackDispatcher.getInstance().register("cb_web", new CallbackDispatcher.Listener() {
            @Override
            public void callback(Bundle callbackBundle) {
                try {
                    if(callbackBundle != null) {
                        String value = callbackBundle.getString("bundle_web_value");
                        if(!TextUtils.isEmpty(value)) {
                            JSResModel jsResModel = new JSON().fromJson(value, JSResModel.class);
                            if(TextUtils.equals(jsResModel.event, "1")) {
                                callBack.onSuccess("");
                                return;
                            }
                        }
                    }
                } catch(Throwable e) {
                }
        
                callBack.onFailed("");
        
            }
        });
        
        // type=2 selects the privacy page on the same base URL the agreement uses.
        Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl()+"?alone=1&type=2&"+UpDataModel.defaultQueryString()).navigation();
    }
    
    // 获取渠道号
    public String getDistributor(Activity act) {
        // The channel number comes from the distributor.txt asset; a missing or empty file gives
        // "1".
        String rStr = CommonTools.getAssetsOldWay(act, "distributor.txt");
        if(TextUtils.isEmpty(rStr)) {
            rStr = "1";
        }
        return rStr;
    }
    
    // 获取 buvid
    public String getBuvid(Activity act) {
        String rStr = "";
        try {
            // GameConfig.udid is used unless it is empty or exactly "|||", in which case the
            // BuvidHelper buvid is used; any throwable leaves "".
            rStr = TextUtils.isEmpty(GameConfig.udid) || TextUtils.equals(GameConfig.udid, "|||") ?
                    BuvidHelper.getInstance(act).buvid :
                    GameConfig.udid;
        } catch(Throwable e) {
        }
        return rStr;
    }
    
    // 获取指纹参数
    public String getFingerprintParam() {
        String rStr = "";
        try {
            // Chain: device fingerprint, Encryptor.encrypt, params2Str, then UTF-8 URL encoding;
            // any failure returns "".
            rStr = URLEncoder.encode(CommonTools.params2Str(Encryptor.encrypt(CommonTools.getFingerprint(), "")), "UTF-8");
        } catch(Throwable e) {
        }
        return rStr;
    }
    
    // 获取SDK类型
    public String getSdkType() {
        // Reads the SDK type that UpDataModel holds; it is set by initUpdateModel in initSdk.
        return UpDataModel.getSdk_type();
    }
    
    // 初始化分享SDK
    public void initShareSdk(boolean isPre, Context context, String mAppid, String appName, String appkey, String app_package_name) {
        
        
        // Sets up the account and core modules again, so sharing can be initialized without
        // initSdk; the whole block drops any exception, which can leave later steps undone.
        try {
            
            initAccountModule();
            initCoreModule();
            ShareUpDataModel.init(context, mAppid, appName, appkey, app_package_name);
            SharedPreferencesProvider.init(context);
            ShareHttpClient.getInstance().initShareHttpClient(context.getApplicationContext());
            // Requests the CDN config with isPre passed through, then the share config that share2
            // later reads.
            SharePresenter.getCDNConfig(isPre);
            SharePresenter.getShareConfig();
            
            // Bridges share tracking to BaseSDKConnectManager under category share: click and
            // pageView types are reported, other types are ignored.
            SocializeData.setISocialize(new ISocializeData() {
                @Override
                public void trackData(String type, String eventId, String eventName, Map<String, String> params) {
                    try {
                        switch(type) {
                            case "click":
                                BaseSDKConnectManager.getInstance().reportClickEvent(true, "share", eventId, eventName, "1", params);
                                break;
    
                            case "pageView":
                                BaseSDKConnectManager.getInstance().reportPageViewEvent(true, "share", eventId, eventName, "1", params);
                                break;
                        }
                    } catch(Exception ignored) {
                    }
    
                }
			});
        } catch(Exception ignored) {
        }
    }
    
    // 分享2
    public void share2(Activity context, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        try {
            // Refreshes the share config, then builds the panel from the config currently held by
            // ShareCDNConfig.
            SharePresenter.getShareConfig();
            SharePanel panel = null;
            panel = buildSharePanel(context, ShareCDNConfig.shareConfig().getShareConfig(), shareLisener);
            // A null panel means buildSharePanel has refused or failed; sometimes it has already
            // told the listener, and nothing is shared.
            if(panel != null) {
                SocializeAPI.getInstance().share(context, panel, baseShareParam, shareLisener);
            }
        } catch(Exception ignored) {
        }
    }
    
    // 构建分享面板
    public final SharePanel buildSharePanel(Context context, ShareResModel shareConfig, ShareLisener shareLisener) {
        SharePanel panel = null;
        // A null listener or context returns null without notifying anyone.
        if(!(shareLisener == null) && context != null) {
            if(shareConfig == null) {
                String content = context.getString(ResourceUtils.getStringId(context, "share_sdk_invalidParam"));
                // A missing config fails with code 202 and the share_sdk_invalidParam string.
                shareLisener.onFailure("", 202, content);
            }
            // 根据返回的code值进行展示
            else if(shareConfig.getCode() != 500070 && shareConfig.getCode() != 500069 &&
                    shareConfig.getCode() != 500068) {
                // Codes 500068, 500069 and 500070 mean sharing is closed (handled in the else
                // branch below); any other code builds a panel.
                SharePanel builtPanel = null;
                try {
                    String qq_appId = shareConfig.getQq_content() != null ? shareConfig.getQq_content().getChannel_app_id() : null;
                    String wechat_appId = shareConfig.getWechat_content() != null ? shareConfig.getWechat_content().getChannel_app_id() : null;
                    String weibo_appId = shareConfig.getWeibo_content() != null ? shareConfig.getWeibo_content().getChannel_app_id() : null;
                    // A non-empty WeChat app id is also kept in UpDataModel.wxappid.
                    if(!TextUtils.isEmpty(wechat_appId)){
                        UpDataModel.wxappid = wechat_appId;
                    }
                    // SocializeAPI is set up again on every panel build with the app ids from this
                    // config; a missing channel gives a null id.
                    SocializeAPI.init(context, new SocializeConfig.Builder(context)
                            .qq(qq_appId)
                            .weixin(wechat_appId)
                            .sina(weibo_appId)
                            .build());
                    // Each channel's icon and name is set only when the config has that channel's
                    // content.
                    builtPanel = new SharePanel();
                    builtPanel.withPageCancleText(shareConfig.getShare_cancel_content());
                    builtPanel.withPageTitleText(shareConfig.getShare_title());
                    if(shareConfig.getBili_content() != null) {
                        builtPanel.setDynamicImageAndTitle(shareConfig.getBili_content().getChannel_icon(), shareConfig.getBili_content().getChannel_name());
                    }
                    if(shareConfig.getQq_content() != null) {
                        builtPanel.setQQImageAndTitle(shareConfig.getQq_content().getChannel_icon(), shareConfig.getQq_content().getChannel_name());
                    }
                    if(shareConfig.getQqzone_content() != null) {
                        builtPanel.setQQZoneImageAndTitle(shareConfig.getQqzone_content().getChannel_icon(), shareConfig.getQqzone_content().getChannel_name());
                    }
                    if(shareConfig.getWechat_content() != null) {
                        builtPanel.setWeiXinImageAndTitle(shareConfig.getWechat_content().getChannel_icon(), shareConfig.getWechat_content().getChannel_name());
                    }
                    if(shareConfig.getFriendcircle_content() != null) {
                        builtPanel.setWeiXinCicleImageAndTitle(shareConfig.getFriendcircle_content().getChannel_icon(), shareConfig.getFriendcircle_content().getChannel_name());
                    }
                    if(shareConfig.getWeibo_content() != null) {
                        builtPanel.setSinaImageAndTitle(shareConfig.getWeibo_content().getChannel_icon(), shareConfig.getWeibo_content().getChannel_name());
                    }
                    
                    String str = shareConfig.getChannel_seq();
                    // 未配置渠道顺序时不返回面板
                    if(TextUtils.isEmpty(str)) {
                        // An empty channel_seq returns null without calling the listener.
                        return null;
                    }
                    ArrayList<String> plats = new ArrayList<>();
                    // Maps config names to platform names in list order; unknown names are dropped
                    // and repeats stay. Example: "wechat,qq,foo,qq" gives WEIXIN, QQ, QQ.
                    String[] split = str.split(",");
                    
                    for(int i = 0; i < split.length; ++i) {
                        if(split[i].equals("bili")) {
                            plats.add("DYNAMIC");
                        }
                        
                        if(split[i].equals("wechat")) {
                            plats.add("WEIXIN");
                        }
                        
                        if(split[i].equals("qq")) {
                            plats.add("QQ");
                        }
                        
                        if(split[i].equals("qqzone")) {
                            plats.add("QZONE");
                        }
                        
                        if(split[i].equals("weibo")) {
                            plats.add("SINA");
                        }
                        if(split[i].equals("friendcircle")) {
                            plats.add("WEIXIN_CIRCL");
                        }
                    }
                    
                    builtPanel.setPlatform(plats);
                } catch(Exception ignored) {
                }
                // If an exception hit after the panel was created, the partly set-up panel is
                // still returned; if it hit before, this is null.
                panel = builtPanel;
            } else {
                // Closed codes fail with 202 and the share_sdk_close string.
                String content = context.getString(ResourceUtils.getStringId(context, "share_sdk_close"));
                shareLisener.onFailure("", 202, content);
            }
        }
        
        return panel;
    }
    
    public void initTrack2(Application application, String flag, String buvid, String appName, String udid, String appKey, String channelId, String appId, String sdkType, String sdkVer) {
        BaseSDKConnectManager baseSDKConnectManager = BaseSDKConnectManager.getInstance();
        // Forwards the given identity values straight to BaseSDKConnectManager.initTrack.
        baseSDKConnectManager.initTrack(application, flag, buvid, appName, udid, appKey, channelId, appId, sdkType, sdkVer);
    }
    
    public final void fetchNoticeList(ResultCallback callback) {
        try {
            // Shows the loading dialog on the UI thread; without an Activity the error is
            // swallowed and the request below still runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
            });
        } catch(Throwable e) {
        }
        ICommonService iCommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        // The caller's callback is what dismisses the dialog, as login does.
        iCommonService.getNoticeList(callback);
    }
    
    
    public void resumeOrder(final String orderId, final String orderType, final Callback callback) {
        ICommonService iCommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        UserInfoModel lastLoginUser = UserDao.getInstance(appContext).getLastLoginUser();
        // Without a stored user the service is never called and the caller gets onFailed("").
        if(lastLoginUser!=null)
          iCommonService.getOrderResume(lastLoginUser, orderId, orderType, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parses code and data from the response; optString yields "" for a missing
                    // field. Code "0" passes data to onSuccess. {"code":"1001","data":"x"} fails
                    // with CallBackModel("1001","x") as JSON, and malformed JSON gives
                    // onFailed("").
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String data = jsonObject.optString("data");
                    if(TextUtils.equals(code, "0")) {
                        callback.onSuccess(data);
                    } else {
                        CallBackModel callBackModel = new CallBackModel(code, data);
                        callback.onFailed(new JSON().toJson(callBackModel));
                    }
                } catch(JSONException e) {
                    callback.onFailed("");
                }
            }
        });
        else
            callback.onFailed("");
    }
}
