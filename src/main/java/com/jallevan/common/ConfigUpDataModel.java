/*
 * Holds the request parameters shared by every signed config request, all as static fields, so
 * every instance and every caller sees the same values. init stores the caller's merchant, app and
 * server ids and the signing key, copies app_id into game_id, and then calls loadParams.
 * loadParams refills the channel, version name, version code, sdk type and ad extension from the
 * installed package, the assets and the manifest meta-data. init has to run before any request is
 * signed, or appKey and the ids are still null when the signature is computed. The getters and
 * setters read and write the same static slots.
 */
package com.jallevan.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calvalio.base.annotations.RequestParamsField;
import com.calvalio.base.utils.CommonTools;

/**
 * 公共上报字段MODULE
 */

public class ConfigUpDataModel implements Cloneable{

    /**
     * Starts as "1"; loadParams overwrites it with the distributor asset text, or "1" again when
     * that text is empty.
     */
    @RequestParamsField
    public static String channel_id = "1";
    @RequestParamsField
    public static String app_ver;
    @RequestParamsField
    public static String version_code;
    @RequestParamsField
    public static String sdk_log_type = "1";
    @RequestParamsField
    public static String sdk_type = "1";
    @RequestParamsField
    public static String ad_ext;

    public static String appKey;
    /**
     * 清算服务商ID
     */
    @RequestParamsField
    public static String merchant_id;
    /**
     * APPID
     */
    @RequestParamsField
    public static String app_id;
    /**
     * GAME_ID
     */
    @RequestParamsField
    public static String game_id;

    /**
     * 协议版本
     */
    @RequestParamsField
    public static String version = "1";
    /**
     * 设备来源
     */
    @RequestParamsField
    public static String platform = "3";
    @RequestParamsField
    public static String current_env = "0";
    /**
     * 客户端类型
     */
    @RequestParamsField
    public static String platform_type = "3";
    @RequestParamsField
    public static String sdk_ver = "4.6.0";
    @RequestParamsField
    public static String server_id ;


    public static String getAd_ext() {
        return ad_ext;
    }


    public static String getChannel_id() {
        return channel_id;
    }

    public static String getApp_ver() {
        return app_ver;
    }

    public static String getSdk_log_type() {
        return sdk_log_type;
    }

    public static String getSdk_type() {
        return sdk_type;
    }

    public static String getMerchant_id() {
        return merchant_id;
    }

    public static String getApp_id() {
        return app_id;
    }

    public static String getGame_id() {
        return game_id;
    }

    public static String getVersion() {
        return version;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getCurrent_env() {
        return current_env;
    }

    public static String getVersion_code() {
        return version_code;
    }

    public static String getSdk_ver() {
        return sdk_ver;
    }

    public static String getServer_id() {
        return server_id;
    }

    public static void setMerchant_id(String merchant_id){
        ConfigUpDataModel.merchant_id = merchant_id;
    }
    public static void setApp_id(String app_id){
        ConfigUpDataModel.app_id = app_id;
    }
    public static void setGame_id(String game_id){
        ConfigUpDataModel.game_id = game_id;
    }
    public static void setChannel_id(String channel_id){
        ConfigUpDataModel.channel_id = channel_id;
    }


    public static void setAd_ext(String ad_ext) {
        ConfigUpDataModel.ad_ext = ad_ext;
    }

    public static void setCurrent_env(String current_env) {
        ConfigUpDataModel.current_env = current_env;
    }

    public static void setPlatform(String platform) {
        ConfigUpDataModel.platform = platform;
    }

    public static void setApp_ver(String app_ver) {
        ConfigUpDataModel.app_ver = app_ver;
    }

    public static void setVersion_code(String version_code) {
        ConfigUpDataModel.version_code = version_code;
    }

    public static void setSdk_log_type(String sdk_log_type) {
        ConfigUpDataModel.sdk_log_type = sdk_log_type;
    }

    public static void setSdk_type(String sdk_type) {
        ConfigUpDataModel.sdk_type = sdk_type;
    }

    public static void setVersion(String version) {
        ConfigUpDataModel.version = version;
    }

    public static void setSdk_ver(String sdk_ver) {
        ConfigUpDataModel.sdk_ver = sdk_ver;
    }

    public static void setServer_id(String server_id) {
        ConfigUpDataModel.server_id = server_id;
    }


    /**
     * Asks the PackageManager for this app's own package info; if the lookup throws, the result
     * stays "", and a null versionName is returned as is for loadParams to pass through
     * params2Str.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Throwable e) {
        }
        return version;
    }

    /**
     * Reads the int versionCode into a long and appends "" to make it text: a versionCode of 42
     * gives "42", and any failure in the lookup gives "0".
     */
    public static String getVersionCode(Context context) {
        long version = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Throwable e) {
        }
        return version + "";
    }

    /**
     * Reads distributor.txt from the assets; null or empty text falls back to "1", which matches
     * the default of channel_id.
     */
    public static String getDistributor(Context context) {
        String distriStr =  CommonTools.getAssets(context, "distributor.txt") ;
        return TextUtils.isEmpty(distriStr) ? "1" : distriStr;
    }

    /**
     * Overwrites five shared fields on every call, so a value set earlier through setChannel_id,
     * setApp_ver, setVersion_code, setSdk_type or setAd_ext is replaced; the ids that init sets
     * are not touched here.
     */
    public static void loadParams(Context context){
        channel_id = CommonTools.params2Str(getDistributor(context));
        app_ver =  CommonTools.params2Str(getVersionName(context));
        version_code =  CommonTools.params2Str(getVersionCode(context));
        sdk_type = CommonTools.params2Str(readSdkType(context));
        ad_ext =  CommonTools.params2Str(getAssetsExt(context));
    }

    /**
     * Accepts the "ObraTix_Type" meta-data value only as a String or an Integer, so an Integer 2
     * becomes "2"; a missing key, any other type or any exception gives "1", which is the default
     * of sdk_type.
     */
    public static String readSdkType(Context context) {
        try {
            Object objType = CommonTools.readApplicationMeta(context,"ObraTix_Type");
            if (objType != null) {
                if (objType instanceof String) {
                    return (String) objType;
                } else if (objType instanceof Integer) {
                    return (Integer) objType + "";
                }
            }
        } catch (Throwable e) {
        }
        return "1";
    }

    /**
     * game_id always takes the app_id value here, so a different game id needs setGame_id after
     * init. The ids and appKey are assigned before loadParams, which then fills the fields read
     * from the package.
     */
    public static void init(Context context,String merchant_id, String app_id,String server_id,String appKey){
        ConfigUpDataModel.merchant_id = merchant_id;
        ConfigUpDataModel.app_id = app_id;
        ConfigUpDataModel.game_id = app_id;
        ConfigUpDataModel.server_id = server_id;
        ConfigUpDataModel.appKey = appKey;
        loadParams(context);
    }

    /**
     * Uses the other asset reader in CommonTools for ext.txt; whatever it returns goes through
     * params2Str in loadParams before it is stored in ad_ext.
     */
    public static String getAssetsExt(Context context){
        return CommonTools.getAssetsOldWay(context, "ext.txt");
    }


}
