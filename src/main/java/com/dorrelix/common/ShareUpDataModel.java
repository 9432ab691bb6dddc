/*
 * Holds the SDK's shared request parameters in static fields, most of them tagged
 * @RequestParamsField, together with the helpers that fill those fields from the device and the
 * app. init stores the caller's merchant, app, server and key values, with app_id also copied to
 * game_id, and then runs loadParams. loadParams calls each reader and passes its result through
 * CommonTools.params2Str before storing it. Most readers catch every Throwable and fall back to a
 * fixed value such as "", "0", "5" or "unknown". uid and access_key are filled later from a
 * UserInfoModel and cleared together, and defaultQueryString reads whatever init and the setters
 * last stored.
 */
package com.dorrelix.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calvalio.base.annotations.RequestParamsField;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.SignatureUtils;
import com.calvalio.base.utils.DeviceInfo;
import com.calvalio.base.utils.DeviceIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

import unnamed.UdidGenerator;
import unnamed.BuvidStore;

/**
 * Shared collect data model
 */
public class ShareUpDataModel implements Cloneable {

    /**
     * Shared user ID
     */
    @RequestParamsField
    public static String uid = "";
    /**
     * Shared AK
     */
    @RequestParamsField
    public static String access_key;

    /**
     * Clear access_key and uid
     */
    public static void clearUidAndAK() {
        // Clearing goes through the setters, so both fields end as the empty string; before its
        // first assignment access_key is null rather than empty.
        setUid("");
        setAccess_key("");
    }

    /**
     * Channel ID corresponding to the promotion (distributor.txt)
     */
    @RequestParamsField
    public static String channel_id = "1";

    /**
     * Screen width and height (width+"*"+height).
     */
    @RequestParamsField
    public static String dp;

    /**
     * Platform classification
     */
    @RequestParamsField
    public static String platform = "3";

    /**
     * Current buvid
     */
    @RequestParamsField
    public static String cur_buvid;

    /**
     * Old buvid.
     */
    @RequestParamsField
    public static String old_buvid;

    public static String appKey;

    public static String key;

    /**
     * 是否收费游戏
     */
    public static boolean isPaidGame;

    /**
     * udid
     */
    @RequestParamsField
    public static String udid;

    /**
     * Is root. 0: Not root  1:Root
     */
    @RequestParamsField
    public static String is_root = "0";

    /**
     * CPU Support abi
     */
    @RequestParamsField
    public static String support_abis;

    /**
     * App version, app_ver
     */
    @RequestParamsField
    public static String app_ver;

    /**
     * App_version_code
     */
    @RequestParamsField
    public static String version_code;

    /**
     * Own game apk signature
     */
    @RequestParamsField
    public static String apk_sign;

    /**
     * Platform type
     */
    @RequestParamsField
    public static String platform_type = "3";

    /**
     * init fills game_id and app_id from the same argument, so the two match until one of their
     * setters changes only one of them.
     */
    @RequestParamsField
    public static String game_id;

    /**
     * defaultQueryString sends this value under the name game_id, not app_id.
     */
    @RequestParamsField
    public static String app_id;

    /**
     * SDK name
     */
    public static String sdk_name = "CGameSdk";

    /**
     * SDK version. For example 3.0.1
     */
    @RequestParamsField
    public static String sdk_ver = "4.6.0";

    /**
     * Merchant_id corresponding to SDK promotion.
     */
    @RequestParamsField
    public static String merchant_id;

    /**
     * Mac address input parameter
     */
    @RequestParamsField
    public static String mac;

    /**
     * imei device id input parameter
     */
    @RequestParamsField
    public static String imei;

    /**
     * Device id input parameter
     */
    @RequestParamsField
    public static String android_id;

    /**
     * Phone brand input parameter name: brand
     */
    @RequestParamsField
    public static String brand;

    /**
     * loadParams fills this from the "model" key of DeviceInfo's JSON through readModel.
     */
    @RequestParamsField
    public static String model;

    /**
     * Operating system version
     */
    @RequestParamsField
    public static String pf_ver;

    /**
     * Server id
     */
    @RequestParamsField
    public static String server_id;

    /**
     * Operator
     * 1. China Mobile; 2. China Unicom; 3. China Telecom
     */
    @RequestParamsField
    public static String operators;

    /**
     * Network type net 4:wifi 5:other
     */
    @RequestParamsField
    public static String net = "5";

    /**
     * oaid
     * */
    @RequestParamsField
    public static String oaid;

    /**
     * sdk启动环境
     * */
    @RequestParamsField
    public static String current_env = "0";

    /**
     * Holds the text of the ext.txt asset as returned by getAssetsExt, after params2Str.
     */
    @RequestParamsField
    public static String ad_ext;

    /**
     * defaultQueryString writes "version=1" as a literal, so a value set through setVersion never
     * reaches that query string.
     */
    @RequestParamsField
    public static String version = "1";

    @RequestParamsField
    public static String sdk_type = "1";

    public static String wxappid;

    /**
     * Sent as sdk_log_type in defaultQueryString and left unchanged by loadParams.
     */
    @RequestParamsField
    public static String sdk_log_type = "1";

    public static String getSdk_log_type() {
        return sdk_log_type;
    }

    public static void setSdk_log_type(String sdk_log_type) {
        ShareUpDataModel.sdk_log_type = sdk_log_type;
    }

    /**
     * Counts only a Boolean meta-data value: a missing key, a String value or any exception from
     * readApplicationMeta all give false.
     */
    public static boolean readPaidGameMeta(Context context){
    	boolean isPaugame = false;
    	
        try {
        	Object meta_data = CommonTools.readApplicationMeta(context, "ObraTix_PaidGame");
        	if(meta_data instanceof Boolean){
            	isPaugame = (Boolean)meta_data;
        	}
        }catch (Exception e) {
        }
    	
    	return isPaugame;
    }

    /**
     * Reads the promotion channel id from the distributor.txt asset
     *
     * @param context
     * @return
     */
    public static String readDistributor(Context context) {
        // The asset text is used as returned, without trimming; a null or empty result falls back
        // to "1", the same value channel_id starts with.
        String distributorString = CommonTools.getAssets(context, "distributor.txt");
        if(TextUtils.isEmpty(distributorString)){
            distributorString = "1";
        }
        return distributorString;
    }

    /**
     * Works only when context is an Activity: any other Context fails the cast, the Throwable is
     * caught and "" is returned, so dp stays empty.
     */
    public static String getScreenResolution(Context context) {
        String resolution = "";

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);

            // A 1080 by 2340 display gives "1080*2340".
            resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        } catch (Throwable e) {

        }

        return resolution;
    }

    /**
     * Each of the brand, model and release readers builds its own DeviceInfo and takes a single
     * key. A missing key makes getString throw, which is caught, so the reader returns "".
     */
    public static String readBrand(Context context) {
        String brand = "";
        JSONObject jsonObject = new DeviceInfo(context).getDeviceInfo();

        try {
            brand = jsonObject.getString("brand");
        } catch (Throwable e) {

        }

        return brand;
    }

    /**
     * Same pattern as readBrand, using the "model" key.
     */
    public static String readModel(Context context) {
        String model = "";
        JSONObject jsonObject = new DeviceInfo(context).getDeviceInfo();

        try {
            model = jsonObject.getString("model");
        } catch (Throwable e) {

        }

        return model;
    }

    /**
     * Same pattern as readBrand, using the "release" key, which loadParams stores as pf_ver.
     */
    public static String readOsRelease(Context context) {
        String osRelease = "";
        JSONObject jsonObject = new DeviceInfo(context).getDeviceInfo();

        try {
            osRelease = jsonObject.getString("release");
        } catch (Throwable e) {

        }

        return osRelease;
    }

    /**
     * A String meta-data value is used as is, and an Integer such as 2 becomes "2". Null, any
     * other type or an exception keeps "1", which matches the sdk_type default.
     */
    public static String readSdkType(Context ctx){
    	String sdkType = "1";
        try {
            Object meta_data = CommonTools.readApplicationMeta(ctx, "ObraTix_Type");
            if(meta_data!=null){
            	if(meta_data instanceof String){
            		sdkType = (String)meta_data;
            	}else if(meta_data instanceof Integer){
            		sdkType = ""+meta_data;
            	}
            }
        } catch (Throwable e) {
        	
        }
    	return sdkType;
    }


    /**
     * Runs "ls -l" on the path and looks at the fourth character of the first output line, the
     * owner-execute slot of the mode string. For "-rwsr-xr-x", charAt(3) is 's', and for
     * "-rwxr-xr-x" it is 'x', so both give true. For "-rw-r--r--" it is '-', so the result is
     * false. Failure to run the command or to read its output also gives false.
     */
    public static boolean isSetuidOrExecutable(String filePath) {
        boolean isSu = false;
        Process proc = null;
        BufferedReader in = null;
        String line = "";

        try {
            String command = "ls -l " + filePath;
            proc = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(proc.getInputStream(), Charset.defaultCharset()));

            // Read the output. Only the first line is read because only the
            // properties of the current file are checked.
            line = in.readLine();

            // The length check keeps charAt(3) from throwing on an empty or short line, such as
            // the output for a path that ls cannot list.
            if (line != null && line.length() >= 4) {
                char permission = line.charAt(3);

                if (permission == 's' || permission == 'x') {
                    isSu = true;
                }
            }

        } catch (Throwable e) {
        } finally {
            // destroy runs in finally, so the child process is ended on both the normal path and
            // the exception path.
            if (proc != null) {
                proc.destroy();
            }
        }

        return isSu;
    }

    /**
     * Check if the mobile phone has been rooted
     *
     * @return
     */
    public static String detectRoot() {
        // Checks /system/bin/su first and tries /system/xbin/su only when the first is missing or
        // fails the permission check. Either match gives "1", and any Throwable leaves "0".
        String isRoot = "0";

        try {
            File f = new File("/system/bin/su");

            if (f.exists() && isSetuidOrExecutable("/system/bin/su")) {
                isRoot = "1";
            } else {
                f = new File("/system/xbin/su");

                if (f.exists() && isSetuidOrExecutable("/system/xbin/su")) {
                    isRoot = "1";
                }
            }
        } catch (Throwable e) {

        }

        return isRoot;
    }

    /**
     * Get the supported CPU model on the current mobile phone(key:support_abis)
     *
     * @return
     */
    public static String getSupportedAbis() {
        String supportAbi = "unknown";

        try {
            String[] abiArray;

            // SUPPORTED_ABIS is used from API 21. Older devices fall back to the two legacy
            // fields, either of which may be empty.
            if (Build.VERSION.SDK_INT >= 21) {
                abiArray = Build.SUPPORTED_ABIS;
            } else {
                abiArray = new String[]{
                        Build.CPU_ABI, Build.CPU_ABI2
                };
            }

            StringBuilder sb = new StringBuilder();

            for (String abi : abiArray) {
                // Empty entries and literal "unknown" entries are skipped, so they never show up
                // in the joined list.
                if (TextUtils.isEmpty(abi) || TextUtils.equals(abi, "unknown")) {
                    continue;
                }

                sb.append(abi).append(',');
            }

            // Throws when nothing was appended, which keeps "unknown"
            sb.deleteCharAt(sb.length() - 1);

            // For the array {"arm64-v8a", "", "armeabi-v7a"}, the builder holds
            // "arm64-v8a,armeabi-v7a," before the trailing comma is deleted, so the result is
            // "arm64-v8a,armeabi-v7a".
            supportAbi = sb.toString();
        } catch (Throwable e) {

        }

        return supportAbi;
    }

    /**
     * App version(key:app_ver)
     *
     * @param context
     * @return e.g. 3.2.1
     */
    public static String getVersionName(Context context) {
        // A failed package lookup returns "". A package without a versionName yields null, which
        // loadParams then passes through params2Str.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Throwable e) {

        }
        return versionName;
    }

    /**
     * App version code
     *
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        // A failed lookup leaves 0, so this method returns "0" rather than an empty string.
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {

        }
        return String.valueOf(versionCode);
    }

    /**
     * Builds the default query string for requests
     */
    public static String defaultQueryString() {
        // Builds the string by plain concatenation with no URL-encoding, and a null field shows up
        // as the text "null", so init should have run first. For example, app_id "100",
        // merchant_id "1" and server_id "2" give
        // "game_id=100&merchant_id=1&server_id=2&version=1&timestamp=…&sdk_log_type=1&net=4" on
        // Wi-Fi. The timestamp comes from SdkConfigManager's server time at each call.
        String params = "game_id=" + getApp_id() +
                "&merchant_id=" + getMerchant_id() +
                "&server_id=" + getServer_id() +
                "&version=1" +
                "&timestamp=" + SdkConfigManager.getInstance().getServerTime() +
                "&sdk_log_type=" + getSdk_log_type() +
                "&net=" + getNet();
        return params;
    }

    /**
     * Network type: 4 for wifi, 5 otherwise
     */
    public static String getNetworkType(Context ctx) {
        // "5" is kept when there is no active network, when the network is neither connected nor
        // connecting, and when any call throws.
        String netType = "5";
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.isConnectedOrConnecting()) {
                // Only Wi-Fi is told apart as "4"; mobile and every other connection type give
                // "5", the same code as having no connection.
                switch (ni.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        netType = "4";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        ni.getSubtype();
                        netType = "5";
                        break;
                    default:
                        netType = "5";
                        break;
                }
            }
        } catch (Throwable e) {

        }

        return netType;
    }

    /**
     * Starts at "5" for an unknown operator. If the "ProvidersName" key is missing, the inner
     * catch keeps simOperator as "UNKNOWN", and the switch is skipped.
     */
    public static String getOperatorType(Context ctx) {
        String operator = "5";
        String simOperator = "UNKNOWN";

        try {
            JSONObject jsonObject = new DeviceInfo(ctx).getDeviceInfo();

            try {
                simOperator = jsonObject.getString("ProvidersName");
            } catch (Throwable e) {

            }

            if (!simOperator.equals("UNKNOWN")) {
                // The switch needs an exact, case-sensitive match on the three listed names, which
                // map to "1", "2" and "3". Any other provider name leaves "5".
                switch (simOperator) {
                    case "CHINA_MOBILE":
                        operator = "1";
                        break;

                    case "CHINA_UNICOM":
                        operator = "2";
                        break;

                    case "CHINA_TELCOM":
                        operator = "3";
                        break;
                }
            }
        } catch (Throwable e) {

        }

        return operator;
    }

    /**
     * Assigns the identifiers before loadParams runs, so the fields are set even if a reader fails
     * partway through loading.
     */
    public static void init(Context context, String _merchant_id, String _app_id, String _server_id, String appKey_init){
        merchant_id = _merchant_id;
        app_id = _app_id;
        game_id = _app_id;
        server_id = _server_id;
        appKey = appKey_init;

        loadParams(context);
    }

    /**
     * Overwrites every device and app field each time it is called, so calling it again refreshes
     * the values. The fields tied to the signed-in user and the ones only setters change are left
     * untouched.
     */
    public static void loadParams(Context context){
        channel_id = CommonTools.params2Str(readDistributor(context));
        // Stays empty unless context is an Activity, because getScreenResolution casts it.
        dp = CommonTools.params2Str(getScreenResolution(context));
        isPaidGame = readPaidGameMeta(context);
        // loadBuvid is called once for each field, so the current and old values come from two
        // separate loads.
        cur_buvid = CommonTools.params2Str(BuvidStore.loadBuvid(context).curBuvid);// new
        old_buvid = CommonTools.params2Str(BuvidStore.loadBuvid(context).oldBuvid);// old
        udid = CommonTools.params2Str(UdidGenerator.getUdid());
        // detectRoot can start up to two ls processes and waits for their output, so loadParams
        // blocks the calling thread while they run.
        is_root = CommonTools.params2Str(detectRoot());
        support_abis = CommonTools.params2Str(getSupportedAbis());
        app_ver = CommonTools.params2Str(getVersionName(context));
        version_code = CommonTools.params2Str(getVersionCode(context));
        apk_sign = CommonTools.params2Str(SignatureUtils.getAppSignMd5(context));

        mac = CommonTools.params2Str(DeviceIds.getMacAddress());
        imei = CommonTools.params2Str(DeviceIds.getDeviceId2(context));
        android_id = CommonTools.params2Str(DeviceIds.getAndroidId(context));
        brand = CommonTools.params2Str(readBrand(context));
        model = CommonTools.params2Str(readModel(context));
        pf_ver = CommonTools.params2Str(readOsRelease(context));

        operators = CommonTools.params2Str(getOperatorType(context));
        // The network type is captured only once, so a later change between Wi-Fi and other
        // connections shows up only after setNet or another loadParams call.
        net = CommonTools.params2Str(getNetworkType(context));

        sdk_type = CommonTools.params2Str(readSdkType(context));

        // getAssetsExt has no try block of its own, unlike the other readers this method calls.
        ad_ext = CommonTools.params2Str(getAssetsExt(context));
    }

    public static String getVersion(){
        return version;
    }

    /**
     * Changes only the stored field; defaultQueryString still sends version=1.
     */
    public static void setVersion(String version){
        ShareUpDataModel.version = version;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        ShareUpDataModel.uid = uid;
    }

    public static String getAccess_key() {
        return access_key;
    }

    public static void setAccess_key(String access_key) {
        ShareUpDataModel.access_key = access_key;
    }

    public static String getChannel_id() {
        return channel_id;
    }

    public static void setChannel_id(String channel_id) {
        ShareUpDataModel.channel_id = channel_id;
    }

    public static String getDp() {
        return dp;
    }

    public static void setDp(String dp) {
        ShareUpDataModel.dp = dp;
    }

    public static String getBrand() {
        return brand;
    }

    public static void setBrand(String brand) {
        ShareUpDataModel.brand = brand;
    }

    public static String getModel() {
        return model;
    }

    public static void setModel(String model) {
        ShareUpDataModel.model = model;
    }

    public static String getPf_ver() {
        return pf_ver;
    }

    public static void setPf_ver(String pf_ver) {
        ShareUpDataModel.pf_ver = pf_ver;
    }
    public static String getAd_ext() {
        return ad_ext;
    }

    public static void setAd_ext(String ad_ext) {
        ShareUpDataModel.ad_ext = ad_ext;
    }

    public static String getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(String merchant_id) {
        ShareUpDataModel.merchant_id = merchant_id;
    }

    public static String getApp_id() {
        return app_id;
    }

    public static void setApp_id(String app_id) {
        ShareUpDataModel.app_id = app_id;
    }

    /**
     * Copies only uid and access_key from the user model; clearUidAndAK undoes both together.
     */
    public static void setInfo(UserInfoModel userModel) {
        setUid(userModel.uid);
        setAccess_key(userModel.access_key);
    }

    /**
     * Read by defaultQueryString, so a value set here takes the place of the one loadParams
     * detected.
     */
    public static String getNet() {
        return net;
    }

    public static void setNet(String net) {
        ShareUpDataModel.net = net;
    }

    public static void setOperators(String operators) {
        ShareUpDataModel.operators = operators;
    }

    public static String getOperators() {
        return operators;
    }

    public static String getGame_id() {
        return game_id;
    }

    public static void setGame_id(String game_id) {
        ShareUpDataModel.game_id = game_id;
    }

    public static String getServer_id() {
        return server_id;
    }

    public static void setServer_id(String server_id) {
        ShareUpDataModel.server_id = server_id;
    }

    public static String getIs_root() {
        return is_root;
    }

    public static void setIs_root(String is_root) {
        ShareUpDataModel.is_root = is_root;
    }

    public static void setSupport_abis(String support_abis) {
        ShareUpDataModel.support_abis = support_abis;
    }

    public static String getSupport_abis() {
        return support_abis;
    }

    public static void setApp_ver(String app_ver) {
        ShareUpDataModel.app_ver = app_ver;
    }

    public static String getApp_ver() {
        return app_ver;
    }

    public static void setVersion_code(String version_code) {
        ShareUpDataModel.version_code = version_code;
    }
    public static String getVersion_code() {
        return version_code;
    }

    public static void setApk_sign(String apk_sign) {
        ShareUpDataModel.apk_sign = apk_sign;
    }

    public static String getApk_sign() {
        return apk_sign;
    }

    public static void setUdid(String udid) {
        ShareUpDataModel.udid = udid;
    }

    public static String getUdid() {
        return udid;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getSdk_ver() {
        return sdk_ver;
    }

    public static void setSdk_ver(String sdk_ver) {
        ShareUpDataModel.sdk_ver = sdk_ver;
    }

    public static void setPlatform(String platform) {
        ShareUpDataModel.platform = platform;
    }

    public static String getCur_buvid() {
        return cur_buvid;
    }
    public static void setCur_buvid(String cur_buvid){
        ShareUpDataModel.cur_buvid = cur_buvid;
    }

    public static String getOld_buvid() {
        return old_buvid;
    }
    public static void setOld_buvid(String old_buvid){
        ShareUpDataModel.old_buvid = old_buvid;
    }

    public static String getMac() {
        return mac;
    }

    public static String getImei() {
        return imei;
    }

    public static String getAndroid_id() {
        return android_id;
    }

    public static void setMac(String mac) {
        ShareUpDataModel.mac = mac;
    }

    public static void setImei(String imei) {
        ShareUpDataModel.imei = imei;
    }

    public static void setAndroid_id(String android_id) {
        ShareUpDataModel.android_id = android_id;
    }

    public static String getOaid(){
        return oaid;
    }

    public static void setOaid(String oaid){
        ShareUpDataModel.oaid = oaid;
    }

    public static String getCurrent_env(){
        return current_env;
    }
    public static void setCurrent_env(String current_env){
        ShareUpDataModel.current_env = current_env;
    }

    public static String getSdk_type() {
        return sdk_type;
    }

    public static void setSdk_type(String sdk_type) {
        ShareUpDataModel.sdk_type = sdk_type;
    }

    /**
     * Returns the result of CommonTools.getAssetsOldWay for ext.txt unchanged; loadParams then
     * passes it through params2Str before storing it as ad_ext.
     */
    public static String getAssetsExt(Context context){
        String return_string = CommonTools.getAssetsOldWay(context,"ext.txt");
        return return_string;
    }

}
