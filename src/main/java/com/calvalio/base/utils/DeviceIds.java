/*
 * Static helpers that read device identifiers: the Android ID from system settings, a network
 * interface hardware address, the first non-loopback IPv4 address, and the telephony device ID.
 * Each one swallows every Throwable and returns a fixed fallback value ("" or "0") instead of
 * failing.
 */
package com.calvalio.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceIds {
    /**
     * Process-wide cache for getAndroidId; it is public and static, so any code can overwrite it.
     */
    public static String androidId;

    public static String getAndroidId(Context context) {
        // Only a non-empty cached value short-circuits, so an empty or null result is looked up
        // again on the next call.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        String deviceId = "";
        try {
            deviceId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Throwable ignored) {
        }

        androidId = deviceId;
        return deviceId;
    }

    public static String getMacAddress() {
        String macStr = "";
        try {
            StringBuilder buf = new StringBuilder();
            // Tries "eth1" first and falls back to "wlan0"; if neither interface exists the result
            // is "".
            NetworkInterface network = NetworkInterface.getByName("eth1");
            if (network == null) {
                network = NetworkInterface.getByName("wlan0");
            }
            if (network == null) {
                return "";
            }
            byte[] addr = network.getHardwareAddress();
            // A null hardware address throws here, and the catch leaves macStr as "".
            for (byte b : addr) {
                // %02X prints a negative byte as its unsigned value, so bytes 10 and -1 give
                // "0A:FF:" before the trailing colon is removed.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            macStr = buf.toString();
        } catch (Throwable ignored) {
        }
        return macStr;
    }


    public static String getLocalIp() {
        try {
            // Returns the first address met in enumeration order, so with several interfaces the
            // result depends on the order the platform reports.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            // "0" marks both "no IPv4 address found" and "lookup failed".
            return "0";
        } catch (Throwable exception) {
            return "0";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId2(Context context) {
        try {
            // Any failure, including a null manager or a refused call, returns "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Throwable ignored) {
            return "";
        }
    }
}
