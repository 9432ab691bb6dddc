/*
 * Holds the hot configuration payload: switches get a typed model, while free-form sections stay
 * as raw Gson JsonObject trees.
 */
package com.calvalio.base.model;

import com.google.gson.JsonObject;

/**
 * CDN热配置响应
 */
public class CDNResModel {
    public CDNSwitchResModel sdk_switch;
    public JsonObject channelConfig;
    public String[] relative_apps;
    public String[] disable_exit_gameid_android;
    public JsonObject error_code;
    public JsonObject baseCmptConfigNew;
}
