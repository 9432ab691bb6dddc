/*
 * Holds process-wide request parameters as static fields: merchant, game and server identifiers,
 * the session uid and access key, and facts about the device and the app. init stores the
 * identifiers and then calls collectDeviceInfo. collectDeviceInfo fills each device field from
 * assets, manifest meta-data, PackageManager, system services, DeviceInfo JSON and helper classes,
 * passing each value through CommonTools.params2Str. init1 stores the same identifiers but skips
 * collection, so device fields keep their defaults until collectDeviceInfo runs. Most readers
 * catch their own failures and return a fixed fallback, and setInfo and clearUidAndAK replace the
 * session pair after login or logout.
 */
package com.calvalio.base.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calvalio.base.annotations.RequestParamsField;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.SignatureUtils;
import com.calvalio.base.utils.DeviceInfo;
import com.calvalio.base.utils.DeviceIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

import unnamed.UdidHelper;
import unnamed.BuvidStore;

public class UpDataModel implements Cloneable{
	//商户ID
	@RequestParamsField
	public static String  merchant_id;
	//游戏ID
	@RequestParamsField
	public static String  app_id;
	//当前服务器id
	@RequestParamsField
	public static String  server_id;
	//版本
	@RequestParamsField
	public static String  version="1";
	//用户会话id
	@RequestParamsField
	public static String  uid="";
	//用户会话密钥
	@RequestParamsField
	public static String  access_key;
	//广告渠道id
	@RequestParamsField
	public static String ad_ext;
	//安卓设备号 翻译OAID
	@RequestParamsField
	public static String oaid;
	//应用 appKey
	public static String appKey;
	/**
	 * Filled by collectDeviceInfo from the curBuvid of the object BuvidStore.loadBuvid returns;
	 * old_buvid below takes that object's oldBuvid.
	 */
	@RequestParamsField
	public static String cur_buvid;
	@RequestParamsField
	public static String old_buvid;
	//平台
	@RequestParamsField
	public static String platform="3";
	//平台类型
	@RequestParamsField
	public static String platform_type="3" ;
	//渠道
	@RequestParamsField
	public static String channel_id="1";
	//当前环境
	@RequestParamsField
	public static String current_env="0";
	//应用版本
	@RequestParamsField
	public static String   app_ver;
	//客户端版本
	@RequestParamsField
	public static String   version_code;
	//签名
	@RequestParamsField
	public static String   apk_sign;
	//SDK 类型
	@RequestParamsField
	public static String   sdk_type="1";
	//SDK 版本
	@RequestParamsField
	public static String   sdk_ver="4.6.0";
	//日志模块类型
	@RequestParamsField
	public static String   sdk_log_type="1";
	//SDK 名称

	public static String   sdk_name="CGameSdk";
	//Mac地址
	@RequestParamsField
	public static String   mac;
	//手机IMEI
	@RequestParamsField
	public static String   imei;
	//安卓ID
	@RequestParamsField
	public static String   android_id;
	//监测设备是否为ROOT，1=ROOT 0-未 ROOT
	@RequestParamsField
	public static String  is_root = "0";
	//系统支持架构
	@RequestParamsField
	public static String  support_abis;
	//品牌
	@RequestParamsField
	public static String  brand;
	//型号
	@RequestParamsField
	public static String  model;
	//操作系统
	@RequestParamsField
	public static String  pf_ver;
	//运营商
	@RequestParamsField
	public static String  operators;
	//游戏id
	@RequestParamsField
	public static String  game_id;
	//广告渠道标示
	@RequestParamsField
	public static String ad_info;
	//安卓唯一标识
	@RequestParamsField
	public static String udid;
	//网络类型
	@RequestParamsField
	public static String net ="5";
	//微信 appid
	public static String wxappid;
	//本地安全存储使用的密钥
	public static String key;
	//屏幕分辨率
	@RequestParamsField
	public static String dp;
	/**
	 * Starts empty, and nothing in this class assigns it afterwards.
	 */
	public static String role="";
	//付费游戏标识
	public static boolean isPaidGame;



	//检测是否为ROOT
	public static String detectRoot()
	{
		// The try returns from every branch, so this value is returned only if something inside
		// throws.
		String result = "0";
		try
		{
			// Checks the two usual su locations in order, and a path counts only if it both exists
			// and has the owner execute or setuid bit, so a present but non-executable binary
			// yields "0".
			if(new File("/system/bin/su").exists() && isOwnerExecutable("/system/bin/su"))
			{
				return "1";
			}
			else
			{
				if(new File("/system/xbin/su").exists() && isOwnerExecutable("/system/xbin/su"))
				{
					return "1";
				}
				else
				{
					return "0";
				}
			}

		}
		catch(Throwable t)
		{
		}

		return result;
	}


	//通过 ls -l 判断文件所有者是否具有执行（或 setuid）权限
	public static boolean isOwnerExecutable(String path)
	{
		Process p = null;
		try
		{
			// Runs the shell listing rather than File.canExecute, so the reported bit is the
			// file's owner permission and not this process's access.
			p = Runtime.getRuntime().exec("ls -l " + path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()));

			String str = reader.readLine();

			// In an ls -l line such as "-rwsr-xr-x", index 0 is the file type and indexes 1 to 3
			// are the owner's r, w and x slots, so charAt(3) here is 's' and the method returns
			// true. A shorter line or no output gives false.
			return str != null && str.length() >= 4 && (str.charAt(3) == 's' || str.charAt(3) == 'x');
		}
		catch(Throwable t)
		{
			return false;
		}
		finally
		{
			if(p != null)
			{
				// Destroys the child process on every path, including the early return and the
				// exception path.
				p.destroy();
			}
		}
	}


	public static String  readExtFile(Context context){
		// Any exception from CommonTools.getAssetsOldWay propagates out of collectDeviceInfo,
		// since neither method catches it here.
		return CommonTools.getAssetsOldWay(context,"ext.txt");
	}

	//读取渠道号
	public static String getDistributor(Context ctx)
	{
		String result = "1";
		try
		{
			result = CommonTools.getAssets(ctx, "distributor.txt");
			// An empty or null asset read falls back to channel "1", the same value used when
			// reading throws.
			if (TextUtils.isEmpty(result)) {
				result = "1";
			}
		}
		catch (Throwable t) {
		}
		return result;
	}


	//清理参数，用于用户退出
	public static void clearUidAndAK(){
		// Both values become empty strings rather than null, matching the field default of uid.
		setUid("");
		setAccess_key("");
	}


	public static String defaultQueryString(){
		// The parameter is named game_id but carries app_id, which init sets to the same game id.
		// version is a literal "1" whatever the version field holds, and timestamp comes from the
		// server time kept by SdkConfigManager, so this string should be built after that time is
		// known.
		return "game_id="+getApp_id()+
				"&merchant_id="+getMerchant_id()+
				"&server_id="+getServer_id()+
				"&version=1"+
				"&timestamp="+ SdkConfigManager.getInstance().getServerTime()+
				"&sdk_log_type="+getSdk_log_type()+
				"&net="+getNet();
	}
	/**
	 * 返回商户id
	 */
	public static String getMerchant_id(){
		return merchant_id;
	}

	/**
	 * app_id and game_id both receive the game_id argument. The identifiers are stored before
	 * device collection starts, so they are already set if a collector fails midway.
	 */
	public static void init(Context ctx, String merchant_id, String game_id, String server_id, String appkey){
		UpDataModel.merchant_id = merchant_id;
		UpDataModel.app_id = game_id;
		UpDataModel.game_id = game_id;
		UpDataModel.server_id = server_id;
		UpDataModel.appKey = appkey;
		collectDeviceInfo(ctx);
	}

	/**
	 * Same assignments as init without collectDeviceInfo. Device fields such as udid, imei and dp
	 * stay null or at their initial values until collectDeviceInfo is called.
	 */
	public static void init1(Context ctx, String merchant_id, String game_id, String server_id, String appkey){
		UpDataModel.merchant_id = merchant_id;
		UpDataModel.app_id = game_id;
		UpDataModel.game_id = game_id;
		UpDataModel.server_id = server_id;
		UpDataModel.appKey = appkey;
	}
	/**
	 * Overwrites every device field on each call, including channel_id, net, is_root and sdk_type,
	 * which already have initial values. The last line assigns one value to both ad_info and
	 * ad_ext.
	 */
	public static void collectDeviceInfo(Context ctx){
		channel_id = CommonTools.params2Str(getDistributor(ctx));
		dp = CommonTools.params2Str(getScreenResolution(ctx));
		isPaidGame = readPaidGameFlag(ctx);
		cur_buvid = CommonTools.params2Str(BuvidStore.loadBuvid(ctx).curBuvid);
		old_buvid = CommonTools.params2Str(BuvidStore.loadBuvid(ctx).oldBuvid);
		udid = CommonTools.params2Str(UdidHelper.getUdid());
		is_root = CommonTools.params2Str(detectRoot());
		support_abis = CommonTools.params2Str(getSupportedAbis());
		app_ver = CommonTools.params2Str(getAppVersion(ctx));
		version_code = CommonTools.params2Str(getAppVersionCode(ctx));
		apk_sign = CommonTools.params2Str(SignatureUtils.getAppSignMd5(ctx));
		mac = CommonTools.params2Str(DeviceIds.getMacAddress());
		imei = CommonTools.params2Str(DeviceIds.getDeviceId2(ctx));
		android_id = CommonTools.params2Str(DeviceIds.getAndroidId(ctx));
		brand = CommonTools.params2Str(getBrand(ctx));
		model = CommonTools.params2Str(getModel(ctx));
		pf_ver = CommonTools.params2Str(getPfVer(ctx));
		operators = CommonTools.params2Str(getOperatorCode(ctx));
		net = CommonTools.params2Str(getNetworkType(ctx));
		sdk_type = CommonTools.params2Str(readSdkType(ctx));
		ad_info = ad_ext = CommonTools.params2Str(readExtFile(ctx));

	}

	public static String getAccess_key() {
		return access_key;
	}

	public static String getAd_ext() {
		return ad_ext;
	}

	public static String getAd_info() {
		return ad_info;
	}

	public static String getAndroid_id() {
		return android_id;
	}

	public static String getApk_sign() {
		return apk_sign;
	}

	public static String getApp_id() {
		return app_id;
	}

	public static String getApp_ver() {
		return app_ver;
	}

	public static String getBrand() {
		return brand;
	}

	public static String getChannel_id() {
		return channel_id;
	}

	public static String getCur_buvid() {
		return cur_buvid;
	}

	public static String getCurrent_env() {
		return current_env;
	}

	public static String getDp() {
		return dp;
	}

	public static String getGame_id() {
		return game_id;
	}

	public static String getImei() {
		return imei;
	}

	public static void setInfo(UserInfoModel info){
		// A null info clears the session the same way clearUidAndAK does, so a failed or absent
		// login leaves empty strings and not stale credentials.
		if (info!=null){
			setUid(info.uid);
			setAccess_key(info.access_key);
		}else{
			setUid("");
			setAccess_key("");
		}
	}
	public static String getIs_root() {
		return is_root;
	}

	public static String getMac() {
		return mac;
	}

	public static String getModel() {
		return model;
	}

	public static String getNet() {
		return net;
	}

	public static String getOaid() {
		return oaid;
	}

	public static String getOld_buvid() {
		return old_buvid;
	}

	public static String getOperators() {
		return operators;
	}

	public static String getPf_ver() {
		return pf_ver;
	}

	public static String getPlatform() {
		return platform;
	}

	public static String getPlatform_type() {
		return platform_type;
	}

	public static String getSdk_log_type() {
		return sdk_log_type;
	}

	public static String getSdk_name() {
		return sdk_name;
	}

	public static String getSdk_type() {
		return sdk_type;
	}

	public static String getSdk_ver() {
		return sdk_ver;
	}

	public static String getServer_id() {
		return server_id;
	}

	public static String getSupport_abis() {
		return support_abis;
	}

	public static String getUdid() {
		return udid;
	}

	public static String getUid() {
		return uid;
	}

	public static String getVersion() {
		return version;
	}

	public static String getVersion_code() {
		return version_code;
	}

	public static void setAccess_key(String access_key) {
		UpDataModel.access_key = access_key;
	}

	public static void setAd_ext(String ad_ext) {
		UpDataModel.ad_ext = ad_ext;
	}

	public static void setAd_info(String ad_info) {
		UpDataModel.ad_info = ad_info;
	}

	public static void setAndroid_id(String android_id) {
		UpDataModel.android_id = android_id;
	}

	public static void setApk_sign(String apk_sign) {
		UpDataModel.apk_sign = apk_sign;
	}

	public static void setApp_id(String app_id) {
		UpDataModel.app_id = app_id;
	}

	public static void setApp_ver(String app_ver) {
		UpDataModel.app_ver = app_ver;
	}

	public static void setBrand(String brand) {
		UpDataModel.brand = brand;
	}

	public static void setChannel_id(String channel_id) {
		UpDataModel.channel_id = channel_id;
	}

	public static void setCur_buvid(String cur_buvid) {
		UpDataModel.cur_buvid = cur_buvid;
	}

	public static void setCurrent_env(String current_env) {
		UpDataModel.current_env = current_env;
	}

	public static void setDp(String dp) {
		UpDataModel.dp = dp;
	}

	public static void setGame_id(String game_id) {
		UpDataModel.game_id = game_id;
	}

	public static void setImei(String imei) {
		UpDataModel.imei = imei;
	}

	public static void setIs_root(String is_root) {
		UpDataModel.is_root = is_root;
	}

	public static void setMac(String mac) {
		UpDataModel.mac = mac;
	}

	public static void setMerchant_id(String merchant_id) {
		UpDataModel.merchant_id = merchant_id;
	}

	public static void setModel(String model) {
		UpDataModel.model = model;
	}

	public static void setNet(String net) {
		UpDataModel.net = net;
	}

	public static void setOaid(String oaid) {
		UpDataModel.oaid = oaid;
	}

	public static void setOld_buvid(String old_buvid) {
		UpDataModel.old_buvid = old_buvid;
	}

	public static void setOperators(String operators) {
		UpDataModel.operators = operators;
	}

	public static void setPf_ver(String pf_ver) {
		UpDataModel.pf_ver = pf_ver;
	}

	public static void setPlatform(String platform) {
		UpDataModel.platform = platform;
	}

	public static void setPlatform_type(String platform_type) {
		UpDataModel.platform_type = platform_type;
	}

	public static void setSdk_log_type(String sdk_log_type) {
		UpDataModel.sdk_log_type = sdk_log_type;
	}

	public static void setSdk_name(String sdk_name) {
		UpDataModel.sdk_name = sdk_name;
	}

	public static void setSdk_type(String sdk_type) {
		UpDataModel.sdk_type = sdk_type;
	}

	public static void setSdk_ver(String sdk_ver) {
		UpDataModel.sdk_ver = sdk_ver;
	}

	public static void setServer_id(String server_id) {
		UpDataModel.server_id = server_id;
	}

	public static void setSupport_abis(String support_abis) {
		UpDataModel.support_abis = support_abis;
	}

	public static void setUdid(String udid) {
		UpDataModel.udid = udid;
	}

	public static void setUid(String uid) {
		UpDataModel.uid = uid;
	}

	public static void setVersion(String version) {
		UpDataModel.version = version;
	}

	public static void setVersion_code(String version_code) {
		UpDataModel.version_code = version_code;
	}

	//SDK类型
	public static String readSdkType(Context ctx)
	{
		try
		{
			// Meta-data of type String is returned as is and Integer is converted with string
			// concatenation. Any other type, a missing key or an exception falls through to "1",
			// which is also the field default.
			Object value = CommonTools.readApplicationMeta(ctx, "ObraTix_Type");

			if(value != null)
			{
				if(value instanceof String)
				{
					return (String)value;
				}
				else if(value instanceof Integer)
				{
					return (value) + "";
				}
			}
		}
		catch(Throwable t)
		{
		}

		return "1";
	}

	///////////////安卓参数获取

	//返回屏幕分辨率，如：480*320
	public static String getScreenResolution(Context context) {
		String resolution = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			resolution = dm.widthPixels + "*" + dm.heightPixels;
		} catch (Throwable e) {

		}
		return resolution;
	}

	//ObraTix_PaidGame 付费游戏标识
	public static boolean readPaidGameFlag(Context ctx)
	{
		try
		{
			// Only a Boolean value counts. A String "true" or a number gives false. This catch
			// takes Exception, so an Error from the read is not swallowed here.
			Object value = CommonTools.readApplicationMeta(ctx, "ObraTix_PaidGame");

			if(value != null)
			{
				if(value instanceof Boolean)
				{
					return (Boolean)value;
				}

			}
		}
		catch (Exception e) {}

		return false;
	}


	/**
	 * 获取系统支持的cpu架构
	 */
	public static String getSupportedAbis() {
		String result = "unknown";
		try {
			final String[] supportedAbis;
			// From Lollipop the full SUPPORTED_ABIS list is used. Older releases offer only
			// CPU_ABI and CPU_ABI2, which may be empty and are filtered out below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				supportedAbis = Build.SUPPORTED_ABIS;
			} else {
				supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
			}
			StringBuilder allSupportedAbis = new StringBuilder();
			for (String supportedAbi : supportedAbis) {
				// Skips empty entries and the literal "unknown", so {"arm64-v8a", "armeabi-v7a"}
				// builds "arm64-v8a,armeabi-v7a," before the trailing comma is removed.
				if (!TextUtils.isEmpty(supportedAbi) && !TextUtils.equals(supportedAbi, "unknown")) {
					allSupportedAbis.append(supportedAbi);
					allSupportedAbis.append(',');
				}
			}
			// Removes the trailing comma. If no ABI passed the filter, the builder is empty,
			// deleteCharAt(-1) throws, and the catch leaves the result as "unknown".
			allSupportedAbis.deleteCharAt(allSupportedAbis.length() - 1);
			result = allSupportedAbis.toString();
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * 获取APP版本名称
	 */
	public static String getAppVersion(Context context) {
		String result = "";
		try {
			PackageManager manager = context.getPackageManager();
			String pn = context.getPackageName();
			PackageInfo info = manager.getPackageInfo(pn, 0);

			// versionName may be null in the manifest, in which case null is returned and not the
			// empty fallback.
			result = info.versionName;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 获取APP版本CODE
	 */
	public static String getAppVersionCode(Context context) {
		long result = 0;
		try {
			PackageManager manager = context.getPackageManager();
			String pn = context.getPackageName();
			PackageInfo info = manager.getPackageInfo(pn, 0);
			// The int versionCode widens into the long. If the lookup throws, the method returns
			// "0".
			result = info.versionCode;
		} catch (Throwable e) {
		}
		return "" + result;
	}

	/**
	 * 获取运营商
	 */
	public static String getOperatorCode(Context context) {
		String result = "5";
		try {
			DeviceInfo deviceInfo = new DeviceInfo(context);
			JSONObject jo = deviceInfo.getDeviceInfo();

			// A missing ProvidersName key throws inside the inner try and leaves "UNKNOWN". That
			// case skips the switch and returns "5", the same code as an unrecognised provider.
			String str = "UNKNOWN";
			try {
				str = jo.getString("ProvidersName");
			} catch (Throwable e) {
			}
			if (!str.equals("UNKNOWN")) {
				// Maps the provider name from DeviceInfo to codes "1", "2" and "3". Any other
				// name, including a misspelling, gets "5".
				switch (str) {
					case "CHINA_MOBILE":
						result = "1";
						break;
					case "CHINA_UNICOM":
						result = "2";
						break;
					case "CHINA_TELCOM":
						result = "3";
						break;
					default:
						result = "5";
						break;
				}
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context) {
		String result = "5";
		try {
			ConnectivityManager manager = (ConnectivityManager) context.
					getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			// No active network returns the default "5". A network that is neither connected nor
			// connecting also keeps "5", because the switch is skipped.
			if (info == null) {
				return result;
			}
			if (info.isConnectedOrConnecting()) {
				switch (info.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						// Every mobile subtype, listed or not, ends at "5", so mobile data of any
						// generation reports the same code.
						switch (info.getSubtype()) {
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_GPRS:
								//2g
								result = "5";
								break;
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_UMTS:
							default:
								result = "5";
								break;
						}
						break;
					// Wi-Fi is the only connection type that gives "4".
					case ConnectivityManager.TYPE_WIFI:
						result = "4";
						break;
					default:
						result = "5";
						break;
				}
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 获取品牌
	 */
	public static String getBrand(Context context) {
		String result = "";
		try {
			// Each of these getters builds its own DeviceInfo and reads one key. A missing key
			// makes getString throw, and the method returns an empty string.
			DeviceInfo deviceInfo = new DeviceInfo(context);
			JSONObject jo = deviceInfo.getDeviceInfo();
			result = jo.getString("brand");
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 获取型号
	 */
	public static String getModel(Context context) {
		String result = "";
		try {
			DeviceInfo deviceInfo = new DeviceInfo(context);
			JSONObject jo = deviceInfo.getDeviceInfo();
			result = jo.getString("model");
		} catch (Throwable e) {
		}
		return result;
	}


	/**
	 * 获取OS版本
	 */
	public static String getPfVer(Context ctx) {
		String result = "";
		try {
			DeviceInfo deviceInfo = new DeviceInfo(ctx);
			JSONObject jo = deviceInfo.getDeviceInfo();
			// The OS version comes from the DeviceInfo key "release", not from Build directly.
			result = jo.getString("release");
		} catch (Throwable e) {
		}
		return result;
	}


}
