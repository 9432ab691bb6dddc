package com.bh.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device, package and preference helpers of the union layer.
 */
public class SDKTools {
	private static final String PREFS_NAME = "union_sdk";

	/**
	 * The application meta-data value under key as text, or null when it is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null && metaData.containsKey(key)) {
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
			LogU.e("getMetaData failed: " + key);
		}
		return null;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The device id; where the phone id cannot be read (no permission, no telephony) the
	 * Android id stands for it. Never null.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String GetIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			LogU.e("GetIMEI: " + e.getMessage());
		}
		if (isNullOrEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * The current time in milliseconds, as text.
	 */
	public static String GetTime(Context context) {
		return String.valueOf(System.currentTimeMillis());
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The app's versionName, or "" when the package has none.
	 */
	public static String GetVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			LogU.e("GetVersionName failed");
		}
		return "";
	}

	/**
	 * True when the server version is newer than the local one, compared part by part as numbers
	 * ("1.2.10" is newer than "1.2.9"). Equal, empty or unreadable versions give false.
	 */
	public static boolean CompareVersion(String localVersion, String serverVersion) {
		if (isNullOrEmpty(localVersion) || isNullOrEmpty(serverVersion) || localVersion.equals(serverVersion)) {
			return false;
		}
		try {
			String[] local = localVersion.split("\\.");
			String[] server = serverVersion.split("\\.");
			int len = Math.max(local.length, server.length);
			for (int i = 0; i < len; i++) {
				long l = i < local.length ? Long.parseLong(local[i].trim()) : 0;
				long s = i < server.length ? Long.parseLong(server[i].trim()) : 0;
				if (s != l) {
					return s > l;
				}
			}
		} catch (NumberFormatException e) {
			LogU.e("CompareVersion: " + localVersion + " / " + serverVersion);
		}
		return false;
	}

	@SuppressLint("HardwareIds")
	public static String getMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo info = wm.getConnectionInfo();
				if (info != null) {
					mac = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			LogU.e("getMacAddress: " + e.getMessage());
		}
		return mac == null ? "" : mac;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * "wifi", "mobile", another connection's type name in lower case, or "none".
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return String.valueOf(info.getTypeName()).toLowerCase();
	}

	/**
	 * The battery level in percent, as text ("" when unknown).
	 */
	public static String getPhoneElectric(Context context) {
		BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		if (bm != null) {
			int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			if (level >= 0 && level != Integer.MIN_VALUE) {
				return String.valueOf(level);
			}
		}
		return "";
	}

	public static String getSharedPreferencesString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void putSharedPreferencesString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
