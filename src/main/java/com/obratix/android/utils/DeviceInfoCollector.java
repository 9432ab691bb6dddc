/*
 * Gathers build, telephony and display facts about the device into a JSONObject. The context
 * supplied to the constructor provides the TelephonyManager and the display metrics. Any exception
 * stops collection, and whatever fields were put before it are returned.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

public class DeviceInfoCollector {
	
	public Context context = null; 
	public DeviceInfoCollector(Context cx){
		this.context = cx;
	}

	/**
	 * If the JSONObject was never created, the result is null. Otherwise a throw mid-way returns a
	 * partly filled object, because the catch swallows the error.
	 */
	public JSONObject collectDeviceInfo() {
		TelephonyManager tm = null;
		JSONObject deviceInfo = null;
		try {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			deviceInfo = new JSONObject();
			deviceInfo.put("brand",Build.BRAND);
			deviceInfo.put("model",Build.MODEL);
			deviceInfo.put("sdk",Build.VERSION.SDK_INT);
			deviceInfo.put("release",Build.VERSION.RELEASE);
			deviceInfo.put("SoftwareVersion", nullToEmpty(tm.getDeviceSoftwareVersion()));
			deviceInfo.put("Line1Number", nullToEmpty(tm.getLine1Number()));
			deviceInfo.put("NetworkCountryIso",tm.getNetworkCountryIso());
			deviceInfo.put("NetworkOperator",tm.getNetworkOperator());
			// The operator name is URL-encoded as UTF-8 before it is stored, while SimOperatorName
			// is stored as it is.
			deviceInfo.put("NetworkOperatorName", URLEncoder.encode(tm.getNetworkOperatorName(),"UTF-8"));
			deviceInfo.put("NetworkType",String.valueOf(tm.getNetworkType()));
			deviceInfo.put("PhoneType",String.valueOf(tm.getPhoneType()));
			deviceInfo.put("SimCountryIso",tm.getSimCountryIso());
			deviceInfo.put("SimOperator",tm.getSimOperator());
			deviceInfo.put("SimOperatorName",tm.getSimOperatorName());
			deviceInfo.put("SimSerialNumber", nullToEmpty(tm.getSimSerialNumber()));
			deviceInfo.put("SimState",tm.getSimState()+"");
			deviceInfo.put("imsi", nullToEmpty(tm.getSubscriberId()));
            deviceInfo.put("imei", nullToEmpty(tm.getDeviceId()));
			String ProvidersName = null;
			{
				// ProvidersName is "UNKNOW" only when the subscriber id is empty. A non-empty id
				// that matches none of the prefixes leaves it null.
				boolean isCanGetSubscriberId = TextUtils.isEmpty(tm.getSubscriberId());
				if (!isCanGetSubscriberId) {
					if (tm.getSubscriberId().startsWith("46000") || tm.getSubscriberId().startsWith("46002")) {
						// 中国移动
						ProvidersName = "CHINA_MOBILE";
					} else if (tm.getSubscriberId().startsWith("46001")) {
						// 中国联通
						ProvidersName = "CHINA_UNICOM";
					} else if (tm.getSubscriberId().startsWith("46003")) {
						// 中国电信
						ProvidersName = "CHINA_TELCOM";
					}
				} else {
					ProvidersName = "UNKNOW";
				}
			}

			deviceInfo.put("ProvidersName ",ProvidersName);
			deviceInfo.put("VoiceMailNumber", nullToEmpty(tm.getVoiceMailNumber()));

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if (dm != null) {
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;
				// The smaller pixel dimension is written first, so the value does not depend on
				// orientation. For example, 1080x1920 at 480 dpi gives "1080*1920*480".
				deviceInfo.put("Display",Math.min(widthPixels, heightPixels) + "*" + Math.max(widthPixels, heightPixels) + "*" + dm.densityDpi);
			}

		} catch (Throwable t) {
		}
		return deviceInfo;
	}

	public final String nullToEmpty(String v) {
		return v == null ? "" : v;
	}
}
