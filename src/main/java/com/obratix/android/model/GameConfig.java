/*
 * Collects the game's identity and device details into static fields at startup so the rest of the
 * SDK reads them from one place. initSdk fills them in a fixed order from its arguments, the
 * package manager, manifest meta-data, asset files and device APIs. Asset lookups go through
 * readAssetLine, which returns an asset's first line, or readAssetWithCache, which can also mirror
 * that line into a cache file under the app's files directory and prefer the cached copy. Most
 * helpers catch their own failures, log them and return a default instead of throwing.
 */
package com.obratix.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obratix.android.SdkCore;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.buvid.BuvidHelper;
import com.obratix.android.utils.AESUtil;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.DeviceInfo;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.udid.UdidCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class GameConfig {
    public static String gameId;
    /**
     * Defaults to "1" and is replaced by getGameType during initSdk; distributorId is likewise
     * replaced by getDistributorOrDefault.
     */
    public static String gameType = "1";
    public static String channelId;
    public static String appId;
    public static String appSecret;
    public static String distributorId = "1";
    public static String deviceId;
    public static boolean debugMode;
    public static String versionCode;
    public static String versionName;
    public static String cacheDirName;
    public static String clientKey;
    public static String buildInfo = "0";
    public static String cpuAbis;
    public static String screenResolution = "";
    public static String extInfo = "";
    public static String sessionToken;
    public static boolean paidGame = false;
    public static String pendingText = "";
    public static String udid;
    public static String udidStoreKey = "bs_udid";
    public static String udidOverride = "";
    public static String encryptedToken = "";
    private static final String ENC_TOKEN_KEY = "YOUR_AES_KEY";

    /**
     * Order matters: cacheDirName must be assigned before getDistributorOrDefault, because
     * readAssetWithCache builds its cache path from it. The udid is taken from UdidCache, falls
     * back to BuvidHelper when empty, and is stored under udidStoreKey; any error there is
     * swallowed and leaves udid as it was. getScreenSize only succeeds when context is an
     * Activity.
     */
    public static void initSdk(Context context, String gameId, String appId, String appSecret, String channel, String cacheDir, String cacheClientKey, boolean debugMode, String sessionToken) {
        GameConfig.gameId = gameId;
        GameConfig.appId = appId;
        GameConfig.appSecret = appSecret;
        GameConfig.debugMode = debugMode;
        GameConfig.versionName = getVersionName(context);
        GameConfig.versionCode = getVersionCode(context);
        GameConfig.cacheDirName = cacheDir;
        GameConfig.clientKey = cacheClientKey;
        GameConfig.channelId = channel;
        GameConfig.distributorId = getDistributorOrDefault(context);
        GameConfig.deviceId = DeviceInfo.getInstance(context).getDeviceId4();
        try {
            udid = UdidCache.getUdid();
            if (TextUtils.isEmpty(udid)) {
                udid = BuvidHelper.getInstance(context).buvid;
            }
            BuvidHelper.putPref(context, udidStoreKey, udid);
        } catch (Throwable e){
        }
        GameConfig.screenResolution = getScreenSize(context);
        GameConfig.extInfo = getExtFile(context);
        getExtFile(context);
        GameConfig.buildInfo = AppContextHolder.getBuildInfo();
        GameConfig.cpuAbis = getCpuAbis();
        saveUserInfo(context);
        paidGame = isPaidGame(context);
        gameType = getGameType(context);
    }

    public static void setUdidOverride(String override) {
        udidOverride = override;
    }

    /**
     * Returns null for a missing key; when the manifest has no meta-data at all, info.metaData is
     * null and the lookup throws NullPointerException, which isPaidGame and getGameType catch and
     * treat as absent.
     */
    public static Object readMetaData(Context context, String metaDataKey) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        Object value = info.metaData.get(metaDataKey);
        return value;
    }

    public static String getExtFile(Context context) {
        return readAssetLine(context, "ext.txt");
    }

    /**
     * readAssetWithCache returns null when distributor.txt cannot be opened and may return an
     * empty line; both cases become "1".
     */
    public static String getDistributorOrDefault(Context context) {
        String distributorId = getDistributor(context);
        if (TextUtils.isEmpty(distributorId)) {
            distributorId = "1";
        }
        return distributorId;
    }

    /**
     * The context is cast to Activity, so an application or service context raises
     * ClassCastException, which is logged and yields ""; a 1080 by 2340 display gives "1080*2340".
     */
    public static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenSize = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return screenSize;
    }

    /**
     * Only a Boolean meta-data value is honoured; a value of another type or a missing entry
     * leaves the result false.
     */
    public static boolean isPaidGame(Context context) {
        boolean isPaidGame = false;
        try {
            Object o = readMetaData(context, "ObraTix_PaidGame");
            if (o != null && o instanceof Boolean) {
                isPaidGame = (boolean) o;
            }
        }catch (Exception e){
            LogUtils.printExceptionStackTrace(e);
        }
        return isPaidGame;
    }

    /**
     * Copies the session's user into UserStore and then blanks its "uid" entry; nothing happens
     * when no user is available.
     */
    public static void saveUserInfo(Context context) {
        UserParcelable userParcelable = SdkCore.sessionHelper.getUserParcelable(context);
        if (userParcelable != null) {
            UserStore store = new UserStore(context);
            store.saveUser(userParcelable);
            store.putString("uid", "");
        }
    }

    /**
     * Accepts a String or Integer meta-data value, so a manifest value of 2 becomes "2"; any other
     * type, a missing entry or an error yields "1".
     */
    public static String getGameType(Context context) {
        try {
            Object o = readMetaData(context, "ObraTix_Type");
            if (o != null) {
                if (o instanceof String) {
                    return (String) o;
                } else if (o instanceof Integer) {
                    return o + "";
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
        return "1";
    }

    /**
     * Reads the int versionCode of the installed package; if the lookup fails the result is "0".
     */
    public static String getVersionCode(Context context) {
        long versionCode = 0L;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return versionCode + "";
    }

    public static String getDistributor(Context context) {
        String distributor = GameConfig.readAssetWithCache(context, "distributor.txt");
        return distributor;
    }

    /**
     * First tries the APK assets, read as UTF-8; if opening fails it looks up "assets/" + path
     * through the class loader with the platform charset. A null stream there makes the reader
     * constructor throw, so the method returns "". Only the first line is returned, and an empty
     * asset also gives "".
     */
    public static String readAssetLine(Context context, String assetPath) {
        String res = "";
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(assetPath), "utf-8");
        } catch (Exception e) {
            try {
                LogUtils.printExceptionStackTrace(e);
                isr = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/" + assetPath), Charset.defaultCharset());
            } catch (Exception e1) {
                LogUtils.printExceptionStackTrace(e1);
                return res;
            }
        }
        try {
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                res = line;
            }
            isr.close();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return res;
    }

    /**
     * Stores the AES-encrypted form of the given token; an empty input or any encryption error
     * leaves encryptedToken as "".
     */
    public static void setEncryptedToken(String encryptedToken1) {
        if (TextUtils.isEmpty(encryptedToken1)) {
            encryptedToken = "";
        } else {
            try {
                encryptedToken = AESUtil.encrypt(encryptedToken1, ENC_TOKEN_KEY);
            } catch (Throwable e) {
                encryptedToken = "";
            }
        }
    }


    /**
     * Returns "" when the package lookup fails; otherwise the installed version name is returned
     * as is.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return versionName;
    }

    /**
     * 获取渠道文件
     */
    public static String readAssetWithCache(Context context, String filename) {
        // The cache is read only when cover-cache is off, read-cache is on and the running SDK
        // version does not compare below the configured one; cover-cache instead forces the asset
        // value and overwrites an existing cache file with it. The result is null when the asset
        // cannot be opened, unlike readAssetLine, which returns "".
        SdkConfig sdkConfig = SdkConfig.getInstance();
        boolean readFromCache = false;
        if (sdkConfig.isCoverCacheEnabled()) {
            readFromCache = false;
        } else if (sdkConfig.isReadCache()) {
            if (SdkCore.versionInfo.getSDK_Version().compareTo(sdkConfig.getSdkVersion()) < 0) {
                readFromCache = false;
            } else {
                readFromCache = true;
            }
        } else {
            readFromCache = false;
        }
        String res = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(filename), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                isr = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/" + filename), "utf-8");
            } catch (Exception e1) {
                LogUtils.printExceptionStackTrace(e1);
                return res;
            }
        }
        try {
            BufferedReader br = new BufferedReader(isr);
            res = br.readLine();
            isr.close();
            br.close();
            // The cache file lives at filesDir/cacheDirName/packageName/filename, so cacheDirName
            // must already be set when this runs.
            String path = context.getFilesDir().getAbsolutePath() + "/" + GameConfig.cacheDirName + "/" + context.getPackageName() + "/" + filename;
            File target = new File(path);
            if (target.exists()) {
                // A non-empty cached line replaces the asset value; an empty cached file keeps the
                // asset value.
                if (readFromCache) {
                    isr = new InputStreamReader(new FileInputStream(path), "utf8");
                    br = new BufferedReader(isr);
                    String line = br.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        res = line;
                    }
                    isr.close();
                    br.close();
                } else {
                    // With the cache file present and reading disabled, the file is rewritten only
                    // under cover-cache and only with a non-empty asset value; otherwise it is
                    // left untouched and the asset value is returned.
                    if (!TextUtils.isEmpty(res)) {
                        if (sdkConfig.isCoverCacheEnabled()) {
                            BufferedWriter bw;
                            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "utf8"));
                            bw.write(res);
                            bw.close();

                        }
                    }
                }
            } else {
                // A missing cache file is created from a non-empty asset value, so later calls
                // with read-cache enabled can return that value even if the asset changes.
                if (!TextUtils.isEmpty(res)) {
                    // The parent directories are created when missing, and the cache file is
                    // written once the parent path exists.
                    boolean parentDestExists = target.getParentFile().isDirectory() || target.getParentFile().mkdirs();
                    boolean fileCreateSuccess = parentDestExists && target.createNewFile();
                    if (parentDestExists && fileCreateSuccess) {
                        BufferedWriter bw;
                        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "utf8"));
                        bw.write(res);
                        bw.close();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return res;
    }

    /**
     * Joins the device's ABIs with commas, skipping empty entries and "unknown": {"arm64-v8a",
     * "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a". Before Lollipop only CPU_ABI and CPU_ABI2 are
     * consulted.
     */
    public static String getCpuAbis() {
        String cpuAbis = null;
        try {
            String[] abis;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            StringBuilder sb = new StringBuilder();
            for (String abi : abis) {
                if (!TextUtils.isEmpty(abi) && !TextUtils.equals(abi, "unknown")) {
                    sb.append(abi).append(',');
                }
            }
            //remove last ','
            sb.deleteCharAt(sb.length() - 1);
            cpuAbis = sb.toString();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            // If no ABI survives the filter, deleting the last character of the empty builder
            // throws StringIndexOutOfBoundsException, so the result is "unknown" as for any other
            // error.
            cpuAbis = "unknown";
        }
        return cpuAbis;
    }
}
