/*
 * Finds the device's Wi-Fi MAC address by trying several sources in order and remembers the answer
 * in the static cachedMac, which later calls return directly. blockedMacs and allowedMacs are
 * fixed lists, matched case-insensitively by the two check methods that BuvidManager.buildBuvid
 * uses.
 */
package com.obratix.android.buvid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obratix.android.utils.SystemReader;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取Wifi Mac
 */
public class WifiMacUtils {
    /**
     * Shared across calls and guarded by the class lock of the synchronized getMacAddress; any
     * non-null value, even an empty string, ends the lookup on later calls.
     */
    public static String cachedMac;

    public final static String[] blockedMacs = {
        "00:90:4C:11:22:33",
    };

    public final static String[] allowedMacs = {};

    /**
     * 根据系统条件返回 mac 值
     * @param context 系统消息
     * @return mac 地址
     */
    @SuppressLint({"HardwareIds", "CatchAndPrintStackTrace"})
    public static synchronized String getMacAddress(Context context) {
        String macAddress;

        try {
            // 1.检查本地缓存
            if (cachedMac != null) {
                macAddress = cachedMac;
            } else {
                // 2. 通过系统属性读取 wifi mac
                cachedMac = SystemReader.getSystemProperty("wlan.lge.wifimac");
                // The property result is stored in cachedMac before it is checked, so an empty
                // value is overwritten by the later steps.
                if (cachedMac.length() > 0) {
                    macAddress = cachedMac;
                } else {
                    // 3.通过 WifiManager 类直接读取
                    if (context != null) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo != null) {
                                cachedMac = wifiInfo.getMacAddress();
                                // Any non-null value other than this exact one is returned at
                                // once. Null and this value fall through to the file and
                                // interface lookups.
                                if (cachedMac != null && !"02:00:00:00:00:00".equals(cachedMac)) {
                                    return cachedMac;
                                }
                            }
                        }
                    }

                    // 4. 读取 wifi 网卡名
                    String iface = SystemReader.getSystemProperty("wifi.interface");
                    if (TextUtils.isEmpty(iface)) {
                        // Default interface name when the property is missing or empty.
                        iface = "wlan0";
                    }

                    // 5.通过文件读取 mac 地址
                    cachedMac = SystemReader.readFirstLine(new File("/sys/class/net/" + iface + "/address"));
                    if (TextUtils.isEmpty(cachedMac)) {
                        // 6.通过网卡操作读取
                        try {
                            Enumeration<NetworkInterface> localEnum = NetworkInterface.getNetworkInterfaces();
                            while (localEnum.hasMoreElements()) {
                                NetworkInterface localNI = localEnum.nextElement();
                                // The loop has no break after a match, so if several interfaces
                                // match, the last one wins. A null hardware address stops the
                                // search and leaves cachedMac as the file step left it.
                                if (localNI.getName().equalsIgnoreCase(iface)) {
                                    byte[] macArray = localNI.getHardwareAddress();
                                    if (macArray == null) {
                                        break;
                                    }

                                    StringBuilder macAddrApnd = new StringBuilder();
                                    for (byte currByte : macArray) {
                                        // %02X on a byte prints it unsigned as two upper-case hex
                                        // digits, so -1 becomes "FF". Bytes {0x0A, 0x1B} build
                                        // "0A:1B:", and the trailing colon is removed below to
                                        // give "0A:1B".
                                        macAddrApnd.append(String.format("%02X:", currByte));
                                    }
                                    if (macAddrApnd.length() > 0) {
                                        macAddrApnd.deleteCharAt(macAddrApnd.length() - 1);
                                    }

                                    cachedMac = macAddrApnd.toString();
                                }
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }
                    }
                    macAddress = cachedMac;
                }
            }
        } catch (Exception e) {
            // On any exception the method returns whatever cachedMac held at that point, possibly
            // null or a value from an earlier step.
            macAddress = cachedMac;
        }

        return macAddress;
    }

    /**
     * 根据黑名单检查 mac 的有效性
     * @param mac mac 地址
     * @return 是否不在黑名单中
     */
    public static boolean isNotBlockedMac(final String mac) {
        // A null mac matches nothing and counts as not blocked.
        for (final String blocked : blockedMacs) {
            if (blocked.equalsIgnoreCase(mac))
                return false;
        }
        return true;
    }

    /**
     * 检查值是否不在该列表中
     * @param mac mac 地址
     * @return 是否不在列表中
     */
    public static boolean isNotInAllowedMacs(final String mac) {
        // allowedMacs is empty, so this returns true for every input.
        for (final String allowed : allowedMacs) {
            if (allowed.equalsIgnoreCase(mac))
                return false;
        }
        return true;
    }
}
