/*
 * Holds an SDK's runtime configuration: texts, endpoint URLs, timeouts, feature switches and
 * ordered failover host lists for each request type, seeded from the static defaults and then
 * overwritten by server JSON. applyConfig takes the base config, prepends server hosts to the host
 * lists and saves it to obratix-config.ini. applySwitchConfig takes the switch config, hands
 * sections to the apply helpers, which each re-parse the same string, and saves it to
 * obratix-switch-config.ini. The load methods read those files back through the same paths. A
 * request-type string picks a host list, and selectHost and the move methods reorder lists in
 * place under lock through reorderHosts.
 */
package com.obratix.android.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.buvid.BuvidHelper;
import com.obratix.android.model.GameConfig;
import com.obratix.android.utils.JsonUtils2;
import com.obratix.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two kinds of state live here. Static fields (texts, URLs, timeouts, switches, the tip map) are
 * shared by every instance and changed by whichever instance runs an apply method. Host lists and
 * per-config flags belong to each instance, normally the one returned by getInstance.
 */
public class SdkConfig {
    /**
     * Fallback values: field initialisers and the constructor copy these into the live fields, and
     * many apply methods restore them when their key is missing.
     */
    public static String defaultGeetestV2Url = "https://game.acme.example/sdk/geetest_v2/";
    public static String defaultAuthContent = "国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏用户需进行实名认证，请先进行实名认证再进入游戏。实名认证信息仅用于Acme游戏实名认证，我们不会泄露或用于其他用途。";
    public static String defaultUserAgreementUrl = "https://game.acme.example/yhxy/";
    public static String defaultPrivacyPolicyUrl = "https://game.acme.example/yszc/";
    public static String defaultAgreementVersion = "0.0.0";
    public static String defaultLicenceUrl = "https://game.acme.example/licence/h5/";
    public static String defaultPrivacyUrl = "https://game.acme.example/privacy/h5/";
    public static String defaultSdkAgreementUrl = "https://game.acme.example/sdkyhxy/h5/";
    public static String defaultRealNameUrl = "https://game.acme.example/sdk/authentication";
    /**
     * JSON array text, not a parsed list; applySwitchConfig replaces relativeAppsJson with the
     * server's relative_apps array only when that array is non-empty.
     */
    public static String defaultRelativeAppsJson = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
    public static String defaultParentalCommonTip = "共筑绿色健康游戏环境，感谢您的理解与支持。如有疑问可致电成长守护热线：400-000-0000";
    public static String defaultCommonTip = "请合理安排游戏时间，享受健康生活<br/>具体规则详见官网公告";
    public static String defaultRiskVerifyUrl = "https://game.acme.example/sdk/geetest/";
    public static String defaultRiskVerifyPayUrl = "https://game.acme.example/sdk/gamepay";
    public static String defaultParentalQuotaMessage = "已达到家长给您设置的支付额度，暂时无法为您提供支付服务，如有疑问可致电守护热线：400-000-0000<br/><br/>共筑绿色健康游戏环境，感谢您的理解与支持";
    public static String minorParentalLimitMessage = "根据家长给您设置的每日可玩时间段，<font color='#23aee5'>您暂时无法进行游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    /**
     * %1% is a placeholder inside the text; nothing in this class substitutes it.
     */
    public static String minorLimitMessage = "【健康系统】根据Acme游戏健康系统规则，<font color='#23aee5'>您在%1%无法进行游戏</font>";
    public static String minorParentalDailyLimitMessage = "根据家长给您设置的每日可玩时长，<font color='#23aee5'>您今日已无法继续游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    public static String minorDailyLimitMessage = "【健康系统】您今日累计游戏时间已超过%1%，根据Acme游戏健康系统规则，<font color='#23aee5'>今日已无法继续游戏</font>";
    public static String defaultPublicSecurityFirstText = "防沉迷认证功能升级，游戏中所有用户账号都需要接受公安实名校验，以确保相关身份信息的真实有效";
    public static String defaultPublicSecuritySecondText = "<font color='#23aee5'>每个账号仅有一次修改机会</font>，请您谨慎填写";
    public static String defaultAppleTouristText = "请尽快升级正式账号，提高账号安全，防止游戏数据丢失";
    /**
     * Each pair of arrays seeds one request type's host lists, plain and TLS. The constructor
     * copies them through toHostList, so reordering the live lists never alters these arrays.
     * Sdk-center and login hold the same hosts in different orders.
     */
    public static String defaultSdkCenterHttpUrls[] = {"http://p.acmegame.example",
            "http://line3-sdk-center-login-sh.acmegame.example",
            "http://line3-sdkcenter-login.acme-game.example"};
    public static String defaultSdkCenterHttpsUrls[] = {"https://p.acmegame.example",
            "https://line3-sdk-center-login-sh.acmegame.example",
            "https://line3-sdkcenter-login.acme-game.example"};
    public static String defaultLoginHttpUrls[] = {
            "http://line3-sdk-center-login-sh.acmegame.example",
            "http://line3-sdkcenter-login.acme-game.example",
            "http://p.acmegame.example"};
    public static String defaultLoginHttpsUrls[] = {
            "https://line3-sdk-center-login-sh.acmegame.example",
            "https://line3-sdkcenter-login.acme-game.example",
            "https://p.acmegame.example"};
    public static String defaultPayHttpUrls[] = {"http://line3-sdk-pay-sh.acmegame.example",
            "http://line3-sdk-svr-pay.acmegame.example",
            "http://line3-pay.acmegame.example"};
    public static String defaultPayHttpsUrls[] = {"https://line3-sdk-pay-sh.acmegame.example",
            "https://line3-sdk-svr-pay.acmegame.example",
            "https://line3-pay.acmegame.example"};
    public static String defaultRegHttpUrls[] = {"http://p.acmegame.example",
            "http://pinterface.acmegame.example"};
    public static String defaultRegHttpsUrls[] = {"https://p.acmegame.example",
            "https://pinterface.acmegame.example"};
    public static String defaultAppApiHttpUrls[] = {"http://line1-sdk-app-api.acmegame.example",
            "http://line3-sdk-app-api.acmegame.example"};
    public static String defaultAppApiHttpsUrls[] = {"https://line1-sdk-app-api.acmegame.example",
            "https://line3-sdk-app-api.acmegame.example"};
    public static String defaultGameInfocUrls[] = {"https://gameinfoc.acmegame.example"};
    /**
     * Empty, so limitRequestHosts starts empty until applySwitchConfig fills it from
     * android_limit_request.
     */
    public static String defaultLimitRequestUrls[] = {};
    /**
     * Maps a server result code to the tip text shown for it. Every constructor call puts four
     * defaults into it, and applyMinorGuardian adds or overwrites entries. Nothing here clears it,
     * so a code once set keeps its text until overwritten.
     */
    @SuppressLint("UseSparseArrays")
    public final static Map<Integer, String> minorGuardianTips = new HashMap<>();
    /**
     * Filled lazily by getInstance; the constructor does not set it, so an instance built directly
     * with new is separate from this one.
     */
    public static SdkConfig instance;
    /**
     * Replaced by channelConfig.version in applySwitchConfig, and becomes an empty string when
     * channelConfig exists without that key.
     */
    public static String sdkVersion = "1.5.4";
    public static boolean readCache;
    public static boolean coverCacheEnabled = false;
    /**
     * Local clock minus server clock in milliseconds, set by syncServerTime; zero until then, so
     * getServerTime returns the local clock.
     */
    public static long serverTimeOffset;
    public static String parentalQuotaMessage = defaultParentalQuotaMessage;
    public static String parentalCommonTip = defaultParentalCommonTip;
    public static String commonTip = defaultCommonTip;
    public static String userAgreementUrl = defaultUserAgreementUrl;
    public static String licenceUrl = defaultLicenceUrl;
    public static String privacyUrl = defaultPrivacyUrl;
    public static String sdkAgreementUrl = defaultSdkAgreementUrl;
    public static String realNameUrl = defaultRealNameUrl;
    public static String riskVerifyUrl = defaultRiskVerifyUrl;
    public static String riskVerifyPayUrl = defaultRiskVerifyPayUrl;
    public static String geetestUrl = defaultGeetestV2Url;
    public static String captchaImgUrl = "https://api.acme.example/x/recaptcha/img";
    public static int initTimeout = 5000;
    /**
     * Starts at -1 and nothing in this class assigns it again; it is only read through
     * getMaxRetryCount.
     */
    public static int maxRetryCount = -1;
    public static int loginTimeout = 5000;
    public static int loginSwitchTimes = 0;
    public static int payDelayMillis = 5000;
    public static int oaidActivateDelayMillis = 100;
    public static int queryOrderDelayMillis = 2000;
    /**
     * Three minutes in milliseconds; applySwitchConfig restores this value whenever
     * config_activate_interval_time is absent.
     */
    public static int activateIntervalMillis = 180 * 1000;
    public static boolean loginExtremeTest;
    public static boolean threeNoAccount;
    /**
     * 1 makes getAppApiHosts return the TLS app-api list; applyFreeFlowHosts resets it to 1
     * whenever free_flow_android_https is absent.
     */
    public static int freeFlowHttpsSwitch = 1;
    public static int headConnectTimeout = 1500;
    public static int headSoTimeout = 1500;
    public static int connectTimeout = 5000;
    public static int soTimeout = 5000;
    public static int userInfoSwitchCount = 1;
    /**
     * The -1 defaults are restored by applySwitchConfig each time the switch section lacks the
     * matching key.
     */
    public static int loginSwitchNoCacheCount = -1;
    public static int loginSwitchCacheCount = -1;
    public static int useNewSsoLogin = 0;
    /**
     * Set by applyConfig from agreement_status: any non-zero value, not only 1, counts as signed.
     */
    public boolean agreementSigned;
    /**
     * Normalised text of the switch config last read from disk by loadSwitchConfig;
     * applySwitchConfig called with server text does not store it here.
     */
    public String switchConfigJson;
    public int waterMarkEnabled;
    /**
     * 1 means getSdkCenterHosts returns the TLS list. applyConfig sets it from config_https, which
     * reads as 0 when absent.
     */
    public int httpsMode;
    /**
     * Ordered failover lists with index 0 tried first. The reorder and selection methods change
     * them in place under lock. applyConfig and applyFreeFlowHosts only prepend or move entries
     * and never remove any.
     */
    public LinkedList<String> sdkCenterHttpHosts;
    public LinkedList<String> sdkCenterHttpsHosts;
    public LinkedList<String> loginHttpHosts;
    public LinkedList<String> loginHttpsHosts;
    public LinkedList<String> payHttpHosts;
    public LinkedList<String> payHttpsHosts;
    public LinkedList<String> regHttpHosts;
    public LinkedList<String> regHttpsHosts;
    public LinkedList<String> appApiHttpHosts;
    public LinkedList<String> appApiHttpsHosts;
    public LinkedList<String> gameInfocHosts;
    /**
     * Regional pay host groups, empty until applyConfig replaces each from a comma-separated
     * string. buildHostUrls expands a single address into the whole group that contains it.
     */
    public LinkedList<String> idcPayShHosts;
    public LinkedList<String> idcPayHosts;
    public LinkedList<String> idcPayGzHosts;
    public int guestUpdateRealNameVerified;
    public int bizType = 1;
    /**
     * Cleared and refilled by applySwitchConfig from android_limit_request; if that array is
     * missing or empty, the list stays empty.
     */
    public LinkedList<String> limitRequestHosts;
    public String accountPhoneMailBindUrl;
    public String accountSecurityUrl;
    public int touristRegisterSwitch;
    public int namePwdRegisterSwitch;
    public int loginHttpsSwitch;
    public int payHttpsSwitch;
    public int regHttpsSwitch;
    public int oaidSwitch;
    public int fingerprintSwitch;
    public int loadingCloseSwitch;
    public boolean realNameVerify;
    public boolean loginRealNameVerify;
    public String gameName;
    public String cpName;
    public String relativeAppsJson;
    public String disableExitGameIds;
    /**
     * Cleared and refilled by applySwitchConfig from data_report_uids; getDataReportUids hands out
     * this live list, not a copy.
     */
    public LinkedList<String> dataReportUids;
    public String authContent;
    public int appleLoginSwitch;
    public String publicSecurityFirstText;
    public String publicSecuritySecondText;
    public String appleTouristText;
    public String effectiveAgreementVersion;
    /**
     * "0" makes isCooperationModeActive false; applyConfig falls back to this value when
     * cooperation_mode is absent.
     */
    public String defaultCooperationMode = "0";
    public String cooperationMode = defaultCooperationMode;
    public String agreementMode = "0";
    /**
     * Guards the host lists during reordering, selection, copying, prepending and buildHostUrls.
     * The plain getters such as getLoginHosts return the lists without taking it.
     */
    public Object lock = new Object();
    public String redirectUrl = "";
    public String appleWebClientId = "";

    /**
     * httpsMode ends as the argument, since it is the last field assigned. Every call also writes
     * the four default tips into the shared static map, so building a new instance puts default
     * text back for those four codes, replacing any text the server had supplied.
     */
    public SdkConfig(int httpsMode) {
        this.agreementSigned = false;
        this.sdkCenterHttpHosts = toHostList(defaultSdkCenterHttpUrls);
        this.sdkCenterHttpsHosts = toHostList(defaultSdkCenterHttpsUrls);
        this.loginHttpHosts = toHostList(defaultLoginHttpUrls);
        this.loginHttpsHosts = toHostList(defaultLoginHttpsUrls);
        this.payHttpHosts = toHostList(defaultPayHttpUrls);
        this.payHttpsHosts = toHostList(defaultPayHttpsUrls);
        this.regHttpHosts = toHostList(defaultRegHttpUrls);
        this.regHttpsHosts = toHostList(defaultRegHttpsUrls);
        this.appApiHttpHosts = toHostList(defaultAppApiHttpUrls);
        this.appApiHttpsHosts = toHostList(defaultAppApiHttpsUrls);
        this.gameInfocHosts = toHostList(defaultGameInfocUrls);
        this.idcPayShHosts = new LinkedList<>();
        this.idcPayHosts = new LinkedList<>();
        this.idcPayGzHosts = new LinkedList<>();
        this.guestUpdateRealNameVerified = 1;
        this.limitRequestHosts = toHostList(defaultLimitRequestUrls);
        this.accountPhoneMailBindUrl = "https://passport.acme.example/account/game/mobile/security.html#/safety";
        this.accountSecurityUrl = "https://passport.acme.example/account/game/mobile/security.html#/";
        this.httpsMode = 1;
        this.bizType = 1;
        this.touristRegisterSwitch = 1;
        this.namePwdRegisterSwitch = 0;
        this.loginHttpsSwitch = 1;
        this.payHttpsSwitch = 1;
        this.regHttpsSwitch = 1;
        this.oaidSwitch = 0;
        this.fingerprintSwitch = 0;
        this.loadingCloseSwitch = 0;
        this.realNameVerify = false;
        this.loginRealNameVerify = false;
        this.gameName = "游戏名";
        this.cpName = "CP名";
        this.relativeAppsJson = defaultRelativeAppsJson;
        this.disableExitGameIds = "";
        this.dataReportUids = new LinkedList<>();
        this.authContent = defaultAuthContent;
        this.appleLoginSwitch = 0;
        this.publicSecurityFirstText = defaultPublicSecurityFirstText;
        this.publicSecuritySecondText = defaultPublicSecuritySecondText;
        this.appleTouristText = defaultAppleTouristText;
        this.effectiveAgreementVersion = defaultAgreementVersion;
        this.httpsMode = httpsMode;

        // These four codes are the ones applyMinorGuardian restores when parsing the server's tip
        // map fails.
        minorGuardianTips.put(500034, minorLimitMessage);
        minorGuardianTips.put(500035, minorDailyLimitMessage);
        minorGuardianTips.put(500037, minorParentalLimitMessage);
        minorGuardianTips.put(500038, minorParentalDailyLimitMessage);
    }

    /**
     * Estimates server time from the stored offset. Example: local 1,000,500 and server 1,000,000
     * at sync give offset 500; a later local reading of 1,002,500 returns 1,002,000.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() - serverTimeOffset;
    }

    public boolean isDebug() {
        return false;
    }

    public static void checkConfigTag(String function) {
        TextUtils.equals("config", function);
    }

    /**
     * Creates the shared instance with httpsMode 1 on first call and returns the same object
     * afterwards.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig(1);
        }
        return instance;
    }

    public int getGuestUpdateRealNameVerified() {
        return guestUpdateRealNameVerified;
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    /**
     * Only exactly 1 counts; 0 or any other value selects the plain-HTTP sdk-center hosts.
     */
    public boolean isHttpsMode() {
        return 1 == httpsMode;
    }

    public boolean isCoverCacheEnabled() {
        return coverCacheEnabled;
    }

    public boolean isReadCache() {
        return readCache;
    }

    /**
     * True for "1" or "2"; the default "0", an empty string or any other text gives false.
     */
    public boolean isCooperationModeActive() {
        return TextUtils.equals("1", getCooperationMode()) || TextUtils.equals("2", getCooperationMode());
    }

    public boolean isFingerprintEnabled() {
        return fingerprintSwitch == 1;
    }

    public boolean isOaidEnabled() {
        return oaidSwitch == 1;
    }

    public boolean isLoginExtremeTest() {
        return loginExtremeTest;
    }

    public String getRiskVerifyUrl() {
        return riskVerifyUrl;
    }

    public String getRiskVerifyPayUrl() {
        return riskVerifyPayUrl;
    }

    public String getGeetestUrl() {
        return geetestUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public int getPayDelayMillis() {
        return payDelayMillis;
    }

    public String getEffectiveAgreementVersion() {
        return effectiveAgreementVersion;
    }

    /**
     * Builds a new list on every call: the TLS hosts first, then the plain ones, six entries with
     * the defaults. Changes made to the returned list do not reach sdkCenterHttpsHosts or
     * sdkCenterHttpHosts.
     */
    public LinkedList<String> getConfigHosts() {
        LinkedList<String> result = new LinkedList<>();
        if (sdkCenterHttpsHosts != null && sdkCenterHttpsHosts.size() > 0) {
            result.addAll(sdkCenterHttpsHosts);
        }
        if (sdkCenterHttpHosts != null && sdkCenterHttpHosts.size() > 0) {
            result.addAll(sdkCenterHttpHosts);
        }
        return result;
    }

    public String getSwitchConfigJson() {
        return switchConfigJson;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public int getOaidActivateDelayMillis() {
        return oaidActivateDelayMillis;
    }

    public String getParentalCommonTip() {
        return parentalCommonTip;
    }

    public String getParentalQuotaMessage() {
        return parentalQuotaMessage;
    }

    public String getPublicSecurityFirstText() {
        return publicSecurityFirstText;
    }

    public String getPublicSecuritySecondText() {
        return publicSecuritySecondText;
    }

    public int getQueryOrderDelayMillis() {
        return queryOrderDelayMillis;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public String getRelativeAppsJson() {
        return relativeAppsJson;
    }

    // Puts the given host first and applies that order to the host list of the given type.
    public void moveHostToFront(LinkedList<String> sourceHost, String host, String type) {

        synchronized (lock) {
            LinkedList<String> origin;

            // Maps the request type to its live host list. "base" and any unrecognised type fall
            // to the sdk-center list that httpsMode selects.
            switch (type) {
                case "config":
                    origin = getConfigHosts();
                    break;
                case "login":
                    origin = getLoginHosts();
                    break;
                case "reg_tour":
                    origin = getRegHosts();
                    break;
                case "sdk_app_api":
                    origin = getAppApiHosts();
                    break;
                case "pay":
                    origin = getPayHosts();
                    break;
                case "gameInfoc":
                    origin = getGameInfocHosts();
                    break;
                case "base":
                default:
                    origin = getSdkCenterHosts();
            }
            // Works on a copy so the caller's list is left as it was. Example: sourceHost [A,B,C]
            // with host C gives [C,A,B]. If host is not in sourceHost, the remove does nothing and
            // the copy grows by one.
            LinkedList<String> source = new LinkedList<>(sourceHost);
            source.remove(host);
            source.addFirst(host);


            // When the copy has as many entries as origin, origin takes exactly this order.
            // reorderHosts ignores the call if any entry is not already in origin.
            reorderHosts(origin, source);

        }
    }

    @Deprecated
    public String getHostAt(int pos, String type) {
        LinkedList<String> hostList;
        synchronized (lock) {
            switch (type) {
                case "config":
                    hostList = getConfigHosts();
                    break;
                case "login":
                    hostList = getLoginHosts();
                    break;
                case "reg_tour":
                    hostList = getRegHosts();
                    break;
                case "sdk_app_api":
                    hostList = getAppApiHosts();
                    break;
                case "pay":
                    hostList = getPayHosts();
                    break;
                case "gameInfoc":
                    hostList = getGameInfocHosts();
                    break;
                case "base":
                default:
                    hostList = getSdkCenterHosts();
                    break;
            }
            return hostList.get(pos);
        }
    }

    // Moves the hosts the caller failed on to the end and applies that order to the host list of the given type.
    public void moveFailedHostsToEnd(LinkedList<String> hosts, int failed, String type) {
        synchronized (lock) {
            LinkedList<String> failedHosts = new LinkedList<>();
            LinkedList<String> origin;
            switch (type) {
                case "config":
                    origin = getConfigHosts();
                    break;
                case "login":
                    origin = getLoginHosts();
                    break;
                case "reg_tour":
                    origin = getRegHosts();
                    break;
                case "sdk_app_api":
                    origin = getAppApiHosts();
                    break;
                case "pay":
                    origin = getPayHosts();
                    break;
                case "gameInfoc":
                    origin = getGameInfocHosts();
                    break;
                case "base":
                default:
                    origin = getSdkCenterHosts();
                    break;
            }
            // The first failed entries in the caller's order count as already tried. Example:
            // hosts [A,B,C] with failed 1 gives [B,C,A]. failed 0 keeps the order, and failed
            // above hosts.size() makes get throw. removeAll drops every occurrence of a failed
            // host, including later duplicates, before failedHosts is appended.
            LinkedList<String> source = new LinkedList<>(hosts);
            for (int i = 0; i < failed; i++) {
                failedHosts.add(source.get(i));
            }
            source.removeAll(failedHosts);
            source.addAll(failedHosts);
            reorderHosts(origin, source);
        }
    }

    public boolean isRealNameVerify() {
        return realNameVerify;
    }

    // Applies the order of source to origin; does nothing unless every source host is already in origin.
    public final void reorderHosts(LinkedList<String> origin, LinkedList<String> source) {
        // A null or empty source, or a null origin, leaves origin untouched.
        if (source == null || source.size() == 0 || origin == null) {
            return;
        }

        // All-or-nothing check: a single host missing from origin aborts the whole reorder, so
        // hosts that are not already configured are never added here.
        for (String tempss : source) {
            if (!origin.contains(tempss))
                return;
        }

        int originSize = origin.size();
        int sourceSize = source.size();
        boolean sizeEqual = sourceSize == originSize;
        // Same size: origin is replaced wholesale. Example: origin [A,B,C] and source [C,A,B] give
        // [C,A,B].
        if (sizeEqual) {
            origin.clear();
            origin.addAll(source);
        }
        // a single host moves to the front
        else if (sizeEqual == false && sourceSize == 1) {
            // Example: origin [A,B,C], source [C]. index is 2, so add gives [C,A,B,C], and the old
            // C, now at index 3, is removed, leaving [C,A,B].
            String zz = source.get(0);
            int index = origin.indexOf(zz);
            origin.add(0, zz);
            origin.remove(index + 1);
        } else {
            // the slots taken by source hosts are refilled in source order
            int sourceIndex = 0;
            // Each add is paired with a remove, so the size stays originSize. Example: origin
            // [A,B,C,D], source [C,A]. Slot 0 holds A, a source host, and takes C, giving
            // [C,B,C,D]. Slot 1 (B) is skipped. Slot 2 (C) takes A, giving [C,B,A,D]. Non-source
            // hosts keep their slots.
            for (int i = 0; i < originSize; i++) {
                String host = origin.get(i);
                if (source.contains(host) && sourceIndex < sourceSize) {
                    origin.add(i, source.get(sourceIndex));
                    origin.remove(i + 1);
                    sourceIndex++;
                }
            }
        }
    }

    public boolean isLoginRealNameVerify() {
        return loginRealNameVerify;
    }

    /**
     * MODE_PRIVATE overwrites any earlier file. A FileNotFoundException is dropped without
     * logging, while other I/O errors are logged. closeQuietly in finally covers the path where
     * write threw before close was reached.
     */
    public void saveConfigFile(Context context, String jsonString) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput("obratix-config.ini", Context.MODE_PRIVATE);
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            JsonUtils2.closeQuietly(outputStream);
        }

    }

    public void loadConfigFile(Context context) {

        FileInputStream inputStream = null;
        try {
            // A missing file, as on first run, is silent. Lines are joined without separators,
            // which keeps the text parseable because applyConfig saves JSONObject.toString()
            // output, which has no raw line breaks.
            inputStream = context.openFileInput("obratix-config.ini");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            JSONObject json = new JSONObject(sb.toString());
            // A non-null context makes applyConfig write the same file back, so every load also
            // rewrites it.
            applyConfig(json, context);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            JsonUtils2.closeQuietly(inputStream);
        }
    }

    public boolean isAgreementSigned() {
        return agreementSigned;
    }

    /**
     * Null or empty text gives an empty list. Otherwise the text is split on commas and empty
     * pieces are dropped, e.g. "a,,b" gives [a, b]. Spaces around names are kept.
     */
    public final LinkedList<String> parseHostList(String hosts) {
        LinkedList<String> list = new LinkedList<>();

        if (!TextUtils.isEmpty(hosts)) {
            list = toHostList(hosts.split(","));
        }
        return list;
    }

    public boolean isLoadingCloseEnabled() {
        return 1 == loadingCloseSwitch;
    }

    public int getInitTimeout() {
        return initTimeout;
    }

    public boolean isThreeNoAccount() {
        return threeNoAccount;
    }

    public int getLoginSwitchTimes() {
        return loginSwitchTimes;
    }

    public boolean isUseNewSsoLogin() {
        return useNewSsoLogin == 1;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    public int getLoginSwitchCacheCount() {
        return loginSwitchCacheCount;
    }

    /**
     * Switches on the static freeFlowHttpsSwitch, not on httpsMode, and returns the live list.
     */
    public LinkedList<String> getAppApiHosts() {
        LinkedList<String> list;
        if (1 != freeFlowHttpsSwitch) {
            list = this.appApiHttpHosts;
        } else {
            list = this.appApiHttpsHosts;
        }
        return list;
    }

    public LinkedList<String> getGameInfocHosts() {
        return gameInfocHosts;
    }

    public int getLoginSwitchNoCacheCount() {
        return loginSwitchNoCacheCount;
    }

    public boolean isNamePwdRegisterEnabled() {
        return 1 == this.namePwdRegisterSwitch;
    }

    public LinkedList<String> getLimitRequestHosts() {
        return limitRequestHosts;
    }

    public boolean isTouristRegisterEnabled() {
        return 1 == this.touristRegisterSwitch;
    }

    /**
     * 1 selects the TLS list and any other value the plain one. The list returned is the live one
     * that the locked reorder methods change in place; copyHosts takes a snapshot under the lock.
     */
    public LinkedList<String> getLoginHosts() {
        if (1 == this.loginHttpsSwitch) {
            return this.loginHttpsHosts;
        }
        return this.loginHttpHosts;
    }

    public int getUserInfoSwitchCount() {
        return userInfoSwitchCount;
    }

    /**
     * The copy is made while holding the lock, so it cannot interleave with the locked reorder
     * methods. A null hosts makes the LinkedList constructor throw NullPointerException.
     */
    public LinkedList<String> copyHosts(LinkedList<String> hosts) {
        synchronized (lock) {
            LinkedList<String> newList = new LinkedList<>(hosts);
            return newList;
        }
    }

    // Sorts the untried hosts at the tail of randomHttpHosts into the order of the configured list, then returns the host at failed.
    public String selectHost(LinkedList<String> randomHttpHosts, int failed, String type, boolean isPreWork) {
        synchronized (lock) {
            LinkedList<String> list = null;
            // Same type-to-list mapping as moveHostToFront; unknown types use the sdk-center list.
            switch (type) {
                case "config":
                    list = getConfigHosts();
                    break;
                case "login":
                    list = getLoginHosts();
                    break;
                case "reg_tour":
                    list = getRegHosts();
                    break;
                case "sdk_app_api":
                    list = getAppApiHosts();
                    break;
                case "pay":
                    list = getPayHosts();
                    break;
                case "gameInfoc":
                    list = getGameInfocHosts();
                    break;
                case "base":
                default:
                    list = getSdkCenterHosts();
                    break;
            }
            int randomSize = randomHttpHosts.size();
            // Leading entries set aside as already used: none when failed is 0, failed entries
            // otherwise, and one more when isPreWork. Example: 4 hosts with failed 1 and isPreWork
            // true set aside 2, leaving a pool at indexes 2 and 3.
            int asideSize = failed == 0 ? 0 : isPreWork ? (failed + 1) : failed;
            int poolSize = randomSize - asideSize;
            // A pool of fewer than two entries has nothing to sort, so the caller's order is
            // returned as is.
            if (poolSize >= 2) {
                int[] sortPool = new int[poolSize];
                int poolFirstIndex = randomSize - poolSize;
                for (int i = poolFirstIndex; i < randomSize; i++) {
                    String temp = randomHttpHosts.get(i);
                    // -1 means a pooled host is not in the configured list. The method then
                    // returns the entry at failed without sorting, and the caller's list has not
                    // been written to at that point.
                    sortPool[i - poolFirstIndex] = list.indexOf(temp);
                    if (sortPool[i - poolFirstIndex] == -1) {
                        return randomHttpHosts.get(failed);
                    }
                }
                // Sorting the configured indexes puts the pool back into the configured order.
                // Example: randomHttpHosts [B,C,A], configured list [A,B,C], failed 1, not
                // pre-work. The pool C,A maps to indexes [2,0], which sort to [0,2]. The list
                // becomes [B,A,C], and A is returned.
                Arrays.sort(sortPool);
                for (int i = poolFirstIndex; i < randomSize; i++) {
                    randomHttpHosts.add(i, list.get(sortPool[i - poolFirstIndex]));
                    randomHttpHosts.remove(i + 1);
                }
            }
            // randomHttpHosts belongs to the caller and has been changed in place. failed must be
            // below its size, or get throws.
            return randomHttpHosts.get(failed);
        }
    }

    /**
     * httpsMode 1 selects the TLS list; it defaults to 1 via getInstance, but applyConfig resets
     * it to 0 when config_https is absent.
     */
    public LinkedList<String> getSdkCenterHosts() {
        return isHttpsMode() ? sdkCenterHttpsHosts : sdkCenterHttpHosts;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * Empty text is not written, so an empty switch config never replaces the stored one.
     */
    public void saveSwitchConfig(Context context, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput("obratix-switch-config.ini", Context.MODE_PRIVATE);
            outputStream.write(jsonString.getBytes("UTF-8"));
            outputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            JsonUtils2.closeQuietly(outputStream);
        }
    }

    public void loadSwitchConfig(Context context) {
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput("obratix-switch-config.ini");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            JSONObject json = new JSONObject(sb.toString());
            // The text is normalised through JSONObject and applied with a null context, so the
            // file is not rewritten and the tracking config is not forwarded.
            switchConfigJson = json.toString();
            applySwitchConfig(switchConfigJson, null);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            JsonUtils2.closeQuietly(inputStream);
        }
    }

    /**
     * Decimal text of bizType, e.g. 1 gives "1".
     */
    public String getBizTypeText() {
        return bizType + "";
    }

    public int getActivateIntervalMillis() {
        return activateIntervalMillis;
    }

    public boolean isWaterMarkEnabled() {
        // Any non-zero value counts as enabled, unlike the other switches, which are tested
        // against exactly 1.
        return waterMarkEnabled != 0;
    }

    public LinkedList<String> buildHostUrls(String ip) {
        LinkedList<String> urlList = new LinkedList<>();
        synchronized (lock) {
            LinkedList<String> tempHosts = new LinkedList<>();
            // An empty or null ip skips everything and returns the empty urlList.
            if (!TextUtils.isEmpty(ip)) {
                // The groups are checked in this fixed order, so an address listed in more than
                // one group resolves to the first match. Example: idcPayShHosts [x,y] with ip y
                // gives both x and y, each with the scheme prefix.
                if (idcPayHosts.contains(ip)) {
                    tempHosts = idcPayHosts;
                } else if (idcPayShHosts.contains(ip)) {
                    tempHosts = idcPayShHosts;
                } else if (idcPayGzHosts.contains(ip)) {
                    tempHosts = idcPayGzHosts;
                } else {
                    // An address in no group yields a single-entry list holding just that address.
                    tempHosts.add(ip);
                }
                LinkedList<String> tempUrls = new LinkedList<>();
                String prefix = payHttpsSwitch == 1 ? "https://" : "http://";
                for (String temp : tempHosts) {
                    tempUrls.add(prefix + temp);
                }
                return tempUrls;
            }
        }
        return urlList;
    }

    public LinkedList<String> getPayHosts() {
        // 1 selects the TLS pay list, and any other value the plain one; the live list is
        // returned.
        return payHttpsSwitch == 1 ? payHttpsHosts : payHttpHosts;
    }

    public boolean isExitDisabled() {
        try {
            if (TextUtils.isEmpty(disableExitGameIds)) {
                return false;
            }
            // disableExitGameIds holds JSON array text written by applyDisableExitGameIds. Text
            // that fails to parse, or an element that cannot be cast to String, ends up in the
            // catch and returns false.
            JSONArray array = new JSONArray(disableExitGameIds);
            for (int i = 0; i < array.length(); i++) {
                // The first element equal to GameConfig.appId returns true; otherwise the loop
                // finishes and the method falls through to false.
                if (TextUtils.equals((String) array.get(i), GameConfig.appId)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t);
        }
        return false;
    }

    public String getAccountPhoneMailBindUrl() {
        return accountPhoneMailBindUrl;
    }

    public String getAccountSecurityUrl() {
        return accountSecurityUrl;
    }

    public String getAppleTouristText() {
        return appleTouristText;
    }

    public String getSdkAgreementUrl() {
        return sdkAgreementUrl;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public LinkedList<String> getDataReportUids() {
        return dataReportUids;
    }

    public String getCaptchaImgUrl() {
        return captchaImgUrl;
    }

    public boolean isAppleLoginEnabled() {
        return 1 == appleLoginSwitch;
    }

    public String getAuthContent() {
        // An empty value is replaced by the default and stored, so later calls skip this branch.
        if (TextUtils.isEmpty(authContent)) {
            authContent = defaultAuthContent;
        }
        return authContent;
    }

    /**
     * A missing android_default_content keeps the current text. The section present without
     * apple_tourist_txt restores the default. Unparsable text is dropped without logging.
     */
    public void applyAppleTouristText(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            JSONObject subJson = json.optJSONObject("android_default_content");
            if (subJson != null) {
                appleTouristText = subJson.optString("apple_tourist_txt", defaultAppleTouristText);
            }
        } catch (Throwable t) {
        }
    }

    public void setHttpsMode(int mode) {
        this.httpsMode = mode;
    }

    public void setSdkCenterHttpHosts(LinkedList<String> list) {
        this.sdkCenterHttpHosts = list;
    }

    /**
     * Reads a top-level key, not a nested section. Valid JSON without that key resets the message
     * to the default.
     */
    public void applyParentalQuota(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            parentalQuotaMessage = json.optString("parental_guardianship_quota_android", defaultParentalQuotaMessage);
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
    }

    public void applySwitches(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject subJson = json.optJSONObject("switch");
            if (subJson != null) {
                // useNewSSOLogin keeps its current value when absent, while the other three fall
                // back to 0, meaning off, whenever a switch section is present.
                useNewSsoLogin = subJson.optInt("useNewSSOLogin", useNewSsoLogin);
                oaidSwitch = subJson.optInt("oaid_switch_new_371", 0);
                fingerprintSwitch = subJson.optInt("fingerprint_switch_371", 0);
                loadingCloseSwitch = subJson.optInt("loading_close_switch", 0);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * An absent section keeps the current delay, and a present section without delay_millis also
     * keeps it, unlike the text methods, which restore defaults.
     */
    public void applyPayDelay(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject subJson = json.optJSONObject("h5wepay_delaymillis_android");
            if (subJson != null) {
                payDelayMillis = subJson.optInt("delay_millis", payDelayMillis);
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t);
        }
    }

    /**
     * Same pattern as applyPayDelay: only a present oaid_activate_delay_millis key changes the
     * delay.
     */
    public void applyOaidDelay(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject subJson = json.optJSONObject("oaid_activate_delay_millis_android");
            if (subJson != null) {
                oaidActivateDelayMillis = subJson.optInt("oaid_activate_delay_millis", oaidActivateDelayMillis);
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t);
        }
    }

    /**
     * Missing section keeps the text; a present section without the key restores the default;
     * parse errors are dropped without logging.
     */
    public void applyPublicSecurityFirst(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject subJson = json.optJSONObject("android_default_content");
            if (subJson != null) {
                publicSecurityFirstText = subJson.optString("public_security_first_txt", defaultPublicSecurityFirstText);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Same rules as applyPublicSecurityFirst, for the second text.
     */
    public void applyPublicSecuritySecond(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject subJson = json.optJSONObject("android_default_content");
            if (subJson != null) {
                publicSecuritySecondText = subJson.optString("public_security_second_txt", defaultPublicSecuritySecondText);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Only a present query_order_delay_millis key changes the delay; otherwise the previous value
     * stays.
     */
    public void applyQueryOrderDelay(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject subJson = json.optJSONObject("queryorder_delaymillis_android");
            if (subJson != null) {
                queryOrderDelayMillis = subJson.optInt("query_order_delay_millis", queryOrderDelayMillis);
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t);
        }
    }

    public void applyFreeFlowHosts(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getJSONObject throws when data is missing, so none of the steps below run; the
            // exception is logged.
            JSONObject data = jsonObject.getJSONObject("data");
            // Resets to 1, meaning TLS app-api hosts, whenever the key is absent, even if an
            // earlier call had set 0.
            freeFlowHttpsSwitch = data.optInt("free_flow_android_https", 1);
            String hosts = data.optString("free_flow_http_list");
            String httpsHosts = data.optString("free_flow_https_list");

            // Server hosts move to the front in their given order. Existing entries stay behind
            // them and none are removed.
            if (!TextUtils.isEmpty(hosts)) {
                LinkedList<String> newHosts = toHostList(hosts.split(","));
                if (newHosts != null && newHosts.size() > 0) {
                    prependHosts(newHosts, appApiHttpHosts);
                }
            }

            if (!TextUtils.isEmpty(httpsHosts)) {
                LinkedList<String> newHttpsHosts = toHostList(httpsHosts.split(","));
                if (newHttpsHosts != null && newHttpsHosts.size() > 0) {
                    prependHosts(newHttpsHosts, appApiHttpsHosts);
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * 1 selects the TLS registration list, and any other value the plain one.
     */
    public LinkedList<String> getRegHosts() {
        if (1 == this.regHttpsSwitch) {
            return this.regHttpsHosts;
        }
        return this.regHttpHosts;
    }

    /**
     * Stores local minus server time. Example: local 1,000,500 and timestamp 1,000,000 store 500.
     * A missing or non-numeric timestamp is logged and leaves the previous offset.
     */
    public void syncServerTime(JSONObject json) {
        try {
            long serverTime = json.getLong("timestamp");
            serverTimeOffset = System.currentTimeMillis() - serverTime;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void applyMinorGuardian(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONObject minorGuardian = json.getJSONObject("minor_guardian");
            // Each key is a result code written as text and each value is its tip.
            Iterator<String> iterator = minorGuardian.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String tip = minorGuardian.optString(key);
                // A non-numeric key throws NumberFormatException. The catch below then restores
                // the four defaults, but entries put before the bad key remain in the map.
                int code = Integer.valueOf(key);
                minorGuardianTips.put(code, tip);
            }
        } catch (Throwable t) {
            // The same four defaults the constructor puts; this also runs when minor_guardian
            // itself is missing.
            minorGuardianTips.put(500034, minorLimitMessage);
            minorGuardianTips.put(500035, minorDailyLimitMessage);
            minorGuardianTips.put(500037, SdkConfig.minorParentalLimitMessage);
            minorGuardianTips.put(500038, minorParentalDailyLimitMessage);
            LogUtils.printThrowableStackTrace(t);
        }
        // Runs whether or not the first block failed. A missing minor_guardian_common_tip leaves
        // both tips unchanged, while a present section without a key restores that key's default.
        try {
            JSONObject json = new JSONObject(s);
            JSONObject minorGuardianCommonTip = json.getJSONObject("minor_guardian_common_tip");
            commonTip = minorGuardianCommonTip.optString("common_tip", defaultCommonTip);
            parentalCommonTip = minorGuardianCommonTip.optString("parental_minor_guardian_common_tip", defaultParentalCommonTip);
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    /**
     * Walks the source backwards, putting each host at index 0, so the source order ends up at the
     * front. Example: source [X,Y], target [A,X]. Y first gives [Y,A,X]; then X is removed and
     * re-added, giving [X,Y,A]. Duplicates are collapsed to one entry, and empty names are
     * skipped.
     */
    public final void prependHosts(LinkedList<String> sourceHosts, LinkedList<String> toHosts) {
        if (sourceHosts != null && sourceHosts.size() > 0) {
            for (int i = sourceHosts.size() - 1; i >= 0; i--) {
                String host = sourceHosts.get(i);
                if (!TextUtils.isEmpty(host)) {
                    synchronized (lock) {
                        if (toHosts.contains(host)) {
                            toHosts.remove(host);
                        }
                        toHosts.add(0, host);
                    }
                }
            }
        }
    }

    /**
     * Null or empty input gives an empty list. Null and empty entries are dropped, while
     * duplicates and surrounding spaces are kept. The result is always a new list.
     */
    public static LinkedList<String> toHostList(String[] hosts) {
        LinkedList<String> list = new LinkedList<>();
        if (hosts != null && hosts.length > 0) {
            for (int i = 0; i < hosts.length; i++) {
                String host = hosts[i];
                if (host != null && host.length() > 0) {
                    list.add(hosts[i]);
                }
            }
        }
        return list;
    }

    /**
     * A null context means the config is applied without saving it to disk.
     */
    public void applyConfig(JSONObject json) {
        applyConfig(json, null);
    }

    public void applySwitchConfig(String s, Context context) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(s);
            // getJSONObject throws when switch is missing, which skips the timeouts, counts and
            // limit-request hosts below. Each present switch section resets absent keys to their
            // hard-coded defaults.
            JSONObject subJson = json.getJSONObject("switch");
            headConnectTimeout = subJson.optInt("android_head_connect_timeout", 1500);
            headSoTimeout = subJson.optInt("android_head_so_timeout", 1500);
            connectTimeout = subJson.optInt("android_connect_timeout", 5000);
            soTimeout = subJson.optInt("android_so_timeout", 5000);
            guestUpdateRealNameVerified = subJson.optInt("guest_update_realname_verified", 1);
            userInfoSwitchCount = subJson.optInt("userinfo_switch_count", 1);
            loginSwitchCacheCount = subJson.optInt("login_switch_cache_count", -1);
            loginSwitchNoCacheCount = subJson.optInt("login_switch_nocache_count", -1);

            JSONArray array = subJson.optJSONArray("android_limit_request");
            // Cleared before refilling, so a missing array leaves no limit-request hosts at all.
            limitRequestHosts.clear();
            for (int i = 0; array != null && i < array.length(); i++) {
                String host = array.optString(i);
                if (!TextUtils.isEmpty(host)) {
                    limitRequestHosts.add(host);
                }
            }
            initTimeout = subJson.optInt("config_init_timeout", 5000);
            activateIntervalMillis = subJson.optInt("config_activate_interval_time", 180 * 1000);
            loginTimeout = subJson.optInt("config_login_timeout", 5000);
            // No default given, so an absent key reads as 0.
            loginSwitchTimes = subJson.optInt("config_login_switch_times");
            JSONObject subCaptcha = json.getJSONObject("captcha");
            if (subCaptcha != null) {
                subCaptcha.optInt("android_skip_once_enable");
                subCaptcha.optString("captcha_url");
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        try {
            // json is null here only when the first parse failed; re-parsing then fails again and
            // the catch logs it.
            if (json == null) {
                json = new JSONObject(s);
            }
            JSONObject httpsErrorInterceptSwitch = json.getJSONObject("https_error_intercept_switch");
            loginExtremeTest = httpsErrorInterceptSwitch.optBoolean("login_extreme_test");
            threeNoAccount = httpsErrorInterceptSwitch.optBoolean("three_no_account");
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
        try {
            if (json == null) {
                json = new JSONObject(s);
            }
            JSONArray relativeApps = json.optJSONArray("relative_apps");
            // An empty array keeps the previous relativeAppsJson instead of clearing it.
            if (relativeApps != null && !relativeApps.toString().equals("[]") && !TextUtils.isEmpty(relativeApps.toString())) {
                relativeAppsJson = relativeApps.toString();
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
        try {
            if (json == null) {
                json = new JSONObject(s);
            }
            JSONObject channelSwitch = json.getJSONObject("channelConfig");
            if (channelSwitch != null) {
                // Both fields are static, so they change for every instance. channelConfig missing
                // throws and leaves both as they were.
                readCache = channelSwitch.optBoolean("readCache");
                sdkVersion = channelSwitch.optString("version");
                JSONObject coverCacheGames = channelSwitch.getJSONObject("coverCache");
                JSONArray coverCacheAppVersionArray = coverCacheGames.optJSONArray(String.valueOf(GameConfig.appId));
                for (int i = 0; coverCacheAppVersionArray != null && i < coverCacheAppVersionArray.length(); i++) {
                    String appVersion = coverCacheAppVersionArray.optString(i);
                    if (TextUtils.equals(appVersion, GameConfig.versionName)) {
                        // Only the versions listed under the current appId are compared. Once
                        // true, this method never sets it back to false.
                        coverCacheEnabled = true;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        ObraTixExceptionCode.initCDNCodeMap(s);
        // These helpers each parse s again and catch their own failures, so a bad section in one
        // does not stop the others.
        applyMinorGuardian(s);
        applyDisableExitGameIds(s);
        applyPayDelay(s);
        applyParentalQuota(s);
        try {
            if (json == null) {
                json = new JSONObject(s);
            }
            JSONObject userAgreementAndPrivacyPolicy = json.optJSONObject("user_agreement_and_privacy_policy");
            if (userAgreementAndPrivacyPolicy != null) {
                // A present section without a key restores that URL's default; a missing section
                // keeps every current URL.
                userAgreementUrl = userAgreementAndPrivacyPolicy.optString("user_agreement_url", defaultUserAgreementUrl);
                userAgreementAndPrivacyPolicy.optString("privacy_policy_url", defaultPrivacyPolicyUrl);
                licenceUrl = userAgreementAndPrivacyPolicy.optString("bili_licence_url", defaultLicenceUrl);
                privacyUrl = userAgreementAndPrivacyPolicy.optString("bili_privacy_url", defaultPrivacyUrl);
                sdkAgreementUrl = userAgreementAndPrivacyPolicy.optString("bili_sdkyhxy_url", defaultSdkAgreementUrl);
                realNameUrl = userAgreementAndPrivacyPolicy.optString("real_name_url", defaultRealNameUrl);
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
        try {
            if (json == null) {
                json = new JSONObject(s);
            }
            // Cleared first, so a missing array leaves the list empty; each element is stored as
            // its toString text.
            dataReportUids.clear();
            JSONArray jsonArray = json.optJSONArray("data_report_uids");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataReportUids.add(jsonArray.opt(i).toString());
                }
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
        applyQueryOrderDelay(s);
        applyOaidDelay(s);
        applySwitches(s);
        applyPublicSecurityFirst(s);
        applyPublicSecuritySecond(s);
        applyAppleTouristText(s);

        // Only a non-null context saves the text, so loadSwitchConfig, which passes null, never
        // rewrites the file it read.
        if (context != null) {
            saveSwitchConfig(context, s);
        }

        if (context != null) {
            try {
                // Forwards the raw switch text with the context; any exception from that call is
                // ignored.
                BaseSDKConnectManager.getInstance().setTrackConfig(context, s);
            } catch (Exception ignored) {
            }
        }
    }

    public void applyDisableExitGameIds(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONArray array = json.optJSONArray("disable_exit_gameid_android");
            // An empty array keeps the previous value; isExitDisabled later parses this stored
            // array text.
            if (array != null && !array.toString().equals("[]") && !TextUtils.isEmpty(array.toString())) {
                disableExitGameIds = array.toString();
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setRedirectUrl(Context context, String redirectUrl) {
        try {
            // Persisted through BuvidHelper under "redirect_url"; the field is not updated here,
            // because getRedirectUrl reloads it. Failures are ignored.
            BuvidHelper.putPref(context, "redirect_url", redirectUrl);
        } catch (Throwable ignored) {
        }
    }

    public String getRedirectUrl(Context context) {
        try {
            // The stored value is read back and cached in the field. On any failure the last
            // cached value is returned, which starts as "".
            redirectUrl = (String) BuvidHelper.getPref(context, "redirect_url", "");
        } catch (Throwable ignored) {
        }
        return redirectUrl;
    }

    public void setAppleWebClientId(Context context, String appleWebClientId) {
        try {
            // Persisted under "apple_web_client_id"; failures are ignored, and getAppleWebClientId
            // reloads the field.
            BuvidHelper.putPref(context, "apple_web_client_id", appleWebClientId);
        } catch (Throwable ignored) {
        }
    }

    public String getAppleWebClientId(Context context) {
        try {
            // Same cache-and-fallback behaviour as getRedirectUrl, keyed on "apple_web_client_id".
            appleWebClientId = (String) BuvidHelper.getPref(context, "apple_web_client_id", "");
        } catch (Throwable ignored) {
        }
        return appleWebClientId;
    }

    public void applyConfig(JSONObject json, Context context) {
        // An absent config_https reads as 0, which switches sdk-center selection to the plain-HTTP
        // hosts.
        int newHttpsMode = json.optInt("config_https", 0);
        setHttpsMode(newHttpsMode);


        String hosts = json.optString("http_list");
        String httpsHosts = json.optString("https_list");

        waterMarkEnabled = json.optInt("config_waterMark", 0);
        json.optInt("config_dns", 1);

        // An absent key reads as 0 and clears the flag; values other than 0 and 1 leave it as it
        // was.
        int requireRealName = json.optInt("config_realname");
        if (requireRealName == 0) {
            realNameVerify = false;
        } else if (requireRealName == 1) {
            realNameVerify = true;
        }

        int loginRequireRealName = json.optInt("config_login_realname");
        if (loginRequireRealName == 0) {
            loginRealNameVerify = false;
        } else if (loginRequireRealName == 1) {
            loginRealNameVerify = true;
        }
        int sign = json.optInt("agreement_status");
        if (sign == 0) {
            this.agreementSigned = false;
        } else {
            this.agreementSigned = true;
        }

        // Absent keys give empty strings, not the constructor's placeholder names.
        gameName = json.optString("game_name");
        cpName = json.optString("cp_name");

        // Each absent switch falls back to its stated default: tourist register on, name/password
        // register off, and TLS on for login, pay and registration.
        touristRegisterSwitch = json.optInt("config_tourist_register", 1);
        namePwdRegisterSwitch = json.optInt("config_namepwd_register", 0);

        loginHttpsSwitch = json.optInt("config_login_android_https", 1);
        payHttpsSwitch = json.optInt("config_pay_android_https", 1);
        regHttpsSwitch = json.optInt("config_reg_android_https", 1);

        accountPhoneMailBindUrl = json.optString("account_phone_mail_bind", "https://passport.acme.example/account/game/mobile/security.html#/safety");
        accountSecurityUrl = json.optString("account_security", "https://passport.acme.example/account/game/mobile/security.html#/");
        riskVerifyUrl = json.optString("config_risk_verify_url", defaultRiskVerifyUrl);
        riskVerifyPayUrl = json.optString("config_risk_verify_url_pay", defaultRiskVerifyPayUrl);
        geetestUrl = json.optString("config_geetest_url", defaultGeetestV2Url);
        captchaImgUrl = json.optString("config_img_url", "https://api.acme.example/x/recaptcha/img");

        LinkedList<String> newHosts;
        LinkedList<String> newHttpsHosts;
        // optString never returns null, so this check always passes. An absent key gives an empty
        // string, whose split yields one empty piece; toHostList drops it, leaving nothing to
        // prepend.
        if (null != hosts) {
            newHosts = toHostList(hosts.split(","));
            if (newHosts != null && newHosts.size() > 0) {
                prependHosts(newHosts, sdkCenterHttpHosts);
            }
        }

        if (null != httpsHosts) {
            newHttpsHosts = toHostList(httpsHosts.split(","));
            if (newHttpsHosts != null && newHttpsHosts.size() > 0) {
                prependHosts(newHttpsHosts, sdkCenterHttpsHosts);
            }
        }

        // The login, game-info, pay and registration lists follow one rule: a non-empty comma list
        // is moved to the front of the matching plain or TLS list, and absent keys leave that list
        // unchanged.
        String loginHttp = json.optString("config_login_http");
        String loginHttps = json.optString("config_login_https");
        LinkedList<String> loginHttpHostList;
        LinkedList<String> loginHttpsHostList;
        if (!TextUtils.isEmpty(loginHttp)) {
            loginHttpHostList = toHostList(loginHttp.split(","));
            if (loginHttpHostList != null && loginHttpHostList.size() > 0) {
                prependHosts(loginHttpHostList, loginHttpHosts);
            }
        }
        if (!TextUtils.isEmpty(loginHttps)) {
            loginHttpsHostList = toHostList(loginHttps.split(","));
            if (loginHttpsHostList != null && loginHttpsHostList.size() > 0) {
                prependHosts(loginHttpsHostList, loginHttpsHosts);
            }
        }

        String gameInfoc = json.optString("config_gameinfoc");
        LinkedList<String> gameInfocHostList;
        if (!TextUtils.isEmpty(gameInfoc)) {
            gameInfocHostList = toHostList(gameInfoc.split(","));
            if (gameInfocHostList != null && gameInfocHostList.size() > 0) {
                prependHosts(gameInfocHostList, gameInfocHosts);
            }
        }

        String payHttp = json.optString("config_pay_http");
        String payHttps = json.optString("config_pay_https");
        LinkedList<String> payHttpHostList;
        LinkedList<String> payHttpsHostList;
        if (!TextUtils.isEmpty(payHttp)) {
            payHttpHostList = toHostList(payHttp.split(","));
            if (payHttpHostList != null && payHttpHostList.size() > 0) {
                prependHosts(payHttpHostList, payHttpHosts);
            }
        }
        if (!TextUtils.isEmpty(payHttps)) {
            payHttpsHostList = toHostList(payHttps.split(","));
            if (payHttpsHostList != null && payHttpsHostList.size() > 0) {
                prependHosts(payHttpsHostList, payHttpsHosts);
            }
        }

        String regHttp = json.optString("config_reg_http_list");
        String regHttps = json.optString("config_reg_https_list");

        LinkedList<String> regHttpHostList;
        LinkedList<String> regHttpsHostList;
        if (!TextUtils.isEmpty(regHttp)) {
            regHttpHostList = toHostList(regHttp.split(","));
            if (regHttpHostList != null && regHttpHostList.size() > 0) {
                prependHosts(regHttpHostList, regHttpHosts);
            }
        }
        if (!TextUtils.isEmpty(regHttps)) {
            regHttpsHostList = toHostList(regHttps.split(","));
            if (regHttpsHostList != null && regHttpsHostList.size() > 0) {
                prependHosts(regHttpsHostList, regHttpsHosts);
            }
        }

        // Absent keys restore the defaults here, unlike the host lists, which keep their earlier
        // entries.
        authContent = json.optString("auth_content", defaultAuthContent);
        appleLoginSwitch = json.optInt("config_apple_login_switch", 0);
        effectiveAgreementVersion = json.optString("effective_agreement_version", defaultAgreementVersion);

        cooperationMode = json.optString("cooperation_mode", defaultCooperationMode);
        json.optString("agreement_mode", agreementMode);

        String idcPayHosts = json.optString("idc_pay_host");
        String idcPayShHosts = json.optString("idc_pay_host_sh");
        String idcPayGzHosts = json.optString("idc_pay_host_gz");

        // The regional pay groups are replaced wholesale, unlike the other host lists, which only
        // gain entries; an absent key empties that group.
        this.idcPayHosts = parseHostList(idcPayHosts);
        this.idcPayShHosts = parseHostList(idcPayShHosts);
        this.idcPayGzHosts = parseHostList(idcPayGzHosts);
        // A non-null context saves the normalised JSON, which loadConfigFile later reads and feeds
        // back through this method.
        if (context != null) {
            saveConfigFile(context, json.toString());
        }
    }
}
