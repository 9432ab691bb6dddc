/*
 * Builds a device identifier from up to four hardware sources: the Wi-Fi MAC, a Bluetooth address
 * system property, an MMC serial from `DeviceSerialHelper`, and an id from `DeviceSerialProvider`.
 * `getDeviceId` joins them with '|' separators, runs the bytes through an XOR chain and
 * Base64-encodes the result. The lookups store their results in static caches, so once a cache
 * holds a non-null value, later calls return it without reading the hardware again. The Wi-Fi
 * lookups and cache getters are `static synchronized`, so they serialise on the class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;

public class DeviceIdUtil {


    public static String cachedWifiMac;
    public static String cachedMmcSerial;

    /**
     * Lookup tables for `isMacAllowed` and `isSerialAllowed`, which compare against each entry
     * ignoring case.
     */
    public static final String[] excludedMacs = new String[]{""};
    public static final String[] excludedSerials = new String[]{};

    /**
     * Returns false when `str` matches any entry ignoring case; a null `str` never matches,
     * because `equalsIgnoreCase(null)` is false.
     */
    public static boolean isMacAllowed(String str) {
        for (String entry : excludedMacs) {
            if (entry.equalsIgnoreCase(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSerialAllowed(String str) {
        for (String entry : excludedSerials) {
            if (entry.equalsIgnoreCase(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lookup order: the cache, then a system property, then `WifiManager` connection info, then
     * `getWlan0Mac` if that is empty. The property result is cached even when empty, so a call
     * with a null context fixes the value later calls return. On any exception, the currently
     * cached value is returned.
     */
    public static synchronized String getWifiMac(Context context) {
        String str2;
        String str3 = "wifi";
        try {
            if (cachedWifiMac != null) {
                str2 = cachedWifiMac;
            } else {
                cachedWifiMac = SystemInfoReader.getSystemProperty("wlan.lge.wifimac");
                if (cachedWifiMac.length() > 0) {
                    str2 = cachedWifiMac;
                } else if (context == null) {
                    str2 = cachedWifiMac;
                } else {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(str3);
                    if (wifiManager == null) {
                        str2 = cachedWifiMac;
                    } else {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo == null) {
                            str2 = cachedWifiMac;
                        } else {
                            cachedWifiMac = connectionInfo.getMacAddress();
                            if (TextUtils.isEmpty(cachedWifiMac) || "".equals(cachedWifiMac)) {
                                // `NetworkInterface.getHardwareAddress` needs API level 9, hence
                                // the guard.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    cachedWifiMac = getWlan0Mac();
                                }
                                str2 = cachedWifiMac;
                            } else {
                                str2 = cachedWifiMac;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            str2 = cachedWifiMac;

        }
        return str2;
    }

    /**
     * Differs from `getWifiMac` after the `WifiManager` step. It returns early at once if that
     * step gives a non-empty MAC. Otherwise it reads the sysfs address file of the interface named
     * by `wifi.interface` (defaulting to wlan0), and if that is empty it scans network interfaces
     * for one with that name.
     */
    @SuppressLint({"HardwareIds", "CatchAndPrintStackTrace"})
    public static synchronized String getWifiMacOrInterface(Context context) {
        String str;
        String str3 = "wifi";
        try {
            if (cachedWifiMac != null) {
                str = cachedWifiMac;
            } else {
                cachedWifiMac = SystemInfoReader.getSystemProperty("wlan.lge.wifimac");
                if (cachedWifiMac.length() > 0) {
                    str = cachedWifiMac;
                } else {
                    if (context != null) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(str3);
                        if (wifiManager != null) {
                            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            if (connectionInfo != null) {
                                cachedWifiMac = connectionInfo.getMacAddress();
                                if (!TextUtils.isEmpty(cachedWifiMac)) {
                                    return cachedWifiMac;
                                }
                            }
                        }
                    }
                    String systemProperty = SystemInfoReader.getSystemProperty("wifi.interface");
                    if (TextUtils.isEmpty(systemProperty)) {
                        systemProperty = "wlan0";
                    }
                    // Reads only the first line of the interface's sysfs address file.
                    cachedWifiMac = SystemInfoReader.readFirstLine(new File("/sys/class/net/" + systemProperty + "/address"));
                    if (TextUtils.isEmpty(cachedWifiMac)) {
                        try {
                            // The loop ends when interfaces run out or a matching interface has no
                            // hardware address. A match with an address is formatted into the
                            // cache, and scanning then continues.
                            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                            while (true) {
                                boolean hasMoreElements = networkInterfaces.hasMoreElements();

                                if (hasMoreElements) {
                                    NetworkInterface networkInterface = networkInterfaces.nextElement();


                                    if (networkInterface.getName().equalsIgnoreCase(systemProperty)) {
                                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                                        if (hardwareAddress != null) {
                                            StringBuilder stringBuilder = new StringBuilder();

                                            for (byte addressByte : hardwareAddress) {
                                                stringBuilder.append(String.format("", Byte.valueOf(addressByte)));
                                            }

                                            if (stringBuilder.length() > 0) {
                                                // Drops the final character of the formatted
                                                // address.
                                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                                            }

                                            cachedWifiMac = stringBuilder.toString();

                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                        } catch (SocketException e) {
                            // A `SocketException` only prints its stack trace; `cachedWifiMac`
                            // keeps the empty value read from sysfs.
                            e.printStackTrace();
                        }
                    }
                    str = cachedWifiMac;
                }
            }
        } catch (Exception e2) {
            str = cachedWifiMac;
        }
        return str;
    }

    /**
     * Fetches the MMC serial once and then serves it from the static cache; `DeviceSerialHelper`
     * also caches it.
     */
    public static synchronized String getCachedMmcSerial() {
        String str;
        synchronized (DeviceIdUtil.class) {
            if (cachedMmcSerial == null) {
                cachedMmcSerial = DeviceSerialHelper.getMmcSerial();
            }
            str = cachedMmcSerial;
        }
        return str;
    }

    /**
     * Accepts exactly 12 characters, with separators already stripped, that are not all the same
     * character. For example, "000000000000" fails and "a1b2c3d4e5f6" passes.
     */
    public static boolean isValidMacAddress(String str) {
        if (str == null || str.length() != 12) {
            return false;
        }
        char charAt = str.charAt(0);
        for (int i = 1; i < str.length(); i++) {
            if (charAt != str.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-empty formatted address of an interface named wlan0, skipping null or
     * empty addresses. If none is found or an exception occurs, it returns the text "can't get
     * wifimac", which `getWifiMac` then caches as non-empty.
     */
    @TargetApi(9)
    public static String getWlan0Mac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null || hardwareAddress.length == 0) {
                        continue;

                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        stringBuilder.append(String.format("", new Object[]{Byte.valueOf(b)}));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                    }
                    String stringBuilder2 = stringBuilder.toString();
                    if (!TextUtils.isEmpty(stringBuilder2)) {
                        return stringBuilder2;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "can't get wifimac";

    }

    /**
     * Same caching pattern as `getCachedMmcSerial`, backed by `DeviceSerialProvider`.
     */
    public static synchronized String getCachedUniqueId() {
        String str;
        synchronized (DeviceIdUtil.class) {
            if (cachedUniqueId == null) {
                cachedUniqueId = DeviceSerialProvider.getSerial();
            }
            str = cachedUniqueId;
        }
        return str;
    }

    public static String cachedUniqueId;

    public static String getDeviceId(Context context) {
        StringBuffer buffer = new StringBuffer();
        //getWifiMac(context)--->wifi信息
        //获取wifi地址--删除--- -->小写
        //判断格式对不对
        String getWifiMac = DeviceIdUtil.getWifiMac(context);
        // Each source that is missing or fails `isValidMacAddress` leaves its slot empty, but the
        // '|' separators are still appended, so the slot positions stay fixed.
        if (getWifiMac != null) {
            getWifiMac = getWifiMac.replaceAll("", "").toLowerCase();
            if (isValidMacAddress(getWifiMac)) {
                buffer.append(getWifiMac);
            }
        }
        //追加|
        buffer.append('|');

        // The Bluetooth address comes from a system property and is normalised and validated in
        // the same way as the Wi-Fi MAC.
        getWifiMac = SystemInfoReader.getSystemProperty("persist.service.bdroid.bdaddr");
        if (getWifiMac.length() > 0) {
            getWifiMac = getWifiMac.replaceAll("", "").toLowerCase();
            if (isValidMacAddress(getWifiMac)) {
                buffer.append(getWifiMac);
            }
        }
        //追加|
        buffer.append('|');
        // This local variable shadows the static field of the same name, so the assignments below
        // do not change the static cache.
        String cachedMmcSerial = DeviceIdUtil.getCachedMmcSerial();
        if (cachedMmcSerial != null) {
            buffer.append(cachedMmcSerial.toLowerCase());
        }
        //追加|
        buffer.append('|');
        String cachedUniqueId = DeviceIdUtil.getCachedUniqueId();
        if (cachedUniqueId != null) {
            buffer.append(cachedUniqueId.toLowerCase());
        }
        // The three separators make the buffer at least 3 characters, so this branch is taken only
        // when all four parts are empty; it returns the bare separators without encoding.
        if (buffer.length() < 4) {
            return buffer.toString();
        }
        //逐字节异或链式处理后Base64编码

        cachedUniqueId = buffer.toString();
        byte[] bytes = cachedUniqueId.getBytes(Charset.defaultCharset());
        // The first byte is XORed with the low 8 bits of the byte length, then each byte is XORed
        // with the already transformed byte before it. For example, with bytes 0x61 0x62 and
        // length 2: 0x61^0x02=0x63, then 0x63^0x62=0x01.
        bytes[0] = (byte) (bytes[0] ^ (bytes.length & 0xff));
        for (int i = 1; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i - 1] ^ bytes[i]);
            bytes[i] = (byte) (bytes[i] & 0xff);
        }
        try {
            // Flag 0 is `Base64.DEFAULT`, which wraps long output into lines and ends it with a
            // newline.
            cachedMmcSerial = new String(Base64.encode(bytes, 0), Charset.defaultCharset());
        } catch (Exception e) {
            // If encoding throws, the method returns the plain joined string.
            cachedMmcSerial = cachedUniqueId;
        }
        return cachedMmcSerial;
    }

}
