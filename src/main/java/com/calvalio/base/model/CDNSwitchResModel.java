/*
 * Typed switch values of the hot configuration. The field initialisers act as defaults that
 * survive whenever a payload omits a key, because Gson builds the object through its no-argument
 * constructor.
 */
package com.calvalio.base.model;

/**
 * CDN热配置开关
 */
public class CDNSwitchResModel {
    /**
     * Flags with an initialiser, such as this one, default to 1 when absent; int fields without
     * one default to 0 and booleans to false.
     */
    public int auto_login_use_cache = 1;
    public int config_init_timeout = 5000;
    public int config_init_switch_times = -1;
    public int config_login_timeout;
    public int config_activate_interval_time = 180000;
    public int config_login_switch_times;
    public int android_head_connect_timeout;
    public int android_head_so_timeout = 1500;
    public int android_connect_timeout = 5000;
    public int android_so_timeout = 5000;
    public int userinfo_switch_count;
    public int login_switch_nocache_count;
    public int login_switch_cache_count;
    public int guest_update_realname_verified = 1;
    public int useNewSSOLogin = 1;
    public int oaid_switch_new;
    public int fingerprint_switch;
    public boolean android_https_error_intercept_switch;
    public int queryOrderDelayMillis = 2000;
    public int oaid2ActivateDelayMillis;
    public int retryCount = 2;
    public int delayMillis = 5000;
    public String licenceUrl;
    public String privacyUrl;
    public String serviceUrl;
    public String sdkYHXYUrl;
    public String realNameUrl;
    public String sdkYHXYJointUrl;
    public String[] android_limit_request;
}
