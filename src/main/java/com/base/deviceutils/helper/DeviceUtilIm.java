/*
 * Reads one device or app value per getter, most of them fresh on every call, from Build
 * constants, system settings, system services, package info, files and helper utilities, and turns
 * it into text. Each String getter runs its read inside a catch of Throwable, so no getter throws;
 * getFts and isFirst fall back to 0 and false instead. Private helpers hold the shared reads: pkg
 * for package info, memInfo for RAM, tm and operator for telephony, cpuField for lookups in the
 * cpuinfo text and screenInch for the diagonal. guid is the one helper here that stores a value,
 * through SPUtils.
 */
package com.base.deviceutils.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.utils.ApkSignatureUtil;
import com.base.deviceutils.utils.BidUtils;
import com.base.deviceutils.utils.Bridge;
import com.base.deviceutils.utils.DeviceWifiUtils;
import com.base.deviceutils.utils.Hook;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.Va;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Reads the device values the device-info keys stand for. Each getter answers "" when the value
 * cannot be read (missing permission, no such hardware); values the device does not expose to
 * apps (IMEI, camera and battery details) are "" too.
 */
public class DeviceUtilIm {
    /**
     * Application context when one exists, so this reader does not keep the caller's activity
     * alive.
     */
    private final Context context;

    public DeviceUtilIm(Context context) {
        // Falls back to the given context when getApplicationContext returns null; a null context
        // throws here.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getAndroId() {
        try {
            String v = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * First install time in ms since the epoch, as decimal text; if pkg throws, the catch returns
     * "".
     */
    public String getAppIT() {
        try {
            String v = String.valueOf(pkg().firstInstallTime);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The label is resolved through the package manager, so a string-resource label comes back in
     * the current locale.
     */
    public String getAppName() {
        try {
            String v = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAppPN() {
        try {
            String v = context.getPackageName();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAppVc() {
        try {
            String v = String.valueOf(pkg().versionCode);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAppVn() {
        try {
            String v = pkg().versionName;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Free bytes on the data partition as StatFs reports them; getTotalStorage gives that
     * partition's total size.
     */
    public String getAvailableSM() {
        try {
            String v = String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Free RAM in bytes; if the service is missing, memInfo throws and this catch returns "".
     */
    public String getAvailableSystem() {
        try {
            String v = String.valueOf(memInfo().availMem);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAxposed() {
        try {
            String v = Hook.checkPackage(context).either() ? "1" : "0";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBand() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBatteryHealt() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBatteryLevel() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBatteryTemp() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Passes getDeviceId (always "" here), BaseDevice.oaid as it is at call time, and getAndroId
     * to BidUtils, so the result depends on what oaid holds when this runs.
     */
    public String getBid() {
        try {
            String v = BidUtils.getInstance().getBid(getDeviceId(), BaseDevice.oaid, getAndroId());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBoard() {
        try {
            String v = Build.BOARD;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Estimated boot moment in wall-clock ms, found by subtracting the time since boot from the
     * current time. E.g. now 10,000,000 and elapsedRealtime 3,600,000 give "6400000". Changing the
     * system clock shifts the result, because elapsedRealtime does not follow that clock.
     */
    public String getBoot() {
        try {
            String v = String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBrand() {
        try {
            String v = Build.BRAND;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * A missing setting gives the default 0 instead of an exception; the stored value is usually
     * in 0..255.
     */
    public String getBrightness() {
        try {
            String v = String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * "cpuVendor" is the one key renamed, to the cpuinfo field vendor_id; any other key is looked
     * up as given, ignoring case.
     */
    public String getBsCPUInfo(String key) {
        try {
            return cpuField("cpuVendor".equals(key) ? "vendor_id" : key);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * "1" when the build fingerprint contains "generic" or "robolectric" (a case-sensitive
     * substring test); a null fingerprint gives "0".
     */
    public String getBsEmu() {
        try {
            String v = (Build.FINGERPRINT != null && (Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("robolectric"))) ? "1" : "0";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBuildIt() {
        try {
            String v = Build.VERSION.INCREMENTAL;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getBuildTime() {
        try {
            String v = String.valueOf(Build.TIME);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The value of the cpuinfo "Hardware" line, e.g. "Hardware : X9" gives "X9"; "" when there is
     * no such line.
     */
    public String getCPUInfo() {
        try {
            String v = cpuField("Hardware");
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Joins the supported ABIs in the platform's order of preference, e.g.
     * "arm64-v8a,armeabi-v7a".
     */
    public String getCPU_ABIS() {
        try {
            String v = TextUtils.join(",", Build.SUPPORTED_ABIS);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCamLight() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Only "1" or "0": it tests whether any camera feature exists and does not count cameras.
     */
    public String getCamcnt() {
        try {
            String v = String.valueOf(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? 1 : 0);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCampa() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCampx() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCamzoom() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCellId() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Reads the manifest meta-data entry "channel"; a numeric value such as 100 comes back as
     * "100", and a missing entry as "".
     */
    public String getChannelName() {
        try {
            String v = meta("channel");
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getCodeName() {
        try {
            String v = Build.VERSION.CODENAME;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Processors available to the VM right now, which can be fewer than the physical cores when
     * some are offline.
     */
    public String getCpuCount() {
        try {
            String v = String.valueOf(Runtime.getRuntime().availableProcessors());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The text Bridge.read gives for cpu0's maximum-frequency path; a null read becomes "".
     */
    public String getCpuFreq() {
        try {
            String v = Bridge.read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * densityDpi as text, e.g. "480" on an xxhdpi screen.
     */
    public String getDensityInfo() {
        try {
            String v = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDevice() {
        try {
            String v = Build.DEVICE;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDeviceId() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDisplayName() {
        try {
            String v = Build.DISPLAY;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getFinger() {
        try {
            String v = Build.FINGERPRINT;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Same first install time as getAppIT, but as a number, with 0 instead of "" on failure.
     */
    public long getFts() {
        try {
            return pkg().firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    public String getGadid() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The id from guid() stays the same across calls while the cached "device_guid" entry remains.
     */
    public String getGuid() {
        try {
            String v = guid();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getHard() {
        try {
            String v = Build.HARDWARE;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getHost() {
        try {
            String v = Build.HOST;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Component name of the default keyboard in "package/class" form; "" when unset.
     */
    public String getInput() {
        try {
            String v = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Only these two su paths are checked; "1" if either file exists and the app can see it.
     */
    public String getIsRoot() {
        try {
            String v = (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) ? "1" : "0";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * On Android, os.version holds the kernel release string.
     */
    public String getKernelVersion() {
        try {
            String v = System.getProperty("os.version");
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Language code of the default locale, e.g. "en"; it follows locale changes made while the app
     * runs.
     */
    public String getLang() {
        try {
            String v = Locale.getDefault().getLanguage();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getLocalIp() {
        try {
            String v = localIp();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getLocation() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getManufacturer() {
        try {
            String v = Build.MANUFACTURER;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getMaps() {
        try {
            String v = Hook.checkMaps().either() ? "1" : "0";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * MCC is the first three characters of the SIM operator code: "46001" gives "460"; a code
     * shorter than three characters gives "".
     */
    public String getMcc() {
        try {
            String v = operator().length() >= 3 ? operator().substring(0, 3) : "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * MNC is everything after the first three characters: "46001" gives "01" and "310260" gives
     * "260"; a three-character code gives "".
     */
    public String getMnc() {
        try {
            String v = operator().length() > 3 ? operator().substring(3) : "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getModle() {
        try {
            String v = Build.MODEL;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * One of "none", "wifi" or "mobile"; any connected type other than Wi-Fi is reported as
     * "mobile".
     */
    public String getNetworkType() {
        try {
            String v = networkType();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Read from the static BaseDevice.oaid at call time; "" while that field is null.
     */
    public String getOaid() {
        try {
            String v = BaseDevice.oaid;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getOs() {
        try {
            String v = "android";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getOsApi() {
        try {
            String v = String.valueOf(Build.VERSION.SDK_INT);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getOsVer() {
        try {
            String v = Build.VERSION.RELEASE;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getProduct() {
        try {
            String v = Build.PRODUCT;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Baseband version; a null answer, as on devices without a radio, becomes "".
     */
    public String getRadio() {
        try {
            String v = Build.getRadioVersion();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Width and height in pixels joined by "*", e.g. "1080*2340"; both follow the current
     * orientation, so a landscape read gives "2340*1080".
     */
    public String getScreenDensityInfo() {
        try {
            String v = context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels;
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getScreenPhysicSize() {
        try {
            String v = screenInch();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Total bytes of the primary external storage volume, not its free space.
     */
    public String getSdMemory() {
        try {
            String v = String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Sensor names joined by commas, in the order the SensorManager lists them.
     */
    public String getSensors() {
        try {
            String v = sensors();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getSerial() {
        try {
            String v = "";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getSigndn() {
        try {
            String v = ApkSignatureUtil.getSign(context);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * SIM country as a lowercase ISO code such as "us"; "" when there is no telephony service.
     */
    public String getSimCountryIso() {
        try {
            String v = tm() == null ? "" : tm().getSimCountryIso();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getSimOperator() {
        try {
            String v = tm() == null ? "" : tm().getSimOperatorName();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The numeric SIM state as text, e.g. "5" for SIM_STATE_READY or "1" for SIM_STATE_ABSENT.
     */
    public String getSimState() {
        try {
            String v = tm() == null ? "" : String.valueOf(tm().getSimState());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getSysTime() {
        try {
            String v = String.valueOf(System.currentTimeMillis());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getTimeZone() {
        try {
            String v = TimeZone.getDefault().getID();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Total RAM in bytes, read through the same MemoryInfo as getAvailableSystem.
     */
    public String getTotalMemory() {
        try {
            String v = String.valueOf(memInfo().totalMem);
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getTotalStorage() {
        try {
            String v = String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getUid() {
        try {
            String v = Va.uid();
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * http.agent holds the VM's default HTTP user agent string.
     */
    public String getUserAgent() {
        try {
            String v = System.getProperty("http.agent");
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Asks DeviceWifiUtils for the "mac" entry; a null answer becomes "".
     */
    public String getWifiMac() {
        try {
            String v = DeviceWifiUtils.getWifiInfo(context, "mac");
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getfile() {
        try {
            String v = new File("/system/app").exists() ? "1" : "0";
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The VIRTUAL entry of the map returned by Va.checkVirtual, as text. String.valueOf runs
     * before the null check, so an absent entry yields the text "null".
     */
    public String getvirtual() {
        try {
            String v = String.valueOf(Va.checkVirtual(context).get(Va.VIRTUAL));
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Same lookup with VIRTUAL_PROC; Va.checkVirtual runs again here, so its result is not shared
     * with getvirtual.
     */
    public String getvirtualProc() {
        try {
            String v = String.valueOf(Va.checkVirtual(context).get(Va.VIRTUAL_PROC));
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Global ADB_ENABLED setting: "1" when on, "0" when off or missing.
     */
    public String isEnableADB() {
        try {
            String v = String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
            return v == null ? "" : v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * True when the first-install time equals the last-update time, so the app has not been
     * updated since it was installed; pkg is read twice and any failure gives false.
     */
    public boolean isFirst() {
        try {
            return pkg().firstInstallTime == pkg().lastUpdateTime;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Flags 0 ask for no optional sections, which is enough for version and install times;
     * NameNotFoundException is left to each caller's catch.
     */
    private PackageInfo pkg() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The ActivityManager fills in the MemoryInfo it is given; a null service makes getMemoryInfo
     * throw, which the callers catch.
     */
    private ActivityManager.MemoryInfo memInfo() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * Null where the telephony service is unavailable, so every caller checks before use.
     */
    private TelephonyManager tm() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The numeric SIM operator code (MCC followed by MNC), never null: "" when telephony or the
     * code is missing.
     */
    private String operator() {
        String op = tm() == null ? null : tm().getSimOperator();
        return op == null ? "" : op;
    }

    /**
     * Scans the cpuinfo text for the first "name : value" line whose name matches, ignoring case
     * and the spaces around it. E.g. "vendor_id\t: AcmeX" gives "AcmeX" for vendor_id. A line
     * without a colon or starting with one is skipped; when cores repeat a field, the first line
     * wins.
     */
    private String cpuField(String name) {
        String info = Bridge.read("/proc/cpuinfo");
        if (info == null) return "";
        for (String line : info.split("\n")) {
            int i = line.indexOf(':');
            if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) return line.substring(i + 1).trim();
        }
        return "";
    }

    /**
     * Physical diagonal from pixel counts over the x and y dpi. E.g. 1080/400 = 2.7 and 2340/400 =
     * 5.85 inches give sqrt(41.51) ≈ 6.44, formatted as "6.4". Locale.US keeps the decimal point a
     * dot.
     */
    private String screenInch() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi, h = dm.heightPixels / (double) dm.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(w * w + h * h));
    }

    private String networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) return "none";
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first IPv4
     * address that is not loopback, so with several interfaces up the result depends on that
     * order. A null enumeration makes Collections.list throw, and getLocalIp returns "".
     */
    private String localIp() throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
            }
        }
        return "";
    }

    private String sensors() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) return "";
        List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
        StringBuilder sb = new StringBuilder();
        // Adds a comma before every name but the first: names A, B and C give "A,B,C".
        for (Sensor s : list) sb.append(sb.length() == 0 ? "" : ",").append(s.getName());
        return sb.toString();
    }

    /**
     * GET_META_DATA is needed for metaData to be filled; an entry of any type is turned into text.
     */
    private String meta(String key) throws Exception {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return ai.metaData == null || ai.metaData.get(key) == null ? "" : String.valueOf(ai.metaData.get(key));
    }

    /** A random id made once and kept in the device cache. */
    private String guid() {
        // Reads the "device_guid" entry with "" as the default; a stored value of another type
        // makes the cast throw, and getGuid returns "".
        String g = (String) SPUtils.get(context, "device_guid", "");
        // A new UUID is made and saved only when nothing is cached, so later calls return the same
        // id.
        if (TextUtils.isEmpty(g)) {
            g = UUID.randomUUID().toString();
            SPUtils.put(context, "device_guid", g);
        }
        return g;
    }
}
