/*
 * Static helpers shared across the SDK: reading a one-line asset with a copy cached under the
 * files directory, turning annotated request objects into parameter maps, signing parameter maps
 * with an MD5 salted by the app key, and judging login expiry against the server clock. A large
 * group keeps agreement-acceptance records in PreferenceStore as flat strings. json2Map/map2Json
 * and string2List/list2String convert those strings, and each put or remove reads the whole
 * string, edits it and writes it back. Most helpers swallow exceptions and return an empty or
 * default value instead.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.calvalio.base.AppConfig;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.annotations.RequestParamsField;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;

import copy.google.json.JSON;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ErrorReporter;
import unnamed.PreferenceStore;
import unnamed.ToastHelper;

public class CommonTools {
    /**
     * Concatenates only the values, in sorted-key order, with no separators; e.g. {b=2, a=1} gives
     * "12". A null value is appended as the text "null". buildRequestMySign hashes this string, so
     * changing the ordering changes every signature.
     */
    public static String createLinkStringByValue(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            str.append(value);
        }
        return str.toString();
    }

   /**
    * Null becomes an empty string; anything else becomes its toString().
    */
   public static String Object2Str(Object obj){
       String retStr = "";
       if(obj!=null) {
           retStr = obj.toString();
       }
       return retStr;
   }

    /**
     * Reads the first line of an asset file and keeps a copy of it under the app's files directory.
     * Depending on the configuration the cached copy is returned or overwritten.
     */
    public static String getAssets(Context context, String fileName) {
        AppConfig config = AppConfig.getInstance();
        // A reload is forced when cache overwriting is on, when cache reading is off, or when
        // compareVersion finds the configured version newer than the SDK version; only then is the
        // cached copy bypassed.
        boolean needReload = config.isCoverCache() || !config.isReadCache() || compareVersion(UpDataModel.getSdk_ver(), config.getVersion());
        InputStreamReader isr = null;
        try {
            // Tries the AssetManager first. If that throws, it falls back to the class loader's
            // assets/ resource, and returns null when there is no loader or that also fails.
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                if (context.getClass().getClassLoader() != null) {
                    isr = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/" + fileName), Charset.defaultCharset());
                } else {
                    return null;
                }
            } catch (Exception e1) {
                return null;
            }

        }
        String readAssets;
        BufferedReader bufr;
        try {
            bufr = new BufferedReader(isr);
            // Only the first line of the asset is used; a file with no lines gives null here,
            // which the later TextUtils checks treat as empty.
            readAssets = bufr.readLine();
        } catch (Exception e) {
            return null;
        }

        try {
            isr.close();
            bufr.close();
            // The cache path is files/<sdk_name>/<package>/<fileName>, so different SDK names or
            // packages keep separate copies.
            String cacheFilePath = context.getFilesDir().getAbsolutePath() + "/" + UpDataModel.sdk_name + "/" + context.getPackageName() + "/" + fileName;
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                // When no reload is needed the cached first line wins, falling back to the asset
                // text when the cache line is empty or reading it fails.
                if (!needReload) {
                    try {
                        InputStreamReader cacheIsr = new InputStreamReader(new FileInputStream(cacheFilePath), Charset.defaultCharset());
                        BufferedReader cacheBur = new BufferedReader(cacheIsr);
                        String readCache = cacheBur.readLine();
                        if (TextUtils.isEmpty(readCache)) {
                            readCache = readAssets;
                        }
                        try {
                            cacheIsr.close();
                            cacheBur.close();
                        } catch (Exception e) {
                        }
                        return readCache;
                    } catch (Exception e) {
                        return readAssets;
                    }
                } else {
                    // On a forced reload the cache is rewritten only when overwriting is enabled
                    // and the asset has text; otherwise the asset text is returned and the old
                    // cache file stays as it was.
                    if (!TextUtils.isEmpty(readAssets) && config.isCoverCache()) {
                        BufferedWriter cacheWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFilePath), Charset.defaultCharset()));
                        cacheWriter.write(readAssets);
                        cacheWriter.close();
                    }
                    return readAssets;
                }
            } else {
                // First run: creates the parent directories and the file, and writes the asset
                // line only when it is non-empty. An empty asset leaves no cache file, so this
                // branch runs again on the next call.
                if (!TextUtils.isEmpty(readAssets) && cacheFile.getParentFile() != null && (cacheFile.getParentFile().isDirectory() || cacheFile.getParentFile().mkdirs())) {
                    if (cacheFile.createNewFile()) {
                        BufferedWriter cacheWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFilePath), Charset.defaultCharset()));
                        cacheWriter.write(readAssets);
                        cacheWriter.close();
                    }
                }
                return readAssets;
            }
        } catch (Exception e) {
            // Any I/O failure after the asset was read still returns the asset text.
            return readAssets;
        }
    }

    /**
     * Returns the first line of the asset, or an empty string when the asset is missing or
     * unreadable; unlike getAssets it never touches the cache. It returns null only when the
     * AssetManager fails and the context's class has no class loader.
     */
    public static String getAssetsOldWay(Context context, String fileName) {
        String result = "";
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName), Charset.defaultCharset());
        } catch (Exception e) {
            try {
                if (context.getClass().getClassLoader() != null) {
                    isr = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream("assets/" + fileName), Charset.defaultCharset());
                } else {
                    return null;
                }
            } catch (Exception e1) {
                return result;
            }
        }
        try {
            BufferedReader bufr = new BufferedReader(isr);
            String readAssets = bufr.readLine();
            if (readAssets != null) {
                result = readAssets;
            }
            isr.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Serializes the device-info map from BaseSDKConnectManager to JSON. It returns an empty
     * string when fingerprinting is disabled or when any step throws.
     */
    public static String getFingerprint() {
        String header_map = "";
        if (AppConfig.getInstance().isFingerprintEnabled()) {
            try {
                Map headerInfo = BaseSDKConnectManager.getInstance().getBsDeviceInfo(UpDataModel.getSdk_ver());
                JSON bsonS = new JSON();
                header_map = bsonS.toJson(headerInfo);
            } catch (Throwable e) {
            }
        }
        return header_map;
    }

    /**
     * Returns the URL's host via Uri.parse; an empty url gives an empty string, and a URL without
     * a host yields null from getHost.
     */
    public static String getHost(String url) {
        String host = "";
        if (TextUtils.isEmpty(url)) {
            return host;
        }
        Uri uri = Uri.parse(url);
        host = uri == null ? "" : uri.getHost();
        return host;
    }

    /**
     * Raw flat map string stored under uid_agreement_version, holding per-uid versions plus the
     * tag_game_agreement entry; empty when absent or when the store throws.
     */
    public static String getUidAgreementJson() {
        String str = "";
        try {
            str = PreferenceStore.getInstance().get("uid_agreement_version", "", String.class);
        } catch (Throwable unused) {
        }
        return str;
    }


    public static String getUidAgreementJsonV1() {
        String str = "";
        try {
            str = PreferenceStore.getInstance().get("uid_agreement_version_v1", "", String.class);
        } catch (Throwable unused) {
        }
        return str;
    }

    /**
     * Game-wide agreement version that putGameAgreementVersion stores in the same map as the
     * per-uid entries; empty if unset or unparsable.
     */
    public static String getUidAgreementVersion() {
        String str = "";
        try {
            Map<String, String> json2Map = json2Map(getUidAgreementJson());
            if (json2Map.containsKey("tag_game_agreement")) {
                return json2Map.get("tag_game_agreement");
            }
        } catch (Throwable unused) {
        }
        return str;
    }

    /**
     * Looks up the version recorded for this uid by putUidAgreementVersion; an empty uid or a
     * missing entry gives an empty string.
     */
    public static String getUidAgreementVersion(String uid) {
        String str = "";
        if (TextUtils.isEmpty(uid)) {
            return str;
        }
        try {
            Map<String, String> json2Map = json2Map(getUidAgreementJson());
            if (json2Map.containsKey(uid)) {
                return json2Map.get(uid);
            }
        } catch (Throwable unused) {
        }
        return str;
    }

    /**
     * Same lookup on the V1 map that putUidAgreementVersionV1 writes and
     * removeUidAgreementVersionV1 edits.
     */
    public static String getUidAgreementVersionV1(String uid) {
        String str = "";
        if (TextUtils.isEmpty(uid)) {
            return str;
        }
        try {
            Map<String, String> json2Map = json2Map(getUidAgreementJsonV1());
            if (json2Map.containsKey(uid)) {
                return json2Map.get(uid);
            }
        } catch (Throwable unused) {
        }
        return str;
    }


    /**
     * Comma-separated uid list written by putUidsAgreementVersionV11, in the order the uids were
     * appended.
     */
    public static String getUidsAgreementVersionV11() {
        String str = "";
        try {
            str = PreferenceStore.getInstance().get("uids_agreement_version_v11", "", String.class);
        } catch (Throwable unused) {
        }
        return str;
    }


    /**
     * Returns "1" once putWikiGameAgreement has run, otherwise an empty string.
     */
    public static String getWikiGameAgreementVersions() {
        String str = "";
        try {
            str = PreferenceStore.getInstance().get("uid_agreement_version_wiki", "", String.class);
        } catch (Throwable unused) {
        }
        return str;
    }

    /**
     * True only when the V1 map holds exactly one uid; zero entries, several entries or a parse
     * failure give false.
     */
    public static boolean isHaveSave() {
        int size;
        try {
            size = json2Map(getUidAgreementJsonV1()).size();
        } catch (Throwable th) {
            size = 0;
        }
        if (size != 1) {
            return false;
        }
        return true;

    }

    /**
     * True when the login-to-logout flag is absent or empty, or when reading it fails.
     * putLogin2LogoutState sets the flag and removeLogin2LogoutState clears it, so true means the
     * flag is not set.
     */
    public static boolean isLogin2LogoutState() {
        try {
            if (TextUtils.isEmpty((String) PreferenceStore.getInstance().get("prefs_key_login_2_logout", "", String.class))) {
                return true;
            }
            return false;
        } catch (Throwable unused) {
            return true;
        }
    }

    /**
     * True only for a non-empty uid that differs from the first uid in the V11 list; an empty list
     * gives false. E.g. with the list "a,b", uid "a" gives false and "b" gives true.
     */
    public static boolean isNeedPop(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        try {
            ArrayList<String> string2List = string2List(getUidsAgreementVersionV11());
            if (string2List == null || string2List.size() <= 0 || TextUtils.equals(uid, string2List.get(0))) {
                return false;
            }
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * True when the V1 map has at least two entries and none of them is for this uid; with zero or
     * one entries the result is false.
     */
    public static boolean isNoHaveThisUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        try {
            Map<String, String> json2Map = json2Map(getUidAgreementJsonV1());
            if (json2Map.size() <= 1 || json2Map.containsKey(uid)) {
                return false;
            }
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    // Parses a flat "{key:value,...}" string; quotes are stripped from keys only.
    public static Map<String, String> json2Map(String str) {
        // Each comma-separated piece is split on ':' and only the first two parts are kept, so a
        // value containing ':' is cut at it. A piece without ':' throws on split[1]; the catch
        // absorbs it and keeps the entries added so far. E.g. {"u1":3,"u2":5} gives u1→3 and u2→5,
        // while "{}" and text not wrapped in braces give an empty map.
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(str)) {
            try {
                if (str.startsWith("{") && str.endsWith("}")) {
                    for (String str2 : str.substring(1, str.length() - 1).split(",")) {
                        String[] split = str2.split(":");
                        hashMap.put(split[0].replaceAll("\"", ""), split[1]);
                    }
                }
            } catch (Throwable unused) {
            }
        }
        return hashMap;
    }

    /**
     * Writes "key":value pairs with only the key quoted, the format json2Map reads back; e.g.
     * {u1=3} gives {"u1":3}. Pair order follows the map's iteration order.
     */
    public static String map2Json(Map<String, String> map) {
        if (map.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(map.size() << 4);
        try {
            sb.append("{");
            for (String str : map.keySet()) {
                Object obj = map.get(str);
                sb.append('\"');
                sb.append(str);
                sb.append('\"');
                sb.append(':');
                sb.append(obj);
                sb.append(',');
            }
            // Turns the trailing ',' into the closing brace. The early return for an empty map
            // keeps this from overwriting the opening '{'.
            sb.setCharAt(sb.length() - 1, '}');
        } catch (Throwable unused) {
        }
        return sb.toString();
    }

    /**
     * When both flags are present the tip shows unless both equal "1"; if either flag is empty the
     * decision falls back to UpDataModel.isPaidGame.
     */
    public static boolean needShowPurchaseTip(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            return !TextUtils.equals("1", str2) || !TextUtils.equals("1", str);
        }
        return UpDataModel.isPaidGame;
    }

    /**
     * Starts the chooser only when some activity resolves the VIEW intent; otherwise it shows a
     * toast, so startActivity is never called with nothing to handle the intent.
     */
    public static void openBrowser(Context context, String str) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            return;
        }
        ToastHelper.show("链接错误或无浏览器");
    }

    /**
     * For each declared field marked RequestParamsField whose isParams() returns true, stores the
     * value of its getter under the field name, with null turned into an empty string. Superclass
     * fields are not included, because only getDeclaredFields is read. A missing getter or a
     * failing call is reported through ErrorReporter and that field is skipped; a null target
     * throws NullPointerException.
     */
    public static Map<String, Object> params2BodyMap(Object obj) {
        if (obj != null) {
            HashMap hashMap = new HashMap();
            Class<?> cls = obj.getClass();
            for (Field field : cls.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(RequestParamsField.class)) {
                    Annotation annotation = field.getAnnotation(RequestParamsField.class);
                    try {
                        Class[] clsArr = new Class[0];
                        if (((Boolean) RequestParamsField.class.getMethod("isParams", clsArr).invoke(annotation, new Object[0])).booleanValue()) {
                            String name = field.getName();
                            // The getter name is "get" plus the field name with its first letter
                            // upper-cased, e.g. field uid gives getUid; getMethod finds it only if
                            // it is public.
                            String str = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
                            Object invoke = cls.getMethod(str, new Class[0]).invoke(obj, new Object[0]);
                            if (invoke == null) {
                                invoke = "";
                            }
                            hashMap.put(name, invoke);
                        }
                    } catch (Exception e) {
                        ErrorReporter.report((Object) e.getMessage());
                    }
                }
            }
            return hashMap;
        }
        throw new NullPointerException("params2BodyMap target is null!");
    }

    /**
     * Same walk as params2BodyMap, but each value is turned into text and URL-encoded as UTF-8. A
     * null getter result becomes an empty string, and a value such as "a b" becomes "a+b".
     */
    public static Map<String, String> params2BodyMapStr(Object obj) {
        if (obj != null) {
            HashMap hashMap = new HashMap();
            Class<?> cls = obj.getClass();
            for (Field field : cls.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(RequestParamsField.class)) {
                    Annotation annotation = field.getAnnotation(RequestParamsField.class);
                    try {
                        Class[] clsArr = new Class[0];
                        if (((Boolean) RequestParamsField.class.getMethod("isParams", clsArr).invoke(annotation, new Object[0])).booleanValue()) {
                            String name = field.getName();
                            String str = "get" + name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
                            Object invoke = cls.getMethod(str, new Class[0]).invoke(obj, new Object[0]);
                            if (invoke == null) {
                                invoke = "";
                            }
                            hashMap.put(name, URLEncoder.encode(invoke + "", "UTF-8"));
                        }
                    } catch (Exception e) {
                        ErrorReporter.report((Object) e.getMessage());
                    }
                }
            }
            return hashMap;
        }
        throw new NullPointerException("params2BodyMap target is null!");
    }

    /**
     * Maps null and empty to an empty string; any other input is returned as it is.
     */
    public static String params2Str(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    // Defaults the expiry to 30 days from now; renewal starts after two thirds of the remaining time.
    public static void parseExpires(UserInfoModel userInfoModel) {
        long serverTime = SdkConfigManager.getInstance().getServerTime();
        if (TextUtils.isEmpty(userInfoModel.expires)) {
            userInfoModel.expires = String.valueOf(serverTime + 2592000000L);
        }
        // E.g. serverTime 0 and expires 3000 give renewal_expires 2000. Multiplying before
        // dividing keeps integer precision. A non-numeric expires throws NumberFormatException to
        // the caller.
        userInfoModel.renewal_expires = String.valueOf(serverTime + ((Long.parseLong(userInfoModel.expires) - serverTime) * 2) / 3);
    }

    /**
     * Recomputes the signature over requestId, uid, timestamp and h5_paid_download, whose values
     * are joined in sorted-key order. It sets h5_paid_download_sameSign to "1" when the result
     * equals h5_paid_download_sign and to "0" otherwise, updating and returning the same model
     * object.
     */
    public static UserInfoModel parseH5PaidDownloadSameSign(UserInfoModel userInfoModel) {
        HashMap hashMap = new HashMap();
        hashMap.put("requestId", userInfoModel.requestId);
        hashMap.put("uid", userInfoModel.uid);
        hashMap.put("timestamp", userInfoModel.timestamp);
        hashMap.put("h5_paid_download", userInfoModel.h5_paid_download);
        userInfoModel.h5_paid_download_sameSign = TextUtils.equals(userInfoModel.h5_paid_download_sign, buildRequestMySign(hashMap)) ? "1" : "0";
        return userInfoModel;
    }

    /**
     * Splits on commas and drops empty pieces and duplicates, keeping first-seen order; e.g.
     * "a,,b,a" gives [a, b]. Empty input returns null rather than an empty list.
     */
    public static LinkedList<String> parseUrlList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        LinkedList<String> linkedList = new LinkedList<>();
        String[] split = str.split(",");
        if (split.length > 0) {
            for (String str2 : split) {
                if (!TextUtils.isEmpty(str2) && !linkedList.contains(str2)) {
                    linkedList.add(str2);
                }
            }
        } else {
            // split returns an empty array only when the text is all commas, e.g. ",,"; that text
            // is then added whole.
            linkedList.add(str);
        }
        return linkedList;
    }

    /**
     * Stores the game-wide version under tag_game_agreement inside the uid_agreement_version map
     * and rewrites the whole string. putUidAgreementVersion writes to the same map.
     */
    public static void putGameAgreementVersion(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                Map<String, String> json2Map = json2Map(getUidAgreementJson());
                if (json2Map == null) {
                    json2Map = new HashMap<>();
                }
                json2Map.put("tag_game_agreement", str);
                PreferenceStore.getInstance().put("uid_agreement_version", map2Json(json2Map));
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Sets the flag that makes isLogin2LogoutState return false.
     */
    public static void putLogin2LogoutState() {
        try {
            PreferenceStore.getInstance().put("prefs_key_login_2_logout", "1");
        } catch (Throwable unused) {
        }
    }

    /**
     * Read-modify-write of the uid_agreement_version map: the uid's entry is added or replaced,
     * then the whole map is serialized back. Nothing is stored unless both arguments are
     * non-empty.
     */
    public static void putUidAgreementVersion(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(str2)) {
                try {
                    Map<String, String> json2Map = json2Map(getUidAgreementJson());
                    if (json2Map == null) {
                        json2Map = new HashMap<>();
                    }
                    json2Map.put(str, str2);
                    PreferenceStore.getInstance().put("uid_agreement_version", map2Json(json2Map));
                } catch (Throwable unused) {
                }
            }
        }
    }

    /**
     * Same as putUidAgreementVersion, but on the V1 map that isHaveSave, isNoHaveThisUid and
     * removeUidAgreementVersionV1 use.
     */
    public static void putUidAgreementVersionV1(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(str2)) {
                try {
                    Map<String, String> json2Map = json2Map(getUidAgreementJsonV1());
                    if (json2Map == null) {
                        json2Map = new HashMap<>();
                    }
                    json2Map.put(str, str2);
                    PreferenceStore.getInstance().put("uid_agreement_version_v1", map2Json(json2Map));
                } catch (Throwable unused) {
                }
            }
        }
    }

    /**
     * Appends the uid to the V11 list without checking for duplicates, so the first entry, which
     * isNeedPop compares against, stays the first uid ever added.
     */
    public static void putUidsAgreementVersionV11(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                ArrayList<String> string2List = string2List(getUidsAgreementVersionV11());
                if (string2List == null) {
                    string2List = new ArrayList<>();
                }
                string2List.add(str);
                PreferenceStore.getInstance().put("uids_agreement_version_v11", list2String(string2List));
            } catch (Throwable unused) {
            }
        }
    }

    public static void putWikiGameAgreement() {
        try {
            PreferenceStore.getInstance().put("uid_agreement_version_wiki", "1");
        } catch (Throwable unused) {
        }
    }

    /**
     * Returns the manifest meta-data value stored under the key, read from
     * ApplicationInfo.metaData of the app's own package; a missing package raises
     * NameNotFoundException to the caller.
     */
    public static Object readApplicationMeta(Context context, String str) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get(str);
    }

    public static void removeLogin2LogoutState() {
        try {
            PreferenceStore.getInstance().remove("prefs_key_login_2_logout");
        } catch (Throwable unused) {
        }
    }

    /**
     * Drops the uid's entry from the V1 map and writes the map back even when nothing was removed;
     * a map that becomes empty is stored as {}.
     */
    public static void removeUidAgreementVersionV1(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                Map<String, String> json2Map = json2Map(getUidAgreementJsonV1());
                if (json2Map.containsKey(str)) {
                    json2Map.remove(str);
                }
                PreferenceStore.getInstance().put("uid_agreement_version_v1", map2Json(json2Map));
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Joins the set's elements with commas in iteration order, with no trailing comma; an empty
     * set gives an empty string.
     */
    public static String set2String(Set<String> set) {
        Object[] array = set.toArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i < array.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * After splitting on '#', odd-index pieces, which are the text between pairs of marks, are
     * wrapped in a colored font tag. E.g. "a#b#c" gives a<font color='#23aee5'>b</font>c. Input
     * that already contains "<font" is returned unchanged.
     */
    public static String str2Html(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (str.contains("#") && !str.contains("<font")) {
            String[] split = str.split("#");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 != 0) {
                    sb.append("<font color='#23aee5'>");
                    sb.append(split[i]);
                    sb.append("</font>");
                } else {
                    sb.append(split[i]);
                }
            }
        } else {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Appends a comma after each item and then cuts the last character. For an empty list
     * substring(0, -1) throws; the exception is caught and the method returns an empty string,
     * which is also the result for null.
     */
    public static String list2String(ArrayList<String> list) {
        if (list != null) {
            try {
                StringBuilder sb = new StringBuilder();
                for (String str : list) {
                    sb.append(str);
                    sb.append(",");
                }
                return sb.toString().substring(0, sb.toString().length() - 1);
            } catch (Throwable unused) {
            }
        }
        return "";
    }

    /**
     * Reverses list2String: empty input gives an empty list, text without a comma gives a single
     * element, and anything else gives the split pieces. String.split drops trailing empty pieces,
     * so "a,b," gives [a, b].
     */
    public static ArrayList<String> string2List(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(str)) {
                if (!str.contains(",")) {
                    arrayList.add(str);
                } else if (str.contains(",")) {
                    String[] split = str.split(",");
                    for (String add : split) {
                        arrayList.add(add);
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return arrayList;
    }

    /**
     * createLinkStringByValue joins the map's values in sorted-key order, then
     * Md5Utils.md5WithSalt hashes that string with UpDataModel.appKey.
     */
    public static String buildRequestMySign(Map<String,String> rtMap){
        String mySignStr = CommonTools.createLinkStringByValue(rtMap);
        mySignStr = Md5Utils.md5WithSalt(mySignStr, UpDataModel.appKey);
        return mySignStr;
    }

    /**
     * Returns true only when version2 is strictly newer than version1, comparing dot-separated
     * parts as numbers and treating missing parts as 0. E.g. 1.2 against 1.10 gives true, 1.2
     * against 1.2.0 gives false, and equal strings give false. Empty input, more than 20 parts or
     * a non-numeric part also gives false.
     */
    public static boolean compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2) || TextUtils.equals(version1, version2)) {
            return false;
        }
        try {
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            int len = Math.max(versionArr1.length, versionArr2.length);
            if (len > 20) {
                return false;
            }
            for (int i = 0; i < len; ++i) {
                long diff = ((versionArr2.length > i ? Long.valueOf(versionArr2[i]) : 0) - (versionArr1.length > i ? Long.valueOf(versionArr1[i]) : 0));
                if (diff > 0) {
                    return true;
                }
                if (diff < 0) {
                    return false;
                }
            }
        } catch (Throwable tr) {
            return false;
        }
        return false;
    }

    /**
     * True only when the text parses to a JSON object; arrays, bare values and malformed text give
     * false.
     */
    public static boolean checkIsJSONObject(String json) {
        boolean result = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                Object obj = new JSONTokener(json).nextValue();
                if (obj instanceof JSONObject) {
                    result = true;
                }
            } catch (Throwable tr) {

            }
        }
        return result;
    }

    /**
     * Compares the server time with the renewal and expiry times of the login.
     * Returns 1001 before the renewal time or on error, 1002 between renewal and expiry,
     * 1003 after expiry and 1004 otherwise.
     */
    public static int checkLoginStatus(UserInfoModel userInfoModel) {
        int result = 1001;
        try {
            long serverTime = SdkConfigManager.getInstance().getServerTime();
            long renewalExpires = Long.parseLong(userInfoModel.renewal_expires);
            long expires = Long.parseLong(userInfoModel.expires);
            // 1004 is reached only on exact ties, when serverTime equals renewalExpires or equals
            // expires.
            if (serverTime >= renewalExpires) {
                if (serverTime < expires && serverTime > renewalExpires) {
                    result = 1002;
                } else if (serverTime > expires) {
                    result = 1003;
                } else {
                    result = 1004;
                }
            }
        } catch (Throwable tr) {
        }
        return result;
    }

    /**
     * Returns "1" only strictly between the renewal time and expiry, the window that gives 1002 in
     * checkLoginStatus; otherwise, including on a parse failure, it returns "0".
     */
    public static String checkLoginStatusForRenewal2(UserInfoModel userInfoModel) {
        String result = "0";
        try {
            long serverTime = SdkConfigManager.getInstance().getServerTime();
            long renewalExpires = Long.parseLong(userInfoModel.renewal_expires);
            long expires = Long.parseLong(userInfoModel.expires);
            if (serverTime < expires && serverTime > renewalExpires) {
                result = "1";
            }
        } catch (Throwable tr) {
        }
        return result;
    }

    /**
     * Returns "1" once the server time is past expiry; otherwise, or on a parse failure, it
     * returns "0".
     */
    public static String checkLoginStatusForRenewal3(UserInfoModel userInfoModel) {
        String result = "0";
        try {
            long serverTime = SdkConfigManager.getInstance().getServerTime();
            long expires = Long.parseLong(userInfoModel.expires);
            if (serverTime > expires) {
                result = "1";
            }
        } catch (Throwable tr) {
        }
        return result;
    }
}
