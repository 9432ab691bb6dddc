/*
 * Gathers build, telephony, carrier and screen facts into one JSONObject for the context given at
 * construction. Every put sits inside one outer try, so a failure at any step keeps the keys added
 * so far and silently skips the rest. The result is null only when the failure happens before the
 * object is created.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Used for the telephony service and display metrics; the class never clears or replaces it.
     */
    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }
    
    public JSONObject getDeviceInfo() {
    	// Stays null if getSystemService throws before the object exists.
    	JSONObject deviceInfo = null;
        try {
        	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceInfo = new JSONObject();

            deviceInfo.put("brand", Build.BRAND);//手机品牌

            deviceInfo.put("model", Build.MODEL);

            deviceInfo.put("sdk", Build.VERSION.SDK_INT);

            deviceInfo.put("release", Build.VERSION.RELEASE);

            // The telephony keys are skipped when the service is unavailable. Inside this block, a
            // null operator name makes URLEncoder.encode throw, which jumps to the outer catch and
            // drops every key after it, including Display.
            if(telephonyManager !=null){
                //移动运营商国家编号
            	deviceInfo.put("NetworkCountryIso",telephonyManager.getNetworkCountryIso());

                //移动运营商编号
            	deviceInfo.put("NetworkOperator",telephonyManager.getNetworkOperator());

                //移动运营商名称
            	deviceInfo.put("NetworkOperatorName",URLEncoder.encode(telephonyManager.getNetworkOperatorName(),"UTF-8"));

                //网络类型
            	deviceInfo.put("NetworkType",String.valueOf(telephonyManager.getNetworkType()));

                //手机类型
            	deviceInfo.put("PhoneType",String.valueOf(telephonyManager.getPhoneType()));

                //当前使用的卡的国家编号
            	deviceInfo.put("SimCountryIso",telephonyManager.getSimCountryIso());

                //手机卡的运行商编号
            	deviceInfo.put("SimOperator",telephonyManager.getSimOperator());

                //运营商名称
            	deviceInfo.put("SimOperatorName",telephonyManager.getSimOperatorName());

                //SIM卡状态
            	deviceInfo.put("SimState",""+telephonyManager.getSimState());
            }

            // Has its own try, so a null manager or a refused subscriber ID lookup only omits
            // ProvidersName.
            String providerName = null;
            try {
                String imsi = telephonyManager.getSubscriberId();
                // A non-empty ID that matches none of the fixed prefixes leaves providerName null.
                // Putting null into an Android JSONObject removes the key, so ProvidersName is
                // then absent.
                if (!TextUtils.isEmpty(imsi)) {
                    if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                        providerName = "CHINA_MOBILE";
                    } else if (imsi.startsWith("46001")) {
                        providerName = "CHINA_UNICOM";
                    } else if (imsi.startsWith("46003")) {
                        providerName = "CHINA_TELCOM";
                    }
                } else {
                    // An empty or null subscriber ID gives the "UNKNOW" label.
                    providerName = "UNKNOW";
                }
                //SIM卡运营商名称
                deviceInfo.put("ProvidersName",providerName);
            } catch (Throwable ignored) {
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                int wPixels, hPixels;
                wPixels = dm.widthPixels;
                hPixels = dm.heightPixels;
                // Orders the sides as short*long so the value does not depend on rotation: 1920 x
                // 1080 at 480 dpi gives "1080*1920*480".
                int wDpi = Math.min(wPixels, hPixels);
                int hDpi = Math.max(wPixels, hPixels);
                //手机分辨率/密度
                deviceInfo.put("Display",wDpi + "*" + hDpi + "*" + dm.densityDpi);
            }
        } catch (Throwable ignored) {
        }
        return deviceInfo;
    }
}
