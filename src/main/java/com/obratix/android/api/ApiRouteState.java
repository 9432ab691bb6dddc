/*
 * Decides whether a named API call may keep failing over to other hosts, and whether it is barred
 * outright. A static table maps caller-side call names to server method names. isReady compares
 * this instance's switchCount against a limit that SdkConfig supplies for that method.
 * isNotBlocked checks the method name against SdkConfig's limited-host list. blockedUrls remembers
 * backup URLs already switched to. Counter and list are per instance, so limits apply to one
 * owning request object.
 */
package com.obratix.android.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ApiRouteState {
    /**
     * Shared by all instances and filled once in the static block. Two keys can map to the same
     * value: loginCached and login both map to login. Any check that must tell such calls apart
     * has to look at the original key as well.
     */
    public static HashMap<String, String> apiMethods;
    /**
     * addBlockedUrl appends without checking for duplicates, so callers test isBlocked before
     * adding.
     */
    public ArrayList<String> blockedUrls = new ArrayList<>();
    /**
     * Only ever increased, once per probed host; nothing in this class resets it.
     */
    public int switchCount = 0;

    static {
        HashMap<String, String> hashMap = new HashMap<>();
        apiMethods = hashMap;
        hashMap.put("config", "config");
        apiMethods.put("initConfig", "initConfig");
        apiMethods.put("loginConfig", "loginConfig");
        apiMethods.put("hotfix", "check_plug");
        apiMethods.put("rsa", "rsa");
        apiMethods.put("login", "login");
        apiMethods.put("loginCached", "login");
        apiMethods.put("myinfo", "user.info");
        apiMethods.put("getcountry", "country.list");
        apiMethods.put("telcheck", "check.tel");
        apiMethods.put("phonecaptcha", "account.sms.sendCaptcha");
        apiMethods.put("phoneregister", "reg.tel");
        apiMethods.put("reg", "regV3");
        apiMethods.put("order", "add.pay.order");
        apiMethods.put("queryorder", "query_pay_order");
        apiMethods.put("notifyzone", "notify.zone");
        apiMethods.put("logout", "logout");
        apiMethods.put("activate", "seal.bind");
        apiMethods.put("refreshToken", "session.renewal");
        apiMethods.put("renewToken", "session.renew");
        apiMethods.put("getCoupon", "book.game.coupon");
        apiMethods.put("verifyCoupon", "receive.game.coupon");
        apiMethods.put("touristlogin", "tourist.login");
        apiMethods.put("callCreateRole", "createrole");
        apiMethods.put("getnotice", "notice.list");
        apiMethods.put("touristbind", "bind.account");
        apiMethods.put("callLogActivate", "activate");
        apiMethods.put("callAuthenticate", "realname_auth");
        apiMethods.put("resetpwd", "reset.pwd");
        apiMethods.put("paypalVerify", "paypal_verify");
        apiMethods.put("payCondition", "can_pay");
        apiMethods.put("getFreeUrl", "getFreeUrl");
        apiMethods.put("SDKAppConfig", "SDKAppConfig");
        apiMethods.put("newRsa", "newRsa");
    }

    public void incrementSwitchCount() {
        this.switchCount++;
    }

    /**
     * Returns false only when a configured limit is reached. Empty names, unknown names, and
     * methods without a limit here always pass. Example: for config with switchCount 3 and
     * getMaxRetryCount 3, the test 3 < 3 fails and probing stops.
     */
    public boolean isReady(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return true;
        }
        String str = apiMethods.get(apiName);
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if (TextUtils.equals(str, "user.info")) {
            return isWithinLimit(SdkConfig.getInstance().getUserInfoSwitchCount());
        }
        if (TextUtils.equals(str, "initConfig")) {
            return isWithinLimit(SdkConfig.getInstance().getMaxRetryCount());
        }
        if (TextUtils.equals(str, "config")) {
            return isWithinLimit(SdkConfig.getInstance().getMaxRetryCount());
        }
        if (TextUtils.equals(str, "loginConfig")) {
            return isWithinLimit(SdkConfig.getInstance().getLoginSwitchTimes());
        }
        if (TextUtils.equals(str, "login")) {
            // loginCached and login share the method name login, so the original key picks between
            // the cached and the uncached limit.
            if (TextUtils.equals(apiName, "loginCached")) {
                return isWithinLimit(SdkConfig.getInstance().getLoginSwitchCacheCount());
            }
            return isWithinLimit(SdkConfig.getInstance().getLoginSwitchNoCacheCount());
        }
        return true;
    }

    /**
     * Returns false only when SdkConfig's limited list contains the mapped method name. A null
     * list, or any exception thrown while checking, lets the call through.
     */
    public boolean isNotBlocked(String api) {
        try {
            String str = apiMethods.get(api);
            LinkedList<String> limitRequestHosts = SdkConfig.getInstance().getLimitRequestHosts();
            if (limitRequestHosts == null || !limitRequestHosts.contains(str)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isBlocked(String url) {
        return this.blockedUrls.contains(url);
    }

    /**
     * A limit of -1 means unlimited. Otherwise the count must stay below the limit, so a limit of
     * 0 refuses at once.
     */
    public final boolean isWithinLimit(int retryLimit) {
        return retryLimit == -1 || this.switchCount < retryLimit;
    }

    public void addBlockedUrl(String url) {
        this.blockedUrls.add(url);
    }
}
