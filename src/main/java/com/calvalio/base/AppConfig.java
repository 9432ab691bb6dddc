/*
 * Holds the SDK-wide settings in one lazily created instance. Each setting starts from a built-in
 * default and is overwritten when a CDN config response is applied. applyCdnConfig copies the
 * sdk_switch values into the fields and re-serializes the whole response for heartbeat, tracking
 * and error-message parsing. It also matches per-app lists against UpDataModel's app id and
 * version, then posts the callback to the main thread. Getters expose the fields, and several of
 * them turn an int switch into a boolean by comparing it with 1. Reads made before applyCdnConfig
 * runs return the defaults.
 */
package com.calvalio.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CDNResModel;
import com.calvalio.base.model.CDNSwitchResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonTools;

import copy.google.json.JSON;

import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {

    /**
     * This array is empty, so limitRequestList starts as an empty list.
     */
    public static String[] defaultRelativeApps = new String[0];

    /**
     * The shared instance, created on the first getInstance call.
     */
    public static AppConfig instance;
    /** 自动登录是否使用缓存  1：使用 默认使用*/
    public int autoLoginCache = 1;
    /** 配置初始化超时 */
    public int configInitTimeout = 5000;
    /** 配置初始化切换次数 */
    public int configInitSwitchTimes = -1;
    /** 激活接口请求的时间间隔 */
    public int activateInterval = 180000;
    /**Head 请求超时时间,单位毫秒,默认1500 */
    public int headSoTimeout = 1500;
    /** http 连接超时时间 */
    public int connectTimeout = 5000;
    /** http 读取超时时间 */
    public int soTimeout = 5000;
    /** SDK 游客更新实名信息开关, 1：打开, 其他：关闭*/
    public int guestRealnameVerified = 1;
    /** 是否打开新的sso登录   默认1 */
    public int newSsoLogin = 1;
    /** oaid开关： 0：关闭，1：开启，默认0*/
    public int oaidSwitch = 0;
    /** 指纹开关： 0：关闭，1：开启，默认0*/
    public int fingerprintSwitch = 0;

    /**限制请求的接口*/
    public LinkedList<String> limitRequestList = AppConfig.toLinkedList(defaultRelativeApps);

    /**https error intercept开关*/
    public boolean httpsErrorIntercept = false;

    /**查询支付结果的延迟*/
    public int queryOrderDelay = 2000;
    /**失败时重试次数*/
    public int retryCount = 2;
    /**失败时重试间隔：ms*/
    public int delayMillis = 5000;
    /**
     * This and the three URL fields below are replaced by the sdk_switch values whenever a
     * response with sdk_switch is applied.
     */
    public String licenceUrl ="https://www.provider.example/blackboard/account-useragreement.html";
    public String privacyUrl ="https://www.provider.example/blackboard/privacy-h5.html";
    public String serviceUrl ="https://game.provider.example/yhxy/";
    public String realNameUrl = "https://game.provider.example/sdk/authentication";  //安全验证 页面地址

    /**(根据APP ID配置缓存)控制覆盖SDK行为方案*/
    public boolean readCache=false;
    /**
     * parseCoverConfig replaces this with optString("version"), which is empty when the key is
     * missing.
     */
    public String version="1.5.4";
    /**
     * Only parseCoverConfig sets this, and only to true: when the running app version appears in
     * the coverCache list for this app id. Nothing here resets it.
     */
    public boolean coverCache=false;

    /**(根据AppId关闭游戏)控制覆盖SDK行为方案*/
    public boolean disableExitGame=false;

    public String sdkYhxyUrl ="https://game.provider.example/sdkyhxy/h5/";
    public String sdkYhxyJointUrl = "https://game.provider.example/sdkyhxy/joint/h5/";

    /**
     * Comes from baseCmptConfigNew.heartbeats in the serialized CDN response.
     */
    public int heartbeats = 0;

    /**
     * No locking: the instance is created on the first call and returned on every later one.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void applyCdnConfig(CDNResModel cdnResModel, ResultCallback callback) {
        // A null response changes nothing, and the callback is not invoked.
        if(cdnResModel!=null) {
            // Each sdk_switch value is assigned unconditionally, so a field absent from the
            // response takes whatever the parsed model holds instead of keeping its default.
            if (cdnResModel.sdk_switch != null) {
                this.autoLoginCache = cdnResModel.sdk_switch.auto_login_use_cache;
                this.configInitTimeout = cdnResModel.sdk_switch.config_init_timeout;
                this.configInitSwitchTimes = cdnResModel.sdk_switch.config_init_switch_times;
                int configLoginTimeout = cdnResModel.sdk_switch.config_login_timeout;
                this.activateInterval = cdnResModel.sdk_switch.config_activate_interval_time;
                int loginSwitchTimes = cdnResModel.sdk_switch.config_login_switch_times;
                int androidHeadConnectTimeout = cdnResModel.sdk_switch.android_head_connect_timeout;
                this.headSoTimeout = cdnResModel.sdk_switch.android_head_so_timeout;
                this.connectTimeout = cdnResModel.sdk_switch.android_connect_timeout;
                this.soTimeout = cdnResModel.sdk_switch.android_so_timeout;
                int userinfoSwitchCount = cdnResModel.sdk_switch.userinfo_switch_count;
                int loginSwitchNocacheCount = cdnResModel.sdk_switch.login_switch_nocache_count;
                int loginSwitchCacheCount = cdnResModel.sdk_switch.login_switch_cache_count;
                this.guestRealnameVerified = cdnResModel.sdk_switch.guest_update_realname_verified;
                this.newSsoLogin = cdnResModel.sdk_switch.useNewSSOLogin;
                this.oaidSwitch = cdnResModel.sdk_switch.oaid_switch_new;
                this.fingerprintSwitch = cdnResModel.sdk_switch.fingerprint_switch;
                this.httpsErrorIntercept = cdnResModel.sdk_switch.android_https_error_intercept_switch;
                this.queryOrderDelay = cdnResModel.sdk_switch.queryOrderDelayMillis;
                int oaid2ActivateDelayMillis = cdnResModel.sdk_switch.oaid2ActivateDelayMillis;
                this.retryCount = cdnResModel.sdk_switch.retryCount;
                this.delayMillis = cdnResModel.sdk_switch.delayMillis;
                this.licenceUrl = cdnResModel.sdk_switch.licenceUrl;
                this.privacyUrl = cdnResModel.sdk_switch.privacyUrl;
                this.serviceUrl = cdnResModel.sdk_switch.serviceUrl;
                this.sdkYhxyUrl = cdnResModel.sdk_switch.sdkYHXYUrl;
                this.realNameUrl = cdnResModel.sdk_switch.realNameUrl;
                this.sdkYhxyJointUrl = cdnResModel.sdk_switch.sdkYHXYJointUrl;
                // baseCmptConfigNew is read from the JSON text rather than from a typed field, so
                // the whole response is serialized to find it.
                this.parseHeartbeats(CommonTools.Object2Str(new JSON().toJson(cdnResModel)));
                this.setLimitRequestList(cdnResModel.sdk_switch.android_limit_request);
            }
            try {
                // Failures from the tracking config are swallowed so the cover, relative-app,
                // exit-game and error-message steps still run.
                setTrackConfig2(CommonTools.Object2Str(new JSON().toJson(cdnResModel)));
            }
            catch(Throwable ignored) {

            }

            // channelConfig is converted to a string and parsed by parseCoverConfig. An empty
            // result skips cover parsing entirely.
            parseCoverConfig(CommonTools.Object2Str(cdnResModel.channelConfig));
            logRelativeApps(cdnResModel.relative_apps);
            checkDisableExitGame(cdnResModel.disable_exit_gameid_android);
            // Server error messages are loaded from the same full JSON of the response.
            ErrorCodes.loadServerMessages(CommonTools.Object2Str(new JSON().toJson(cdnResModel)));
            // The callback is posted to the main looper, so it runs on the main thread even when
            // applyCdnConfig is called from another thread. It always reports an empty string.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                }
            });
        }
    }

    /**
     * For example, {"baseCmptConfigNew":{"heartbeats":30}} sets 30, and a missing "heartbeats" key
     * inside that object gives 0. A missing baseCmptConfigNew makes optJSONObject return null; the
     * exception is swallowed and the previous value stays.
     */
    public final void parseHeartbeats(String data) {
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                this.heartbeats = jsonObject.optJSONObject("baseCmptConfigNew").optInt("heartbeats");
            }
            catch(Throwable throwable) {
            }
        }
    }

    /**
     * Passes the raw response JSON on to BaseSDKConnectManager unchanged.
     */
    public final void setTrackConfig2(String resData) {
        BaseSDKConnectManager.getInstance().setTrackConfig(resData);
    }

    public boolean isHttpsErrorIntercept() {
        return this.httpsErrorIntercept;
    }

    public int getSoTimeout() {
        return this.soTimeout;
    }

    public boolean isReadCache() {
        return this.readCache;
    }

    public String getVersion() {
        return this.version;
    }

    public int getSwitchTimes() {
        return this.configInitSwitchTimes;
    }

    public int getInitTimeout() {
        return this.configInitTimeout;
    }

    public int getDelayMillis() {
        return this.delayMillis;
    }

    /**
     * This and the other int switches count as on only when equal to 1, so a value of 2 reads as
     * off.
     */
    public boolean isFingerprintEnabled() {
        return this.fingerprintSwitch == 1;
    }

    public boolean isGuestRealnameVerified() {
        return this.guestRealnameVerified == 1;
    }

    public int getHeartbeats() {
        return this.heartbeats;
    }

    public boolean isCoverCache() {
        return this.coverCache;
    }

    public boolean isDisableExitGame() {
        return this.disableExitGame;
    }

    public String getLicenceUrl() {
        return this.licenceUrl;
    }

    public boolean isOaidSwitch() {
        return this.oaidSwitch == 1;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public int getQueryOrderDelay() {
        return this.queryOrderDelay;
    }

    public String getRealNameUrl() {
        return this.realNameUrl;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getSdkYhxyJointUrl() {
        return this.sdkYhxyJointUrl;
    }

    public String getSdkYhxyUrl() {
        return this.sdkYhxyUrl;
    }

    public String getServiceUrl() {
        return this.serviceUrl;
    }

    public boolean isNewSsoLogin() {
        return this.newSsoLogin == 1;
    }

    public boolean isAutoLoginCache() {
        return this.autoLoginCache == 1;
    }

    /**
     * Skips null and empty entries but keeps order and duplicates. For example, {"a", "", null,
     * "a"} gives [a, a]. A null or empty array gives an empty list.
     */
    public static LinkedList<String> toLinkedList(String[] paramArray) {
        LinkedList<String> stringLinkedList = new LinkedList<>();
        if (paramArray != null && paramArray.length > 0)
            for (String paramItem:paramArray) {
                if (paramItem != null && paramItem.length() > 0) {
                    stringLinkedList.add(paramItem);
                }
            }

        return stringLinkedList;
    }

    public final void logRelativeApps(String[] relativeApps) {
        boolean needLog=relativeApps != null && relativeApps.length > 0;
        if (needLog) {
            String appListInfo = Arrays.toString(relativeApps);
        }
    }

    public int getHeadSoTimeout() {
        return this.headSoTimeout;
    }

    /**
     * Sets disableExitGame when any listed id equals the current app id, and stops at the first
     * match. It never clears the flag, so a later config without the id leaves it true.
     */
    public final void checkDisableExitGame(String[] disableExitGameids){
        boolean needCheck=disableExitGameids != null && disableExitGameids.length > 0;
        if (needCheck) {
            for (String gameId:disableExitGameids) {
                if (TextUtils.equals(UpDataModel.getApp_id(), gameId)) {
                    disableExitGame=true;
                    return;
                }
            }
        }
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * readCache and version are read first, so they update even when "coverCache" is missing and
     * getJSONObject throws. For example, {"coverCache":{"123":["1.0","1.1"]}} with app id 123 and
     * app version 1.1 sets coverCache to true.
     */
    public final void parseCoverConfig(String coverConfig) {
        if (!TextUtils.isEmpty(coverConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(coverConfig);
                this.readCache = jsonObject.optBoolean("readCache");
                this.version = jsonObject.optString("version");

                JSONObject coverCacheJSON = jsonObject.getJSONObject("coverCache");
                String appId = UpDataModel.getApp_id();
                JSONArray coverArr = coverCacheJSON.optJSONArray(String.valueOf(appId));
                if (coverArr != null) {
                    for (int i = 0; i < coverArr.length(); i++) {
                        String versionCode = coverArr.optString(i);
                        if (TextUtils.equals(versionCode, UpDataModel.getApp_ver())) {
                            coverCache =true;
                            return;
                        }
                    }
                }
            }
            catch(Throwable throwable) {
            }
        }
    }

    /**
     * Clears and refills the existing list in place, so anyone holding limitRequestList sees the
     * new contents. A null array leaves the list empty, and empty strings are skipped.
     */
    public final void setLimitRequestList(String[] androidLimitRequest) {
        LinkedList<String> limitRequestList = this.limitRequestList;
        limitRequestList.clear();

        if (androidLimitRequest != null) {
            for (String requestUri:androidLimitRequest) {
                if (!TextUtils.isEmpty(requestUri)) {
                    limitRequestList.add(requestUri);
                }
            }
        }
    }

    public int getActivateInterval() {
        return activateInterval;
    }
}
