/*
 * Routes each game-facing call either to GscSdkManager or to the legacy ObraTixImpl, chosen by the
 * static isnew flag. Startup runs init, initConfig, the agreement gate in checkAgreementAndInit,
 * then startSdkInternal and fetchConfig, whose gray rules in parseGrayConfig set isnew before
 * InitSuccessCallback starts the chosen SDK. When the gate opens an agreement page, startup
 * resumes only through the "cb_web" callback it registered. New-SDK results arrive as JSON strings
 * and are mapped to Bundles and ObraTixError codes, with 2001 when a reply cannot be parsed; cloud
 * archive calls first pass checkLoginState.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.ObraTixImpl;
import com.obratix.android.buvid.BuvidLoader;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.model.TouristStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.utils.udid.UdidProvider;
import com.calvalio.base.AppConfig;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.free.model.FreeResModel;
import com.jallevan.common.ConfigUpDataModel;
import com.jallevan.net.ConfigHttpClient;
import com.jallevan.net.ConfigPresenter;

import copy.google.json.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CacheConfig;
import unnamed.CallbackDispatcher;
import unnamed.CallbackHolder;
import unnamed.CloudStorageManager;
import unnamed.ContextInitializer;
import unnamed.DeviceIdHelper;
import unnamed.SpUtils;

/**
 * The only instance state is accountListener; the SDK choice is the static isnew, so it is shared
 * by every caller and every routed method reads it at call time.
 */
public class GSCPubCommon {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile GSCPubCommon instance;
    // true: route calls through the new SDK, false: through the legacy ObraTix
    public static boolean isnew = true;

    /**
     * The first, unlocked check skips locking once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static GSCPubCommon getInstance() {
        if (instance == null) {
            synchronized (GSCPubCommon.class) {
                if (instance == null) {
                    instance = new GSCPubCommon();
                }
            }
        }
        return instance;
    }

    /**
     * Called once by the game with its keys. It only prepares shared state and passes every
     * argument to initConfig, whose callbacks carry startup on; readiness is reported through
     * initCallbackListener, not by this method returning.
     */
    public void init(Activity activity, String appKey, String gameId, String serverId, String signKey, InitCallbackListener initCallbackListener, ExitListener exitListener) {
        // The agreement gate navigates and reads the stores before the SDK itself starts.
        Router.init(activity.getApplication());
        ContextInitializer.init(activity.getApplicationContext());
        CacheConfig.getInstance().init(activity.getApplication());
        // The device ids (buvid, udid) are made now so the gray rules and the first requests carry them.
        BuvidLoader.init(activity);
        UdidProvider.init(activity);
        UdidProvider.getInstance().reportUdid();
        // Clears any pending agreement message before the gate below decides again, so appOnline
        // does not replay a message stored before this init.
        MessageStore.clearAgreementMessage(activity);
        UpDataModel.init1(activity, appKey, gameId, serverId, signKey);
        initConfig(activity, appKey, gameId, serverId, signKey, initCallbackListener, exitListener);
    }

    /**
     * Sets up the remote config client and then waits on ConfigPresenter. Only onSuccess is
     * implemented, and startup continues from there; its result string is ignored.
     */
    public void initConfig(final Activity activity, final String appKey, final String gameId, final String serverId, final String signKey, final InitCallbackListener initCallbackListener, final ExitListener exitListener) {
        ConfigUpDataModel.init(activity, appKey, gameId, serverId, signKey);
        ConfigHttpClient.getInstance().initConfigHttpClient(activity.getApplicationContext());
        ConfigHttpClient.getInstance().initPlugin(activity.getApplication());

        ConfigPresenter.getConfig(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Goes through the static checkAgreement bridge, which forwards to
                // checkAgreementAndInit on this instance with the unchanged startup arguments.
                checkAgreement(GSCPubCommon.this, activity, appKey, gameId, serverId, signKey, initCallbackListener, exitListener);
            }
        });
    }


    /**
     * Downloads the hot config from staticHost plus the V2 path and applies its gray rules before
     * calling resultCallback. Each outcome, whether network failure, a non-2xx status, an empty
     * body, a parse error or an exception while building the call, ends with onSuccess("") posted
     * to the UI thread, so startup does not stall here; on failure isnew keeps its current value.
     * The synchronized lock covers only building and enqueuing the request, not the asynchronous
     * response.
     */
    public final synchronized void fetchConfig(final Activity activity, final String gameId, final ResultCallback resultCallback) {
        try {
            Request request = new Request.Builder().url(ApiEndpoints.staticHost + ApiEndpoints.sdkHotConfigV2Path).get().build();
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onSuccess("");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a successful status with a body is parsed. body.string() reads the
                    // whole payload, and any error while reading or parsing is dropped so isnew
                    // keeps its previous value.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                applyGrayConfig(GSCPubCommon.this, activity, gameId, body.string());
                            } catch (Throwable th) {
                            }
                        }
                    }
                    // Closed for every response, parsed or not, so the connection is released
                    // before control moves to the UI thread.
                    response.close();
                    // init goes on even when the gray config could not be read
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onSuccess("");
                        }
                    });
                }
            });
        } catch (Throwable th) {
            // Reached when building or enqueuing the request throws, for example on an invalid
            // URL, which Request.Builder rejects; startup still continues with an empty result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess("");
                }
            });
        }
    }

    /**
     * Agreement gate run after the remote config. It registers the "cb_web" handler first because
     * any agreement page opened below reports back through it, and that handler is then the only
     * route to startSdk. If no page is needed, the method falls through to startSdkInternal
     * itself.
     */
    public final void checkAgreementAndInit(final Activity activity, final String appKey, final String gameId, final String serverId, final String signKey, final InitCallbackListener initCallbackListener, final ExitListener exitListener) {
        CallbackDispatcher.getInstance().register("cb_web", new CallbackDispatcher.WebCallback() {
            @Override
            public void callback(Bundle bundle) {
                // A null bundle skips every check and goes straight to startSdk.
                if (bundle != null) {
                    try {
                        // bundle_web_value holds a JSON reply with status and type; bundle_value
                        // holds a plain flag whose "1" records the wiki agreement. A "0" in either
                        // one stops startup and calls exitListener instead.
                        String webValue = bundle.getString("bundle_web_value");
                        String value = bundle.getString("bundle_value");
                        if (!TextUtils.isEmpty(webValue)) {
                            JSResModel resModel = new JSON().fromJson(webValue, JSResModel.class);
                            // Status "0" logs the sdk_offline page view, calls exitListener.onExit
                            // and returns, so the SDK is not started on this path.
                            if (TextUtils.equals(resModel.status, "0")) {
                                AgreementUtils.trackPageView("sdk_offline");
                                exitListener.onExit();
                                return;
                            }
                            // Status "1" marks the popup as shown and saves the agreement version
                            // under the resolved uid when there is one, and always under "init",
                            // the key the gate checks when no account exists. Types "0" and "2"
                            // take identical steps; any other type saves nothing but still reaches
                            // startSdk.
                            if (TextUtils.equals(resModel.status, "1")) {
                                SpUtils.setPopupShown(activity);
                                String uid = resolveUid(GSCPubCommon.this, activity);
                                if (TextUtils.equals(resModel.type, "0")) {
                                    if (!TextUtils.isEmpty(uid)) {
                                        SdkConfigManager.getInstance().saveUidAgreementVersionV1(uid);
                                        SdkConfigManager.getInstance().saveUidAgreementVersionV1("init");
                                    } else {
                                        SdkConfigManager.getInstance().saveUidAgreementVersionV1("init");
                                    }
                                } else if (TextUtils.equals(resModel.type, "2")) {
                                    if (!TextUtils.isEmpty(uid)) {
                                        SdkConfigManager.getInstance().saveUidAgreementVersionV1(uid);
                                        SdkConfigManager.getInstance().saveUidAgreementVersionV1("init");
                                    } else {
                                        SdkConfigManager.getInstance().saveUidAgreementVersionV1("init");
                                    }
                                }
                            }
                        }
                        // Checked after the web reply, so a bundle carrying web status "1"
                        // together with value "0" still ends in exit.
                        if (!TextUtils.isEmpty(value)) {
                            if (TextUtils.equals(value, "1")) {
                                SpUtils.setPopupShown(activity);
                                SdkConfigManager.getInstance().markWikiAgreement();
                            } else if (TextUtils.equals(value, "0")) {
                                AgreementUtils.trackPageView("sdk_offline");
                                exitListener.onExit();
                                return;
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
                // Parse errors above are swallowed and land here as well, so a malformed reply
                // starts the SDK instead of blocking startup.
                startSdk(GSCPubCommon.this, activity, appKey, gameId, serverId, signKey, initCallbackListener, exitListener);
            }
        });
        // Wiki tip gate, active only when no cooperation mode is set and the joint operation
        // agreement is on. The page opens when the popup was never shown or when no wiki agreement
        // is stored; in both cases startup waits for cb_web.
        if (SdkConfigManager.getInstance().isCooperationModeNone() && SdkConfigManager.getInstance().isJointOperationAgreement()) {
            if (!SpUtils.isPopupShown(activity)) {
                Router.getInstance().build("/gsc_wiki_game_tip_library/WikiGameTipActivity").navigation();
                return;
            } else if (!SdkConfigManager.getInstance().hasWikiAgreement()) {
                Router.getInstance().build("/gsc_wiki_game_tip_library/WikiGameTipActivity").navigation();
                return;
            }
        }
        // User agreement gate for joint cooperation in agreement mode. A device that never showed
        // the popup gets the new-user page (newUser=yes&type=1) without any account lookup.
        if (SdkConfigManager.getInstance().isJointCooperation() && SdkConfigManager.getInstance().isAgreementMode()) {
            if (!SpUtils.isPopupShown(activity)) {
                Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                return;
            }
            // Uses the last usable account from resolveUidFromAccounts; an empty uid means no
            // account and is handled by the "init" record further down.
            String uid = resolveUidFromAccounts(activity);
            if (!TextUtils.isEmpty(uid)) {
                // A uid counts as known when a version is saved for it or CommonTools reports it
                // as present. An unknown uid takes the else branch, which opens the new-user page
                // and returns.
                if (SdkConfigManager.getInstance().hasUidAgreementVersionV1(uid) || !CommonTools.isNoHaveThisUid(uid)) {
                    // A saved but outdated version gets the update page (newUser=no&type=0) rather
                    // than the new-user page.
                    if (SdkConfigManager.getInstance().hasUidAgreementVersionV1(uid) && SdkConfigManager.getInstance().isAgreementV1Outdated(uid)) {
                        Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=no&type=0&" + UpDataModel.defaultQueryString()).navigation();
                        return;
                    }
                    // With a saved version for the uid, or nothing saved at all per CommonTools,
                    // the device-wide "init" record decides and its absence opens the new-user
                    // page. Otherwise the uid's version is saved now and the page opens only if
                    // isNeedPop asks for it. Example: uid "42" with a current saved version and an
                    // existing "init" record passes every check and reaches startSdkInternal with
                    // no page.
                    if (SdkConfigManager.getInstance().hasUidAgreementVersionV1(uid) || !CommonTools.isHaveSave()) {
                        if (!SdkConfigManager.getInstance().hasUidAgreementVersionV1("init")) {
                            Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                            return;
                        }
                    } else {
                        SdkConfigManager.getInstance().saveUidAgreementVersionV1(uid);
                        if (CommonTools.isNeedPop(uid)) {
                            Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                            return;
                        }
                    }
                } else {
                    Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                    return;
                }
            } else if (!SdkConfigManager.getInstance().hasUidAgreementVersionV1("init")) {
                Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                return;
            } else if (SdkConfigManager.getInstance().isAgreementV1Outdated("init")) {
                Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=no&type=0&" + UpDataModel.defaultQueryString()).navigation();
                return;
            }
        }
        // Reached only when no gate opened a page; when one did, the cb_web handler makes this
        // same call later.
        startSdkInternal(activity, appKey, gameId, serverId, signKey, initCallbackListener, exitListener);
    }

    /**
     * Storage setup errors, including a failed package info lookup, are swallowed so they do not
     * block init. getChannelId runs here before fetchConfig has applied the gray config, so it
     * reads isnew as it stands at this moment.
     */
    public final void startSdkInternal(Activity activity, String appKey, String gameId, String serverId, String signKey, InitCallbackListener initCallbackListener, ExitListener exitListener) {
        try {
            ContextInitializer.init(activity.getApplicationContext());
            CloudStorageManager.getInstance().init(activity, gameId, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, getChannelId(activity));
        } catch (Throwable th) {
        }
        // InitSuccessCallback gets the onSuccess that fetchConfig posts on each outcome, and by
        // then parseGrayConfig has had its chance to set isnew. Its constructor takes exitListener
        // before the init listener.
        fetchConfig(activity, gameId, new InitSuccessCallback(this, activity, appKey, gameId, serverId, signKey, exitListener, initCallbackListener));
    }

    /**
     * Every routed method calls this at call time, so a call made before the gray config is
     * applied sees whatever isnew holds then, true unless something has set it.
     */
    public static boolean isNewSdkEnabled() {
        return isnew;
    }

    /**
     * Static bridges used by the anonymous callbacks: resolveUid, applyGrayConfig, startSdk and
     * checkAgreement each only forward to the matching instance method of the object passed in.
     */
    public static String resolveUid(GSCPubCommon common, Activity activity) {
        return common.resolveUidFromAccounts(activity);
    }

    public static void applyGrayConfig(GSCPubCommon common, Context context, String gameId, String config) {
        common.parseGrayConfig(context, gameId, config);
    }

    public static void startSdk(GSCPubCommon common, Activity activity, String appKey, String gameId, String serverId, String signKey, InitCallbackListener initCallbackListener, ExitListener exitListener) {
        common.startSdkInternal(activity, appKey, gameId, serverId, signKey, initCallbackListener, exitListener);
    }

    public static void checkAgreement(GSCPubCommon common, Activity activity, String appKey, String gameId, String serverId, String signKey, InitCallbackListener initCallbackListener, ExitListener exitListener) {
        common.checkAgreementAndInit(activity, appKey, gameId, serverId, signKey, initCallbackListener, exitListener);
    }

    // decides from the gray release config whether the new SDK is used
    public final void parseGrayConfig(Context context, String gameId, String config) {
        // Rules run in order and the first match returns: sdk_new_switch "1" picks new; gameId in
        // games_switch picks new; main_new_switch not "1" picks legacy; a non-empty
        // gray_games_switch without gameId picks legacy; any black_list match on udid, brand,
        // model, pf_ver, sdk_ver or game_id picks legacy; then a udid suffix in udids or an exact
        // udid in white_list picks new. Missing sections, no match, or invalid JSON leave isnew
        // unchanged.
        try {
            JSONObject root = new JSONObject(config);
            JSONObject sdkGray = root.optJSONObject("sdk_gray");
            if (sdkGray != null) {
                JSONObject androidGray = sdkGray.optJSONObject("android_gray");
                if (androidGray != null) {
                    if (TextUtils.equals("1", androidGray.optString("sdk_new_switch"))) {
                        isnew = true;
                        return;
                    }
                    // games_switch is checked before the main switch, so listed games get the new
                    // SDK even when main_new_switch is off.
                    JSONArray gamesSwitch = androidGray.optJSONArray("games_switch");
                    int i = 0;
                    if (gamesSwitch != null && gamesSwitch.length() > 0) {
                        int j = 0;
                        while (true) {
                            if (j >= gamesSwitch.length()) {
                                break;
                            } else if (TextUtils.equals(gameId, gamesSwitch.optString(j))) {
                                isnew = true;
                                return;
                            } else {
                                j++;
                            }
                        }
                    }
                    // From here on the main switch must be "1"; a missing key reads as an empty
                    // string through optString and so selects the legacy SDK.
                    if (!TextUtils.equals("1", androidGray.optString("main_new_switch"))) {
                        isnew = false;
                        return;
                    }
                    // Example:
                    // {"sdk_gray":{"android_gray":{"main_new_switch":"1","gray_games_switch":["g1"]}}}
                    // with gameId "g2" selects legacy; with "g1", and no black list or udid match,
                    // isnew keeps its value.
                    JSONArray grayGamesSwitch = androidGray.optJSONArray("gray_games_switch");
                    if (grayGamesSwitch != null && grayGamesSwitch.length() > 0) {
                        boolean found = false;
                        // The loop scans the whole list without stopping at a match; found only
                        // records whether gameId appears at all.
                        for (int j = 0; j < grayGamesSwitch.length(); j++) {
                            if (TextUtils.equals(gameId, grayGamesSwitch.optString(j))) {
                                found = true;
                            }
                        }
                        if (!found) {
                            isnew = false;
                            return;
                        }
                    }
                    // The udid is read once and reused for the udid black list and for the suffix
                    // and white lists below.
                    JSONObject blackList = androidGray.optJSONObject("black_list");
                    String udid = DeviceIdHelper.getUdid();
                    if (blackList != null) {
                        JSONArray udidList = blackList.optJSONArray("udid");
                        if (udidList != null && udidList.length() > 0) {
                            int j = 0;
                            while (true) {
                                if (j >= udidList.length()) {
                                    break;
                                } else if (TextUtils.equals(udid, udidList.optString(j))) {
                                    isnew = false;
                                    return;
                                } else {
                                    j++;
                                }
                            }
                        }
                        JSONArray brandList = blackList.optJSONArray("brand");
                        if (brandList != null && brandList.length() > 0) {
                            // Brand, model and platform version are looked up only when their list
                            // is non-empty.
                            String brand = UpDataModel.getBrand(context);
                            int j = 0;
                            while (true) {
                                if (j >= brandList.length()) {
                                    break;
                                } else if (TextUtils.equals(brand, brandList.optString(j))) {
                                    isnew = false;
                                    return;
                                } else {
                                    j++;
                                }
                            }
                        }
                        JSONArray modelList = blackList.optJSONArray("model");
                        if (modelList != null && modelList.length() > 0) {
                            String model = UpDataModel.getModel(context);
                            int j = 0;
                            while (true) {
                                if (j >= modelList.length()) {
                                    break;
                                } else if (TextUtils.equals(model, modelList.optString(j))) {
                                    isnew = false;
                                    return;
                                } else {
                                    j++;
                                }
                            }
                        }
                        JSONArray pfVerList = blackList.optJSONArray("pf_ver");
                        if (pfVerList != null && pfVerList.length() > 0) {
                            String pfVer = UpDataModel.getPfVer(context);
                            int j = 0;
                            while (true) {
                                if (j >= pfVerList.length()) {
                                    break;
                                } else if (TextUtils.equals(pfVer, pfVerList.optString(j))) {
                                    isnew = false;
                                    return;
                                } else {
                                    j++;
                                }
                            }
                        }
                        JSONArray sdkVerList = blackList.optJSONArray("sdk_ver");
                        if (sdkVerList != null && sdkVerList.length() > 0) {
                            String sdk_ver = UpDataModel.getSdk_ver();
                            int j = 0;
                            while (true) {
                                if (j >= sdkVerList.length()) {
                                    break;
                                } else if (TextUtils.equals(sdk_ver, sdkVerList.optString(j))) {
                                    isnew = false;
                                    return;
                                } else {
                                    j++;
                                }
                            }
                        }
                        JSONArray gameIdList = blackList.optJSONArray("game_id");
                        if (gameIdList != null && gameIdList.length() > 0) {
                            int j = 0;
                            while (true) {
                                if (j >= gameIdList.length()) {
                                    break;
                                } else if (TextUtils.equals(gameId, gameIdList.optString(j))) {
                                    isnew = false;
                                    return;
                                } else {
                                    j++;
                                }
                            }
                        }
                    }
                    // Both allow lists need a udid; when it is empty nothing below runs and isnew
                    // keeps its previous value.
                    if (!TextUtils.isEmpty(udid)) {
                        JSONArray udidSuffixes = androidGray.optJSONArray("udids");
                        if (udidSuffixes != null && udidSuffixes.length() > 0) {
                            while (true) {
                                if (i >= udidSuffixes.length()) {
                                    break;
                                } else if (udid.endsWith(udidSuffixes.optString(i))) {
                                    isnew = true;
                                    return;
                                } else {
                                    i++;
                                }
                            }
                        }
                        // Unlike the suffix list above, white_list needs an exact match of the
                        // whole udid.
                        JSONArray whiteList = androidGray.optJSONArray("white_list");
                        if (whiteList != null && whiteList.length() > 0) {
                            int j = 0;
                            while (j < whiteList.length()) {
                                if (!TextUtils.equals(udid, whiteList.optString(j))) {
                                    j++;
                                } else {
                                    isnew = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns the first usable account in order: the last login in UserDao, which needs uid and
     * access_key; a tourist with an access token and is_login set; then the UserStore user with an
     * access token. If none qualifies, or anything throws, it returns "". uid_long + "" never
     * gives an empty string, so for the last two only the token and is_login decide.
     */
    public final String resolveUidFromAccounts(Activity activity) {
        try {
            UserInfoModel lastLoginUser = UserDao.getInstance(activity).getLastLoginUser();
            if (lastLoginUser != null && !TextUtils.isEmpty(lastLoginUser.uid) && !TextUtils.isEmpty(lastLoginUser.access_key)) {
                return lastLoginUser.uid;
            }
            TouristUserParceable tourist = new TouristStore(activity).load();
            if (tourist != null && !TextUtils.isEmpty(tourist.access_token) && !TextUtils.isEmpty(tourist.uid_long + "") && tourist.is_login) {
                return tourist.uid_long + "";
            }
            UserParcelable user = new UserStore(activity).load();
            if (user == null || TextUtils.isEmpty(user.access_token) || TextUtils.isEmpty(user.uid_long + "")) {
                return "";
            }
            return user.uid_long + "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * The lifecycle hooks map one to one: appDestroy to onAppDestroy or onDestroy, appOffline to
     * onEnterBackground or onPause, appOnline to onAppActive or onResume, startHeart and stopHeart
     * to start and stop.
     */
    public void appDestroy(Activity activity) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().onAppDestroy(activity);
        } else {
            ObraTixImpl.onDestroy(activity);
        }
    }

    public void appOffline(Activity activity) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().onEnterBackground(activity);
        } else {
            ObraTixImpl.onPause(activity);
        }
    }

    /**
     * Before resuming, replays any agreement page kept in MessageStore: "1" opens the wiki tip,
     * "2" the new-user agreement, "3" the update page (newUser=no&type=0); other values open
     * nothing. Errors are swallowed so the lifecycle call below still runs.
     */
    public void appOnline(Activity activity) {
        try {
            String agreementMessage = MessageStore.getAgreementMessage(activity);
            if (!TextUtils.isEmpty(agreementMessage)) {
                if (TextUtils.equals("1", agreementMessage)) {
                    Router.getInstance().build("/gsc_wiki_game_tip_library/WikiGameTipActivity").navigation();
                } else if (TextUtils.equals("2", agreementMessage)) {
                    Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=yes&type=1&" + UpDataModel.defaultQueryString()).navigation();
                } else if (TextUtils.equals("3", agreementMessage)) {
                    Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity").withString("url", AppConfig.getInstance().getSdkYhxyUrl() + "?newUser=no&type=0&" + UpDataModel.defaultQueryString()).navigation();
                }
            }
        } catch (Throwable th) {
        }
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().onAppActive(activity);
        } else {
            ObraTixImpl.onResume(activity);
        }
    }

    /**
     * Role creation is forwarded unchanged; the new SDK receives it as createRole2.
     */
    public void createRole(String roleName, String roleId) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().createRole2(roleName, roleId);
        } else {
            ObraTixImpl.getInstance().createRole(roleName, roleId);
        }
    }

    /**
     * The new-SDK path wraps the listener so that a null listener is ignored; the legacy path
     * passes it through as it is.
     */
    public void exit(final ExitCallbackListener exitCallbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().loginOut(new ExitListener() {
                @Override
                public void onExit() {
                    ExitCallbackListener listener = exitCallbackListener;
                    if (listener != null) {
                        listener.onExit();
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().exit(exitCallbackListener);
        }
    }

    /**
     * startSdkInternal calls this before the gray config is applied, so there it follows isnew as
     * it stood at that point.
     */
    public String getChannelId(Activity activity) {
        if (isNewSdkEnabled()) {
            return GscSdkManager.getInstance().getDistributor(activity);
        }
        return ObraTixImpl.getDistributor(activity);
    }

    /**
     * Only the new SDK supplies a fingerprint; the legacy path returns an empty string.
     */
    public String getFingerprint() {
        if (isNewSdkEnabled()) {
            return GscSdkManager.getInstance().getFingerprintParam();
        }
        return "";
    }

    /**
     * Success gives a Bundle with int "result" parsed from flag plus "target_url"; a non-numeric
     * flag or bad JSON becomes onError 2001. A failed call reports onError, not onFailed, and its
     * text is ignored.
     */
    public void getFreeUrl(Activity activity, String gameId, String serverId, String uid, final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().getFree(gameId, serverId, uid, new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        // 2001 is the code used throughout this class when a new-SDK reply cannot
                        // be used.
                        callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            FreeResModel freeResModel = new JSON().fromJson(result, FreeResModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", Integer.valueOf(freeResModel.flag).intValue());
                            bundle.putString("target_url", freeResModel.target_url);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.checkRedirect(activity, gameId, serverId, uid, callbackListener);
        }
    }

    /**
     * Success returns the raw result string under "result" without parsing it; failures parse code
     * and msg from the JSON.
     */
    public void getOrderResume(String orderId, String roleId, final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().resumeOrder(orderId, roleId, new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        try {
                            // A null or non-numeric code in the failure JSON makes Integer.valueOf
                            // throw, so the catch reports onError 2001 in place of onFailed.
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            callbackListener.onFailed(new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg));
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
            return;
        }
        ObraTixImpl.getInstance().queryResult(orderId, roleId, callbackListener);
    }

    /**
     * Returns the buvid on the new SDK and the legacy device key otherwise; any throwable yields
     * "".
     */
    public String getSdkDeviceId(Activity activity) {
        String deviceId = "";
        try {
            return isNewSdkEnabled() ? GscSdkManager.getInstance().getBuvid(activity) : ObraTixImpl.getDeviceKey(activity);
        } catch (Throwable th) {
            return deviceId;
        }
    }

    /**
     * The legacy branch returns the game key from ObraTixImpl, not a type name.
     */
    public String getSdkType() {
        if (isNewSdkEnabled()) {
            return GscSdkManager.getInstance().getSdkType();
        }
        return ObraTixImpl.getGameKey();
    }

    /**
     * Maps UserInfoModel to the legacy Bundle keys: uname to username, s_face and face to s_avatar
     * and avatar, login_time to last_login_time. access_key fills both access_token and
     * refresh_token, and result is 1 on each success.
     */
    public void getUserInfo(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().fetchLoginInfo(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            callbackListener.onFailed(new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg));
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            UserInfoModel userInfoModel = new JSON().fromJson(result, UserInfoModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("uid", userInfoModel.uid);
                            bundle.putString("username", userInfoModel.uname);
                            bundle.putString("access_token", userInfoModel.access_key);
                            bundle.putString("expire_times", userInfoModel.expires);
                            bundle.putString("refresh_token", userInfoModel.access_key);
                            bundle.putString("last_login_time", userInfoModel.login_time);
                            bundle.putString("s_avatar", userInfoModel.s_face);
                            bundle.putString("avatar", userInfoModel.face);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().getUserInfo(callbackListener);
        }
    }

    /**
     * logined is true only for the exact string "1"; a result of "true" gives false.
     */
    public void isLogin(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().checkLoggedIn(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putBoolean("logined", TextUtils.equals("1", result));
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().isLogin(callbackListener);
        }
    }

    /**
     * Same mapping as isLogin, with the flag under isRealNameAuth and true only for "1".
     */
    public void isRealNameAuth(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().checkRealnameVerified(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putBoolean("isRealNameAuth", TextUtils.equals("1", result));
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().isRealNameAuth(callbackListener);
        }
    }

    /**
     * On new-SDK success the Bundle is delivered first, then the login is tracked and the uid is
     * recorded with putUidsAgreementVersionV11. A parse error returns early, so neither step runs;
     * with a null listener none of this happens at all. Unlike getUserInfo, nickname is also
     * filled from uname.
     */
    public void login(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().login(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            callbackListener.onFailed(new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg));
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        UserInfoModel userInfoModel;
                        try {
                            userInfoModel = new JSON().fromJson(result, UserInfoModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("result", 1);
                            bundle.putString("uid", userInfoModel.uid);
                            bundle.putString("username", userInfoModel.uname);
                            bundle.putString("nickname", userInfoModel.uname);
                            bundle.putString("access_token", userInfoModel.access_key);
                            bundle.putString("expire_times", userInfoModel.expires);
                            bundle.putString("refresh_token", userInfoModel.access_key);
                            callbackListener.onSuccess(bundle);
                            BaseSDKConnectManager.getInstance().trackLogin(userInfoModel.uid);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                            // The return means userInfoModel below was always set by a successful
                            // parse.
                            return;
                        }
                        try {
                            // A failure while recording is ignored so it cannot turn a delivered
                            // login into an error.
                            CommonTools.putUidsAgreementVersionV11(userInfoModel.uid);
                        } catch (Throwable th) {
                        }
                    }
                }
            });
        } else {
            // The legacy login is wrapped only so that the uid from a successful Bundle gets
            // recorded; errors and failures pass through unchanged.
            ObraTixImpl.getInstance().login(new CallbackListener() {
                @Override
                public void onError(ObraTixError error) {
                    CallbackListener listener = callbackListener;
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onFailed(ObraTixError error) {
                    CallbackListener listener = callbackListener;
                    if (listener != null) {
                        listener.onFailed(error);
                    }
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    CallbackListener listener = callbackListener;
                    if (listener != null) {
                        listener.onSuccess(bundle);
                        try {
                            CommonTools.putUidsAgreementVersionV11(bundle.getString("uid"));
                        } catch (Throwable th) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the device-wide "init" agreement record first on both paths, so with no resolvable
     * account the agreement gate opens the new-user page again. The new-SDK path clears the
     * session and answers with a fixed success Bundle itself, and tracks uid "0" only when a
     * listener was given. Cloud storage credentials are cleared last in both cases.
     */
    public void logout(CallbackListener callbackListener) {
        CommonTools.removeUidAgreementVersionV1("init");
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().clearSession();
            if (callbackListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("result", 1);
                bundle.putString("tips", "注销成功");
                callbackListener.onSuccess(bundle);
                BaseSDKConnectManager.getInstance().trackLogin("0");
            }
        } else {
            ObraTixImpl.getInstance().logout(callbackListener);
        }
        CloudStorageManager.getInstance().saveCredentials((String) null, (String) null, (Map) null);
    }

    /**
     * Server and role changes go to updateRole, or to switchServer on the legacy SDK, with the
     * same four arguments.
     */
    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().updateRole(serverId, serverName, roleId, roleName);
            return;
        }
        ObraTixImpl.getInstance().switchServer(serverId, serverName, roleId, roleName);
    }

    /**
     * The new-SDK path builds an OrderReqModel from the order fields; uid and serverId reach only
     * the legacy pay. Failures report the caller's outTradeNo, while success reports out_trade_no
     * and bs_trade_no read from the response.
     */
    public void pay(long uid, String username, String role, String serverId, int money, int gameMoney, final String outTradeNo, String productName, String productDesc, String extensionInfo, String notifyUrl, String orderSign, final OrderCallbackListener orderCallbackListener) {
        if (isNewSdkEnabled()) {
            OrderReqModel orderReqModel = new OrderReqModel();
            orderReqModel.setRole(role);
            orderReqModel.setMoney(money);
            orderReqModel.setGame_money(gameMoney);
            orderReqModel.setOut_trade_no(outTradeNo);
            orderReqModel.setProduct_name(productName);
            orderReqModel.setProduct_desc(productDesc);
            orderReqModel.setExtension_info(extensionInfo);
            orderReqModel.setNotify_url(notifyUrl);
            orderReqModel.setOrder_sign(orderSign);
            orderReqModel.setUsername(username);
            GscSdkManager.getInstance().startPay(orderReqModel, new Callback() {
                @Override
                public void onFailed(String result) {
                    if (orderCallbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            // An empty or null server message is replaced with a fixed
                            // payment-failure text.
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), !TextUtils.isEmpty(callBackModel.msg) ? callBackModel.msg : "支付失败");
                            orderCallbackListener.onFailed(outTradeNo, error);
                        } catch (Throwable th) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            orderCallbackListener.onError(outTradeNo, error);
                        }
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (orderCallbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            orderCallbackListener.onSuccess(callBackModel.out_trade_no, callBackModel.bs_trade_no);
                        } catch (Throwable th) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            orderCallbackListener.onError(outTradeNo, error);
                        }
                    }
                }
            });
            return;
        }
        ObraTixImpl.getInstance().pay(uid, username, role, serverId, money, gameMoney, outTradeNo, productName, productDesc, extensionInfo, notifyUrl, orderSign, orderCallbackListener);
    }

    /**
     * Orders by product id. Both callbacks report productId where pay reports the out trade
     * number, and success adds bs_trade_no from the response; the legacy SDK receives the order
     * through payZero.
     */
    public void payV2(long uid, String username, String role, String serverId, final String productId, final OrderCallbackListener orderCallbackListener) {
        if (isNewSdkEnabled()) {
            OrderReqModel orderReqModel = new OrderReqModel();
            orderReqModel.setRole(role);
            orderReqModel.setProduct_id(productId);
            GscSdkManager.getInstance().startPayWithCheck(orderReqModel, new Callback() {
                @Override
                public void onFailed(String result) {
                    if (orderCallbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            ObraTixError error = new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg);
                            orderCallbackListener.onFailed(productId, error);
                        } catch (Throwable th) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            orderCallbackListener.onError(productId, error);
                        }
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (orderCallbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            orderCallbackListener.onSuccess(productId, callBackModel.bs_trade_no);
                        } catch (Throwable th) {
                            ObraTixError error = new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常");
                            orderCallbackListener.onError(productId, error);
                        }
                    }
                }
            });
            return;
        }
        ObraTixImpl.getInstance().payZero(uid, username, role, serverId, productId, orderCallbackListener);
    }

    public void startHeart(Activity activity) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().onAppStart(activity);
        } else {
            ObraTixImpl.getInstance().onStart(activity);
        }
    }

    public void stopHeart(Activity activity) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().onAppStop(activity);
        } else {
            ObraTixImpl.getInstance().onStop(activity);
        }
    }

    /**
     * Success returns the server code string under "result", not an int. The legacy SDK has no
     * such feature, so when a listener is given it fails with 6004.
     */
    public void accountProtect(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().openAccountProtect(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            callbackListener.onFailed(new ObraTixError(Integer.valueOf(callBackModel.code).intValue(), callBackModel.msg));
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            CallBackModel callBackModel = new JSON().fromJson(result, CallBackModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("result", callBackModel.code);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
        } else if (callbackListener != null) {
            callbackListener.onFailed(new ObraTixError(Integer.valueOf("6004").intValue(), "暂不支持此功能"));
        }
    }

    /**
     * The new SDK shows the agreement and reports result 1 without reading the response; the
     * legacy branch calls checkStatus.
     */
    public void showAgreementWithLicence(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().showUserAgreement(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        callbackListener.onSuccess(bundle);
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().checkStatus(callbackListener);
        }
    }

    /**
     * Same pattern as showAgreementWithLicence; the legacy branch calls queryAccountStatus.
     */
    public void showAgreementWithPrivacy(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().showPrivacyPolicy(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        callbackListener.onSuccess(bundle);
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().queryAccountStatus(callbackListener);
        }
    }

    /**
     * Copies the CaptchaH5Model fields through params2Str into the legacy key names, for example
     * ctoken to image_token and userid to gt_user_id, and also passes the full JSON under
     * captcha_json.
     */
    public void showGeetestView(final CallbackListener callbackListener) {
        if (isNewSdkEnabled()) {
            GscSdkManager.getInstance().startCaptchaVerify(new Callback() {
                @Override
                public void onFailed(String result) {
                    if (callbackListener != null) {
                        callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (callbackListener != null) {
                        try {
                            Bundle bundle = new Bundle();
                            CaptchaH5Model captchaModel = new JSON().fromJson(result, CaptchaH5Model.class);
                            bundle.putInt("result", 1);
                            bundle.putString("captcha_type", CommonTools.params2Str(captchaModel.captcha_type));
                            bundle.putString("image_token", CommonTools.params2Str(captchaModel.ctoken));
                            bundle.putString("captcha_code", CommonTools.params2Str(captchaModel.code));
                            bundle.putString("challenge", CommonTools.params2Str(captchaModel.challenge));
                            bundle.putString("validate", CommonTools.params2Str(captchaModel.validate));
                            bundle.putString("seccode", CommonTools.params2Str(captchaModel.seccode));
                            bundle.putString("gt_user_id", CommonTools.params2Str(captchaModel.userid));
                            bundle.putString("captcha_json", result);
                            callbackListener.onSuccess(bundle);
                        } catch (Throwable th) {
                            callbackListener.onError(new ObraTixError(Integer.valueOf("2001").intValue(), "服务器返回数据异常"));
                        }
                    }
                }
            });
        } else {
            ObraTixImpl.getInstance().showCaptcha(callbackListener);
        }
    }

    /**
     * Always goes to GscSdkManager, whatever isnew holds.
     */
    public void share(Activity activity, BaseShareParam param, ShareLisener lisener) {
        GscSdkManager.getInstance().share2(activity, param, lisener);
    }

    /**
     * After the login check succeeds, the caller gets the empty check Bundle first and the archive
     * manager opens afterwards. The listener is called with no null check, so a listener must be
     * passed.
     */
    public void openArchiveManager(Activity activity, final String localFilePath, final String archiveDesc, final long archiveTime, final CallbackListener callbackListener) {
        checkLoginState(activity, new CallbackListener() {
            @Override
            public void onError(ObraTixError error) {
                callbackListener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                callbackListener.onSuccess(bundle);
                CloudStorageManager.getInstance().open(localFilePath, archiveDesc, archiveTime);
            }
        });
    }

    /** Kept for the legacy SDK, which the gray config may choose only after this is set. */
    AccountCallBackListener accountListener;

    /**
     * InitSuccessCallback passes the stored value to ObraTixImpl right after creating it, so a
     * listener set while isnew is still true still reaches the legacy SDK.
     */
    public void setAccountListener(AccountCallBackListener accountCallBackListener) {
        this.accountListener = accountCallBackListener;
        if (!isNewSdkEnabled()) {
            ObraTixImpl.getInstance().setAccountListener(accountCallBackListener);
        }
    }

    /**
     * The archive operations share one pattern: checkLoginState runs first and its failures are
     * forwarded, then the storage request runs. None of them checks the listener for null.
     */
    public void deleteArchive(Activity activity, final String archiveId, final CallbackListener callbackListener) {
        checkLoginState(activity, new CallbackListener() {
            @Override
            public void onError(ObraTixError error) {
                callbackListener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                deleteArchiveRequest(archiveId, callbackListener);
            }
        });
    }

    public void downloadArchive(Activity activity, final String archiveId, final String savePath, final CallbackListener callbackListener) {
        checkLoginState(activity, new CallbackListener() {
            @Override
            public void onError(ObraTixError error) {
                callbackListener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                downloadArchiveRequest(archiveId, savePath, callbackListener);
            }
        });
    }

    public void uploadArchive(Activity activity, final String localFilePath, final String archiveDesc, final long archiveTime, final CallbackListener callbackListener) {
        checkLoginState(activity, new CallbackListener() {
            @Override
            public void onError(ObraTixError error) {
                callbackListener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                uploadArchiveRequest(localFilePath, archiveDesc, archiveTime, callbackListener);
            }
        });
    }

    public void fetchArchiveInfo(Activity activity, final CallbackListener callbackListener) {
        checkLoginState(activity, new CallbackListener() {
            @Override
            public void onError(ObraTixError error) {
                callbackListener.onError(error);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callbackListener.onFailed(error);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                fetchArchiveInfoRequest(callbackListener);
            }
        });
    }

    // cloud archives need a logged-in, non-tourist account registered at the storage service
    public void checkLoginState(Activity activity, final CallbackListener callbackListener) {
        String uid;
        String accessKey;
        // Both branches reject tourists with -11001 before reading credentials: the new SDK judges
        // by login_type, the legacy SDK by its session helper. When nobody is logged in, uid and
        // accessKey stay null and the check below fails with -11001 and a different message.
        if (isNewSdkEnabled()) {
            UserInfoModel loggedInUser = AgreementUtils.getLoggedInUser(activity);
            if (loggedInUser != null) {
                // A visitor gets the upgrade-account failure and nothing is registered with the
                // storage service.
                if (!AgreementUtils.isNotVisitor(loggedInUser.login_type)) {
                    callbackListener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "游客状态暂时无法使用此服务，请升级为正式账号"));
                    return;
                }
                uid = loggedInUser.uid;
                accessKey = loggedInUser.access_key;
            } else {
                accessKey = null;
                uid = null;
            }
        } else if (SessionHelper.checkIsTouristLogined(activity)) {
            callbackListener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "游客状态暂时无法使用此服务，请升级为正式账号"));
            return;
        } else if (SessionHelper.checkIsLogined(activity)) {
            UserParcelable user = new UserStore(activity).load();
            uid = String.valueOf(user.uid_long);
            accessKey = user.access_token;
        } else {
            accessKey = null;
            uid = null;
        }
        // Example: a new-SDK user with uid "7" but an empty access_key fails here even though
        // logged in.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessKey)) {
            callbackListener.onFailed(new ObraTixError(Integer.parseInt("-11001"), "操作失败，请检查网络或尝试重新登陆"));
        } else if (!CloudStorageManager.getInstance().isRegistered()) {
            CloudStorageManager.getInstance().register(uid, accessKey, null, new CallbackHolder<Bundle>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(String message, String code) {
                    // The service code is used when it is numeric; for a code such as "timeout",
                    // or a null code, the default -11001 stays.
                    int parseInt = Integer.parseInt("-11001");
                    try {
                        parseInt = Integer.parseInt(code);
                    } catch (Exception e) {
                    }
                    callbackListener.onFailed(new ObraTixError(parseInt, message));
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    callbackListener.onSuccess(new Bundle());
                }
            });
        } else {
            callbackListener.onSuccess(new Bundle());
        }
    }

    /**
     * Failure codes here default to -11001, unlike download, delete and info, which default to
     * 2001.
     */
    public void uploadArchiveRequest(String localFilePath, String archiveDesc, long archiveTime, final CallbackListener callbackListener) {
        CloudStorageManager.getInstance().upload(localFilePath, archiveDesc, archiveTime, new CallbackHolder<Bundle>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(String message, String code) {
                int parseInt = Integer.parseInt("-11001");
                try {
                    parseInt = Integer.parseInt(code);
                } catch (Exception e) {
                }
                callbackListener.onFailed(new ObraTixError(parseInt, message));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                callbackListener.onSuccess(bundle);
            }
        });
    }

    public void downloadArchiveRequest(String archiveId, String savePath, final CallbackListener callbackListener) {
        CloudStorageManager.getInstance().download(archiveId, savePath, new CallbackHolder<Bundle>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(String message, String code) {
                // Example: code "404" gives 404, while a non-numeric code keeps 2001.
                int i = 2001;
                try {
                    i = Integer.parseInt(code);
                } catch (Exception e) {
                }
                callbackListener.onFailed(new ObraTixError(i, message));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                callbackListener.onSuccess(bundle);
            }
        });
    }

    public void deleteArchiveRequest(String archiveId, final CallbackListener callbackListener) {
        CloudStorageManager.getInstance().delete(archiveId, new CallbackHolder<Bundle>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(String message, String code) {
                int i = 2001;
                try {
                    i = Integer.parseInt(code);
                } catch (Exception e) {
                }
                callbackListener.onFailed(new ObraTixError(i, message));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                callbackListener.onSuccess(bundle);
            }
        });
    }

    /**
     * Success forwards the storage Bundle unchanged; failures follow the same code rule as
     * download and delete.
     */
    public void fetchArchiveInfoRequest(final CallbackListener callbackListener) {
        CloudStorageManager.getInstance().fetchCloudInfo(new CallbackHolder<Bundle>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(String message, String code) {
                int i = 2001;
                try {
                    i = Integer.parseInt(code);
                } catch (Exception e) {
                }
                callbackListener.onFailed(new ObraTixError(i, message));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                callbackListener.onSuccess(bundle);
            }
        });
    }
}
