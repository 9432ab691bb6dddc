/*
 * Holds the SDK's runtime configuration: ordered server host lists for login, pay, registration,
 * app API and game info, each kept in http and https form, plus feature switches, agreement
 * versions, verification URLs and a server clock offset. The constructor seeds everything from the
 * static defaults, and applyConfig and applyFreeFlow later overwrite it from server response
 * models. Host strings from the server are split on commas and moved to the front of the existing
 * lists, except the IDC pay groups, which are replaced outright. Getters choose the https or http
 * list by a "1" flag and return the live list objects, so later reordering by prependHosts or
 * demoteHost changes what every holder of that list sees. List moves share one lock, and per-uid
 * agreement versions are stored and read through CommonTools.
 */
package com.calvalio.base;

import android.text.TextUtils;

import com.calvalio.base.model.ConfigFreeResModel;
import com.calvalio.base.model.ConfigLoginOptionResModel;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.utils.CommonTools;

import copy.google.json.JSON;
import copy.google.json.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SdkConfigManager {
    /**
     * Created lazily by getInstance on first use; every later call returns this same object.
     */
    public static SdkConfigManager instance;

    public static String[] loginHttpHosts;
    public static String[] loginHttpsHosts;
    /**
     * These hold the same three login hosts as the primary login arrays but start from a different
     * host; they seed the alternate lists that getLoginHosts returns.
     */
    public static String[] loginHttpHostsReordered;
    public static String[] loginHttpsHostsReordered;
    public static String[] payHttpHosts;
    public static String[] payHttpsHosts;
    public static String[] regHttpHosts;
    public static String[] regHttpsHosts;
    public static String[] appApiHttpHosts;
    public static String[] appApiHttpsHosts;
    public static String[] gameInfocHosts;

    /**
     * Guards the moves in prependHosts, resolveHostUrls and demoteHost so a list is not read or
     * reordered while another of these is changing it.
     */
    public final Object lock;
    public LinkedList<String> appApiHttpList;
    public LinkedList<String> appApiHttpsList;
    public String authContent;
    public String cooperationMode;
    public String effectiveAgreementVersion;
    public String gjoaLatestVersion;
    /**
     * Comma-separated values checked by containsDeviceFingerprint; the constructor never sets it,
     * so it stays null until applyConfig assigns it.
     */
    public String deviceFingerprintScope;
    public String freeFlowAndroidHttps;
    public String geetestUrl;
    /**
     * Only the value "1" selects the https primary login list in getPrimaryLoginHosts; any other
     * value, null included, selects the http list.
     */
    public String httpsSwitch;
    public String imgUrl;
    /**
     * The three IDC pay groups start empty, are replaced as a whole by updateIdcPayHosts, and are
     * searched by resolveHostUrls in the order idcPayHosts, idcPayShHosts, idcPayGzHosts.
     */
    public LinkedList<String> idcPayShHosts;
    public LinkedList<String> idcPayHosts;
    public String jointOperationAgreement;
    public LinkedList<String> gameInfocList;
    public LinkedList<String> idcPayGzHosts;
    public String agreementStatus;
    public String loginAndroidHttps;

    /**
     * Alternate login lists, returned by getLoginHosts and reordered by updateLoginHosts; the
     * lists without "Alt" are served by getPrimaryLoginHosts and updated by updateLoginHostList.
     */
    public LinkedList<String> loginHttpAltList;
    public LinkedList<String> loginHttpList;
    public LinkedList<String> loginHttpsAltList;
    public LinkedList<String> loginHttpsList;
    public List<ConfigLoginOptionResModel> loginOptions;
    public String loginRealname;
    public String payAndroidHttps;
    public LinkedList<String> payHttpList;
    public LinkedList<String> payHttpsList;
    public String regAndroidHttps;
    public LinkedList<String> regHttpList;
    public LinkedList<String> regHttpsList;
    public String riskVerifyUrl;
    public String riskVerifyUrlPay;
    // Difference between local time and server time, in milliseconds
    public long timeOffset;
    public String waterMark;

    public String agreementMode;

    static {
        // Each service gets an http and an https array with the same hosts in the same order; the
        // constructor copies them into mutable lists, so the arrays themselves are never
        // reordered.
        SdkConfigManager.loginHttpHosts = new String[]{"http://portal.example", "http://login-east.example", "http://login-main.example"};
        SdkConfigManager.loginHttpsHosts = new String[]{"https://portal.example", "https://login-east.example", "https://login-main.example"};
        SdkConfigManager.loginHttpHostsReordered = new String[]{"http://login-east.example", "http://login-main.example", "http://portal.example"};
        SdkConfigManager.loginHttpsHostsReordered = new String[]{"https://login-east.example", "https://login-main.example", "https://portal.example"};
        SdkConfigManager.payHttpHosts = new String[]{"http://pay-east.example", "http://pay-server.example", "http://pay-main.example"};
        SdkConfigManager.payHttpsHosts = new String[]{"https://pay-east.example", "https://pay-server.example", "https://pay-main.example"};
        SdkConfigManager.regHttpHosts = new String[]{"http://portal.example", "http://interface.example"};
        SdkConfigManager.regHttpsHosts = new String[]{"https://portal.example", "https://interface.example"};
        SdkConfigManager.appApiHttpHosts = new String[]{"http://app-api-1.example", "http://app-api-3.example"};
        SdkConfigManager.appApiHttpsHosts = new String[]{"https://app-api-1.example", "https://app-api-3.example"};
        SdkConfigManager.gameInfocHosts = new String[]{"https://game-info.example"};
    }

    /**
     * Every https switch starts at "1", so until a config arrives, all getters hand out the https
     * lists.
     */
    public SdkConfigManager() {
        this.lock = new Object();
        this.loginHttpList = this.toHostList(SdkConfigManager.loginHttpHosts);
        this.loginHttpsList = this.toHostList(SdkConfigManager.loginHttpsHosts);
        this.loginHttpAltList = this.toHostList(SdkConfigManager.loginHttpHostsReordered);
        this.loginHttpsAltList = this.toHostList(SdkConfigManager.loginHttpsHostsReordered);
        this.payHttpList = this.toHostList(SdkConfigManager.payHttpHosts);
        this.payHttpsList = this.toHostList(SdkConfigManager.payHttpsHosts);
        this.regHttpList = this.toHostList(SdkConfigManager.regHttpHosts);
        this.regHttpsList = this.toHostList(SdkConfigManager.regHttpsHosts);
        this.appApiHttpList = this.toHostList(SdkConfigManager.appApiHttpHosts);
        this.appApiHttpsList = this.toHostList(SdkConfigManager.appApiHttpsHosts);
        this.gameInfocList = this.toHostList(SdkConfigManager.gameInfocHosts);
        this.idcPayShHosts = new LinkedList<String>();
        this.idcPayHosts = new LinkedList<String>();
        this.idcPayGzHosts = new LinkedList<String>();
        this.httpsSwitch = "1";
        this.loginAndroidHttps = "1";
        this.payAndroidHttps = "1";
        this.regAndroidHttps = "1";
        this.effectiveAgreementVersion = "0.0.0";
        this.gjoaLatestVersion = "0";
        this.jointOperationAgreement = "0";
        this.cooperationMode = "0";
        this.agreementMode = "0";
        this.authContent = "\u6839\u636e\u56fd\u5bb6\u89c4\u5b9a\uff0c\u672a\u5b9e\u540d\u8d26\u53f7\u7684\u6e38\u620f\u4f53\u9a8c\u65f6\u957f\u4e0d\u5f97\u8d85\u8fc760\u5206\u949f\uff0c\u4e14\u4e0d\u53ef\u8fdb\u884c\u6e38\u620f\u5185\u5145\u503c\u3002\u8bf7\u5c3d\u5feb\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\uff0c\u83b7\u5f97\u5b8c\u6574\u6e38\u620f\u4f53\u9a8c\u3002";
        this.waterMark = "0";
        this.loginRealname = "1";
        this.agreementStatus = "0";
        this.riskVerifyUrl = "https://game-web.example/sdk/geetest/";
        this.riskVerifyUrlPay = "https://game-web.example/sdk/gamepay";
        this.geetestUrl = "https://game-web.example/sdk/geetest_v2/";
        this.imgUrl = "https://api-web.example/x/recaptcha/img";
        this.timeOffset = 0L;
        this.freeFlowAndroidHttps = "1";
        // The list has to exist before resetDefaultLoginOptions runs, because that method clears
        // it and then adds to it.
        this.loginOptions = new LinkedList<ConfigLoginOptionResModel>();
        this.resetDefaultLoginOptions();
    }

    /**
     * Creates the instance only when the field is still null, so every caller after the first gets
     * the same object and shares its lists.
     */
    public static SdkConfigManager getInstance() {
        if (SdkConfigManager.instance == null) {
            SdkConfigManager.instance = new SdkConfigManager();
        }
        return SdkConfigManager.instance;
    }

    /**
     * Skips null and empty entries and keeps the order and any duplicates, so {"a", "", null, "b",
     * "a"} becomes [a, b, a]; a null or empty array gives an empty list, never null.
     */
    public final LinkedList<String> toHostList(final String[] array) {
        final LinkedList<String> list = new LinkedList<String>();
        if (array != null && array.length > 0) {
            for (final String host : array) {
                if (host != null && host.length() > 0) {
                    list.add(host);
                }
            }
        }
        return list;
    }

    /**
     * Builds a fresh list with every https host first and then every http host, without removing
     * duplicates, so changing the result leaves the stored lists untouched.
     */
    public LinkedList<String> getAllLoginHosts() {
        final LinkedList<String> list = new LinkedList<String>();
        if (this.loginHttpsList != null && this.loginHttpsList.size() > 0) {
            list.addAll(this.loginHttpsList);
        }
        if (this.loginHttpList != null && this.loginHttpList.size() > 0) {
            list.addAll(this.loginHttpList);
        }
        return list;
    }

    /**
     * Picks by the switch that applyFreeFlow sets; unlike this method, the other host getters
     * return the stored list itself, not a copy.
     */
    public LinkedList<String> getAppApiHosts() {
        if (TextUtils.equals(this.freeFlowAndroidHttps, "1")) {
            return this.appApiHttpsList;
        }
        return this.appApiHttpList;
    }

    public String getAuthContent() {
        return this.authContent;
    }

    public String getGeetestUrl() {
        return this.geetestUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    /**
     * Filters first, so at most one option per supported type survives, then sorts ascending by
     * level compared as Integer values; Collections.sort is stable, so options with equal levels
     * keep the order the filter left them in.
     */
    public List<ConfigLoginOptionResModel> getLoginOptions() {
        final List<ConfigLoginOptionResModel> filteredOptions = this.filterLoginOptions(this.loginOptions);
        Collections.sort(filteredOptions, new Comparator<ConfigLoginOptionResModel>() {
            @Override
            public int compare(final ConfigLoginOptionResModel option1, final ConfigLoginOptionResModel option2) {
                return Integer.valueOf(option1.level).compareTo(Integer.valueOf(option2.level));
            }
        });
        return filteredOptions;
    }

    /**
     * Returns the alternate list object itself, so a caller that demotes a failing host in it
     * changes the order every later call sees.
     */
    public LinkedList<String> getLoginHosts() {
        if (TextUtils.equals(this.loginAndroidHttps, "1")) {
            return this.loginHttpsAltList;
        }
        return this.loginHttpAltList;
    }

    public LinkedList<String> getPayHosts() {
        if (TextUtils.equals(this.payAndroidHttps, "1")) {
            return this.payHttpsList;
        }
        return this.payHttpList;
    }

    /**
     * Governed by httpsSwitch, not loginAndroidHttps, which getLoginHosts reads instead.
     */
    public LinkedList<String> getPrimaryLoginHosts() {
        if (TextUtils.equals(this.httpsSwitch, "1")) {
            return this.loginHttpsList;
        }
        return this.loginHttpList;
    }

    public LinkedList<String> getRegHosts() {
        if (TextUtils.equals(this.regAndroidHttps, "1")) {
            return this.regHttpsList;
        }
        return this.regHttpList;
    }

    public String getRiskVerifyUrl() {
        return this.riskVerifyUrl;
    }

    /**
     * timeOffset is local minus server time, so subtracting it gives the server's clock; with an
     * offset of 500, a local reading of 1002500 gives 1002000.
     */
    public long getServerTime() {
        return System.currentTimeMillis() - this.timeOffset;
    }

    /**
     * Stores the current effectiveAgreementVersion for the uid; an empty or null uid stores
     * nothing.
     */
    public void saveUidAgreementVersionV1(final String uid) {
        if (!TextUtils.isEmpty(uid)) {
            CommonTools.putUidAgreementVersionV1(uid, this.effectiveAgreementVersion);
        }
    }

    /**
     * Stores gjoaLatestVersion for the uid, the value that isGjoaAgreementOutdated later compares
     * against.
     */
    public void saveUidAgreementVersion(final String uid) {
        if (!TextUtils.isEmpty(uid)) {
            CommonTools.putUidAgreementVersion(uid, this.gjoaLatestVersion);
        }
    }

    /**
     * True only when a non-empty version is stored for the uid; an empty uid, a missing value or
     * any Throwable from CommonTools gives false.
     */
    public boolean hasUidAgreementVersion(final String uid) {
        boolean result = false;
        if (!TextUtils.isEmpty(uid)) {
            try {
                if (!TextUtils.isEmpty(CommonTools.getUidAgreementVersion(uid))) {
                    result = true;
                }
            } catch (Throwable t) {
            }
        }
        return result;
    }

    public boolean hasUidAgreementVersionV1(final String uid) {
        boolean result = false;
        if (!TextUtils.isEmpty(uid)) {
            try {
                if (!TextUtils.isEmpty(CommonTools.getUidAgreementVersionV1(uid))) {
                    result = true;
                }
            } catch (Throwable t) {
            }
        }
        return result;
    }

    /**
     * True when CommonTools holds a non-empty value; any Throwable while reading it gives false.
     */
    public boolean hasWikiAgreement() {
        try {
            if (!TextUtils.isEmpty(CommonTools.getWikiGameAgreementVersions())) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public boolean isAgreementMode() {
        return TextUtils.equals("1", this.agreementMode);
    }

    public boolean isAgreementSigned() {
        return TextUtils.equals("1", this.agreementStatus);
    }

    /**
     * The result is whatever CommonTools.compareVersion reports for the stored version against
     * effectiveAgreementVersion; an empty uid or any Throwable gives false.
     */
    public boolean isAgreementV1Outdated(final String uid) {
        boolean result = false;
        if (!TextUtils.isEmpty(uid)) {
            try {
                if (CommonTools.compareVersion(CommonTools.getUidAgreementVersionV1(uid), this.effectiveAgreementVersion)) {
                    result = true;
                }
            } catch (Throwable t) {
            }
        }
        return result;
    }

    public boolean isCooperationModeNone() {
        return TextUtils.equals("0", this.cooperationMode);
    }

    /**
     * Same check as isAgreementV1Outdated, but against the version stored by
     * saveUidAgreementVersion and the gjoaLatestVersion field.
     */
    public boolean isGjoaAgreementOutdated(final String uid) {
        boolean result = false;
        if (!TextUtils.isEmpty(uid)) {
            try {
                if (CommonTools.compareVersion(CommonTools.getUidAgreementVersion(uid), this.gjoaLatestVersion)) {
                    result = true;
                }
            } catch (Throwable t) {
            }
        }
        return result;
    }

    /**
     * Only "1" and "2" count here and only "0" counts for isCooperationModeNone, so any other
     * value, null included, makes both methods return false.
     */
    public boolean isJointCooperation() {
        return TextUtils.equals("1", this.cooperationMode) || TextUtils.equals("2", this.cooperationMode);
    }

    public boolean isJointOperationAgreement() {
        return TextUtils.equals("1", this.jointOperationAgreement);
    }

    public boolean isLoginRealname() {
        return TextUtils.equals("1", this.loginRealname);
    }

    public boolean isWaterMarkEnabled() {
        return TextUtils.equals("1", this.waterMark);
    }

    public void markWikiAgreement() {
        CommonTools.putWikiGameAgreement();
    }

    // Keeps the first option of each supported login type
    public final List<ConfigLoginOptionResModel> filterLoginOptions(final List<ConfigLoginOptionResModel> options) {
        final List<ConfigLoginOptionResModel> result = new LinkedList<ConfigLoginOptionResModel>();
        // For [ACCT a, VISITOR, ACCT b, PHONE] the result is [ACCT a, VISITOR]: ACCT b is dropped
        // because an ACCT option is already kept, and PHONE is not one of the three accepted
        // types.
        for (final ConfigLoginOptionResModel src : options) {
            boolean exists = true;
            for (final ConfigLoginOptionResModel e : result) {
                if (TextUtils.equals(e.loginType, src.loginType)) {
                    exists = false;
                }
            }
            // An option is kept only if no earlier kept option shares its loginType and that type
            // is APPLE, ACCT or VISITOR.
            if (exists && (TextUtils.equals(src.loginType, "APPLE") || TextUtils.equals(src.loginType, "ACCT") || TextUtils.equals(src.loginType, "VISITOR"))) {
                result.add(src);
            }
        }
        return result;
    }

    // Moves the given hosts to the front of the target list, keeping their order
    public final void prependHosts(final LinkedList<String> sourceList, final LinkedList<String> targetList) {
        if (sourceList == null || sourceList.size() <= 0) {
            return;
        }
        // Walking the source from its last entry and inserting each at index 0 leaves the source
        // order at the front: target [x, y, z] with source [z, w] becomes [w, x, y, z] and then
        // [z, w, x, y].
        for (int i = sourceList.size() - 1; i >= 0; --i) {
            final String host = sourceList.get(i);
            if (!TextUtils.isEmpty(host)) {
                // The lock is held per host, not for the whole loop, so resolveHostUrls or
                // demoteHost can run between two moves.
                synchronized (this.lock) {
                    // remove drops the first matching entry before the insert, so a host already
                    // in the list moves instead of appearing twice; a host not yet present is
                    // simply added.
                    targetList.remove(host);
                    targetList.add(0, host);
                }
            }
        }
    }

    /**
     * Restores the two built-in options, of types ACCT and VISITOR, which updateLoginOptions also
     * falls back to when parsing fails.
     */
    public final void resetDefaultLoginOptions() {
        this.loginOptions.clear();
        this.loginOptions.add(new ConfigLoginOptionResModel("\u8d26\u53f7\u5bc6\u7801", "1", "ACCT"));
        this.loginOptions.add(new ConfigLoginOptionResModel("\u6e38\u5ba2\u767b\u5f55", "2", "VISITOR"));
    }

    /**
     * Null or empty input gives an empty list; otherwise the string is split on commas and empty
     * pieces are dropped, so "a,,b" gives [a, b].
     */
    public final LinkedList<String> parseHosts(final String hostStr) {
        final LinkedList<String> result = new LinkedList<String>();
        if (!TextUtils.isEmpty(hostStr)) {
            return this.toHostList(hostStr.split(","));
        }
        return result;
    }

    /**
     * Only null is skipped before splitting; an empty string splits to one empty piece, toHostList
     * drops it, and the size check then leaves the list as it was.
     */
    public final void updateAppApiHosts(final String httpHosts, final String httpsHosts) {
        if (httpHosts != null) {
            final LinkedList<String> hosts = this.toHostList(httpHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.appApiHttpList);
            }
        }
        if (httpsHosts != null) {
            final LinkedList<String> hosts = this.toHostList(httpsHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.appApiHttpsList);
            }
        }
    }

    public final void updateGameInfocHosts(final String hostStr) {
        if (!TextUtils.isEmpty(hostStr)) {
            final LinkedList<String> hosts = this.toHostList(hostStr.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.gameInfocList);
            }
        }
    }

    /**
     * Each group is replaced, not merged, so a null or empty value empties that group and later
     * lookups in resolveHostUrls will not find its old hosts.
     */
    public final void updateIdcPayHosts(final String host, final String hostSh, final String hostGz) {
        this.idcPayHosts = this.parseHosts(host);
        this.idcPayShHosts = this.parseHosts(hostSh);
        this.idcPayGzHosts = this.parseHosts(hostGz);
    }

    /**
     * Reorders the primary login lists; the server hosts go to the front, and default hosts not
     * named by the server stay behind them as fallbacks.
     */
    public final void updateLoginHostList(final String httpHosts, final String httpsHosts) {
        if (httpHosts != null) {
            final LinkedList<String> hosts = this.toHostList(httpHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.loginHttpList);
            }
        }
        if (httpsHosts != null) {
            final LinkedList<String> hosts = this.toHostList(httpsHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.loginHttpsList);
            }
        }
    }

    /**
     * Same move as updateLoginHostList, but applied to the alternate lists and skipped when a
     * string is empty as well as when it is null.
     */
    public final void updateLoginHosts(final String httpHosts, final String httpsHosts) {
        if (!TextUtils.isEmpty(httpHosts)) {
            final LinkedList<String> hosts = this.toHostList(httpHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.loginHttpAltList);
            }
        }
        if (!TextUtils.isEmpty(httpsHosts)) {
            final LinkedList<String> hosts = this.toHostList(httpsHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.loginHttpsAltList);
            }
        }
    }

    /**
     * A null or empty string changes nothing, so the previous options stay in place.
     */
    public final void updateLoginOptions(final String optionsStr) {
        if (!TextUtils.isEmpty(optionsStr)) {
            try {
                // The TypeToken subclass keeps the generic element type, so the parser builds
                // ConfigLoginOptionResModel elements rather than generic maps.
                final List<ConfigLoginOptionResModel> options = new JSON().fromJson(optionsStr, new TypeToken<List<ConfigLoginOptionResModel>>() {}.getType());
                // A parsed empty array or a null result keeps the current options; only a
                // non-empty list replaces them.
                if (options != null && options.size() > 0) {
                    this.loginOptions.clear();
                    this.loginOptions.addAll(options);
                }
            } catch (Throwable t) {
                // A parse failure resets to the defaults instead of keeping the earlier server
                // options.
                this.resetDefaultLoginOptions();
            }
        }
    }

    public final void updatePayHosts(final String httpHosts, final String httpsHosts) {
        if (!TextUtils.isEmpty(httpHosts)) {
            final LinkedList<String> hosts = this.toHostList(httpHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.payHttpList);
            }
        }
        if (!TextUtils.isEmpty(httpsHosts)) {
            final LinkedList<String> hosts = this.toHostList(httpsHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.payHttpsList);
            }
        }
    }

    public final void updateRegHosts(final String httpHosts, final String httpsHosts) {
        if (!TextUtils.isEmpty(httpHosts)) {
            final LinkedList<String> hosts = this.toHostList(httpHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.regHttpList);
            }
        }
        if (!TextUtils.isEmpty(httpsHosts)) {
            final LinkedList<String> hosts = this.toHostList(httpsHosts.split(","));
            if (hosts != null && hosts.size() > 0) {
                this.prependHosts(hosts, this.regHttpsList);
            }
        }
    }

    /**
     * The offset is local minus server time: a server timestamp of 1000000 read at local 1000500
     * stores 500. A null or non-numeric timestamp throws inside the try and leaves the previous
     * offset unchanged.
     */
    public final void updateTimeOffset(final String timestamp) {
        try {
            final long serverTime = Long.parseLong(timestamp);
            this.timeOffset = System.currentTimeMillis() - serverTime;
        } catch (Throwable t) {
        }
    }

    /**
     * A null model changes nothing. Otherwise scalar fields are copied as they are, so a null in
     * the model replaces the constructor default, and a null https switch then selects the http
     * list.
     */
    public void applyConfig(final ConfigResModel configResModel) {
        if (configResModel == null) {
            return;
        }

        this.waterMark = configResModel.config_waterMark;
        final String config_dns = configResModel.config_dns;
        final String config_realname = configResModel.config_realname;
        this.loginRealname = configResModel.config_login_realname;
        this.agreementStatus = configResModel.agreement_status;
        final String game_name = configResModel.game_name;
        final String cp_name = configResModel.cp_name;
        final String config_tourist_register = configResModel.config_tourist_register;
        final String config_namepwd_register = configResModel.config_namepwd_register;
        this.httpsSwitch = configResModel.config_https;
        this.loginAndroidHttps = configResModel.config_login_android_https;
        this.payAndroidHttps = configResModel.config_pay_android_https;
        this.regAndroidHttps = configResModel.config_reg_android_https;
        final String account_phone_mail_bind = configResModel.account_phone_mail_bind;
        final String account_security = configResModel.account_security;
        this.riskVerifyUrl = configResModel.config_risk_verify_url;
        this.riskVerifyUrlPay = configResModel.config_risk_verify_url_pay;
        this.geetestUrl = configResModel.config_geetest_url;
        this.imgUrl = configResModel.config_img_url;
        final String http_list = configResModel.http_list;
        final String http_lists = configResModel.http_lists;
        final String config_login_http = configResModel.config_login_http;
        final String config_login_https = configResModel.config_login_https;
        final String config_gameinfoc = configResModel.config_gameinfoc;
        final String config_pay_http = configResModel.config_pay_http;
        final String config_pay_https = configResModel.config_pay_https;
        final String config_reg_http_list = configResModel.config_reg_http_list;
        final String config_reg_https_list = configResModel.config_reg_https_list;
        this.deviceFingerprintScope = configResModel.device_fingerprint_scope;
        this.authContent = configResModel.auth_content;
        final String config_apple_login_switch = configResModel.config_apple_login_switch;
        this.effectiveAgreementVersion = configResModel.effective_agreement_version;
        this.gjoaLatestVersion = configResModel.gjoa_lasted_version;
        this.jointOperationAgreement = configResModel.joint_operation_agreement;
        this.cooperationMode = configResModel.cooperation_mode;
        this.agreementMode = configResModel.agreement_mode;
        final String idc_pay_host = configResModel.idc_pay_host;
        final String idc_pay_host_sh = configResModel.idc_pay_host_sh;
        final String idc_pay_host_gz = configResModel.idc_pay_host_gz;
        final String timestamp = configResModel.timestamp;
        final String login_option = configResModel.login_option;
        // Host lists are updated only after the scalar switches are stored; a host string that is
        // null, or empty, leaves that list unchanged, while the IDC groups are replaced even when
        // empty.
        this.updateLoginHostList(http_list, http_lists);
        this.updateLoginHosts(config_login_http, config_login_https);
        this.updatePayHosts(config_pay_http, config_pay_https);
        this.updateRegHosts(config_reg_http_list, config_reg_https_list);
        this.updateGameInfocHosts(config_gameinfoc);
        this.updateIdcPayHosts(idc_pay_host, idc_pay_host_sh, idc_pay_host_gz);
        this.updateTimeOffset(timestamp);
        // Login options are applied last, so the login option parsing depends on no other step of
        // this method.
        this.updateLoginOptions(login_option);
    }

    public String getPayRiskVerifyUrl() {
        return this.riskVerifyUrlPay;
    }

    /**
     * Splits deviceFingerprintScope on commas and needs an exact match, so " a" does not match
     * "a"; a null scope throws inside the try and gives false.
     */
    public boolean containsDeviceFingerprint(final String value) {
        boolean result = false;
        try {
            final String[] array = this.deviceFingerprintScope.split(",");
            for (final String str : array) {
                if (TextUtils.equals(str, value)) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Reads the nested data model; its https switch chooses the list in getAppApiHosts, and its
     * host strings are moved to the front of the app API lists.
     */
    public void applyFreeFlow(final ConfigFreeResModel configFreeResModel) {
        final ConfigFreeResModel data = (ConfigFreeResModel) configFreeResModel.data;
        this.freeFlowAndroidHttps = data.free_flow_android_https;
        this.updateAppApiHosts(data.free_flow_http_list, data.free_flow_https_list);
    }

    // Returns full URLs for every host of the IDC pay group that contains the given host
    public LinkedList<String> resolveHostUrls(final String hostName) {
        // Holding the lock keeps prependHosts and demoteHost from moving hosts while this method
        // reads a group.
        synchronized (this.lock) {
            LinkedList<String> resolved = new LinkedList<String>();
            if (!TextUtils.isEmpty(hostName)) {
                final LinkedList<String> hostPool;
                // A host found in more than one group resolves to the first group checked.
                if (this.idcPayHosts.contains(hostName)) {
                    hostPool = this.idcPayHosts;
                } else if (this.idcPayShHosts.contains(hostName)) {
                    hostPool = this.idcPayShHosts;
                } else if (this.idcPayGzHosts.contains(hostName)) {
                    hostPool = this.idcPayGzHosts;
                } else {
                    hostPool = resolved;
                    hostPool.add(hostName);
                }

                final LinkedList<String> urls = new LinkedList<String>();
                final String scheme = TextUtils.equals(this.payAndroidHttps, "1") ? "https://" : "http://";

                for (String host : hostPool) {
                    urls.add(scheme + host);
                }

                resolved = urls;
            }

            return resolved;
        }
    }

    // Moves the given host to the end of the target list
    public void demoteHost(final LinkedList<String> targetList, final String host) {
        synchronized (this.lock) {
            // Works on a copy of the full list, so the copy has the same size as the target and
            // reorderHosts takes its whole-list branch: [a, b, c] demoting a becomes [b, c, a].
            final LinkedList<String> updated = new LinkedList<String>(targetList);
            updated.remove(host);
            updated.add(host);
            // A host that is not in the target leaves the copy one entry longer and containing
            // that host; reorderHosts then returns early because the target lacks it, so the list
            // stays unchanged.
            this.reorderHosts(targetList, updated);
        }
    }

    // Rearranges the target list to follow the order of the given list,
    // only when every host of the given list is already in the target list
    public void reorderHosts(LinkedList<String> targetList, LinkedList<String> orderedList) {
        // Takes no lock itself; demoteHost calls it while holding lock. A null or empty ordered
        // list, or a null target, changes nothing.
        if (orderedList == null || orderedList.size() == 0 || targetList == null) {
            return;
        }
        // If any host of the ordered list is missing from the target, the method returns and the
        // target stays as it was.
        for (String host : orderedList) {
            if (!targetList.contains(host)) {
                return;
            }
        }

        int targetSize = targetList.size();
        int orderedSize = orderedList.size();
        // With equal sizes, and every ordered host already present, the target is simply replaced
        // by the ordered list, which is the case demoteHost always reaches.
        if (orderedSize == targetSize) {
            targetList.clear();
            targetList.addAll(orderedList);
            return;
        }

        // A single host moves to the front: [a, b, c] with [c] gives index 2, then [c, a, b, c],
        // then removing index 3 leaves [c, a, b].
        if (orderedSize == 1) {
            String host = orderedList.get(0);
            int index = targetList.indexOf(host);
            targetList.add(0, host);
            targetList.remove(index + 1);
            return;
        }

        // Slots holding any ordered host keep their positions but are refilled in the ordered
        // sequence: [a, b, c, d] with [c, a] turns slot 0 into c and slot 2 into a, giving [c, b,
        // a, d].
        int next = 0;
        for (int i = 0; i < targetSize; ++i) {
            if (orderedList.contains(targetList.get(i)) && next < orderedSize) {
                String host = orderedList.get(next);
                ++next;
                targetList.add(i, host);
                targetList.remove(i + 1);
            }
        }
    }
}
