/*
 * Builds an identifier string for the device from four sources: a wifi MAC address, the
 * persist.service.bdroid.bdaddr system property, the EMMC CID from EmmcInfo and the serial from
 * DeviceSerial. buildDeviceFingerprint calls the cached getters, so each source is read at most
 * once per process once it yields a non-null value. The getters cache through public static fields
 * and are synchronized on the class. getAppId separately reads the application's meta-data.
 */
package com.obratix.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;

@SuppressLint("DefaultLocale")
public class AppUtils {

    /**
     * Caches shared by the synchronized getters. A null value means the source has not yet
     * returned anything, so the next call reads it again.
     */
    public static String wifiMac = null;
    public static String cachedDeviceId = null;
    public static String cachedUniqueId = null;

    /**
     * The first non-null CID is kept. If EmmcInfo returns null, every later call asks it again.
     */
    public static synchronized String getCachedDeviceId() {
        if (cachedDeviceId == null) {
            cachedDeviceId = EmmcInfo.getEmmcCid();
        }
        return cachedDeviceId;
    }

    /**
     * Tries each source in turn: the cached value, the wlan.lge.wifimac property, WifiManager's
     * connection info, then the wlan0 interface. Any non-null result, even an empty one or
     * getWlan0Mac's fallback text, is cached and returned by later calls. An exception ends the
     * search and returns whatever wifiMac holds at that point.
     */
    public static synchronized String readWifiMac(Context mContext) {
        try {
            if (wifiMac != null) {
                return wifiMac;
            }
            wifiMac = SystemReader.getSystemProperty("wlan.lge.wifimac");
            if (wifiMac.length() > 0) {
                return wifiMac;
            }
            if (mContext == null) {
                return wifiMac;
            }
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return wifiMac;
            }
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return wifiMac;
            }
            wifiMac = info.getMacAddress();
            if (!TextUtils.isEmpty(wifiMac) && !"".equals(wifiMac)) {
                return wifiMac;
            }
            // NetworkInterface.getHardwareAddress needs API level 9, which is why getWlan0Mac
            // carries @TargetApi.
            if (Build.VERSION.SDK_INT >= 9) {
                wifiMac = getWlan0Mac();
            }

        } catch (Exception localIOException) {

        }

        return wifiMac;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getWlan0Mac() {
        try {
            // Interfaces named wlan0 that have no hardware address are skipped. If none yields an
            // address, the fixed fallback text is returned instead of null.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder result = new StringBuilder();
                    // Each byte becomes two upper-case hex digits plus a colon, and the trailing
                    // colon is then removed. For example, bytes 0x0A, 0xFF become "0A:FF", since
                    // %X formats a negative Byte as unsigned.
                    for (byte b : macBytes) {
                        result.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (result.length() > 0) {
                        result.deleteCharAt(result.length() - 1);
                    }
                    String str = result.toString();
                    if (!TextUtils.isEmpty(str)) {
                        return str;
                    }
                }
            }

        } catch (Exception localException) {

        }

        return "can't get wifimac";
    }

    public static synchronized String getCachedUniqueId() {
        if (cachedUniqueId == null) {
            cachedUniqueId = DeviceSerial.getSerial();
        }
        return cachedUniqueId;
    }

    /**
     * Accepts exactly 12 characters that are not all the same character. For example,
     * "001122334455" passes, while "000000000000" and "0011" fail.
     */
    public static boolean isValidMac(String mac) {
        if (mac == null || mac.length() != 12) {
            return false;
        }
        char ch = mac.charAt(0);
        for (int i = 1; i < mac.length(); i++) {
            if (ch != mac.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the four values with '|', lower-casing each one. A MAC is added only when it passes
     * isValidMac after its colons are removed.
     */
    public static String buildDeviceFingerprint(Context context) {
        StringBuffer sb = new StringBuffer();
        String wifiMacStr = readWifiMac(context);
        if (wifiMacStr != null) {
            wifiMacStr = wifiMacStr.replaceAll(":", "").toLowerCase();
            if (isValidMac(wifiMacStr)) {
                sb.append(wifiMacStr);
            }
        }
        sb.append('|');
        wifiMacStr = SystemReader.getSystemProperty("persist.service.bdroid.bdaddr");
        if (wifiMacStr.length() > 0) {
            wifiMacStr = wifiMacStr.replaceAll(":", "").toLowerCase();
            if (isValidMac(wifiMacStr)) {
                sb.append(wifiMacStr);
            }
        }
        sb.append('|');
        wifiMacStr = getCachedDeviceId();
        if (wifiMacStr != null) {
            sb.append(wifiMacStr.toLowerCase());
        }
        sb.append('|');
        wifiMacStr = getCachedUniqueId();
        if (wifiMacStr != null) {
            sb.append(wifiMacStr.toLowerCase());
        }
        // The three separators are always appended, so a length below 4 means every field was
        // empty. In that case the plain "|||" is returned unencoded.
        if (sb.length() < 4) {
            return sb.toString();
        }

        // chain-XOR the bytes before Base64 encoding
        byte[] deviceInfoBytes = sb.toString().getBytes(Charset.defaultCharset());
        // Chain XOR: the first byte is XORed with the length, and each later byte with the already
        // changed byte before it. For example, "a|||" gives 0x61^4=0x65, then 0x65^0x7C=0x19, then
        // 0x65, then 0x19.
        deviceInfoBytes[0] = ((byte)(deviceInfoBytes[0] ^ (deviceInfoBytes.length & 0xFF)));
        for (int k = 1; k < deviceInfoBytes.length; k++) {
            deviceInfoBytes[k] = ((byte)((deviceInfoBytes[(k - 1)] ^ deviceInfoBytes[k]) & 0xFF));
        }
        try {
            // Android's Base64.DEFAULT wraps long output and ends it with a newline, so callers
            // get that newline too.
            return new String(Base64.encode(deviceInfoBytes, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception er) {
            return sb.toString();
        }
    }


    /**
     * The app's id as the SDK reports it: the ObraTix_AppId meta-data when set, else the package
     * name.
     */
    public static String getAppId(Activity activity) {
        try {
            android.os.Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("ObraTix_AppId") != null) {
                return String.valueOf(meta.get("ObraTix_AppId"));
            }
        } catch (Throwable ignored) {
        }
        // Any failure while reading the meta-data, or a missing ObraTix_AppId key, falls back to
        // the package name.
        return activity.getPackageName();
    }
}
