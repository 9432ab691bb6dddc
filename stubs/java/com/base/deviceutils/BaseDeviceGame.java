// Stand-in for the risk/fingerprint module (a closed outside SDK): it gathers the identifiers it
// is given plus basic build data into one map.
package com.base.deviceutils;

import android.app.Application;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDeviceGame {
    public static Map<String, Object> bsGameMap;

    public static void init(Application application, String sdkVer, String uid, String appId, String buvid, String udid, List<String> removeKeys) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("sdk_ver", nz(sdkVer));
        map.put("brand", nz(Build.BRAND));
        map.put("model", nz(Build.MODEL));
        map.put("os_ver", nz(Build.VERSION.RELEASE));
        map.put("pkg_name", application == null ? "" : application.getPackageName());
        if (removeKeys != null) {
            for (String k : removeKeys) map.remove(k);
        }
        bsGameMap = map;
    }

    public static Map<String, Object> getBsGameDeviceInfo(String spm, String uid, String appId, String buvid, String udid, List<String> removeKeys) {
        Map<String, Object> out = new HashMap<>();
        if (bsGameMap != null) out.putAll(bsGameMap);
        out.put("spm", nz(spm));
        out.put("uid", nz(uid));
        out.put("app_id", nz(appId));
        out.put("buvid", nz(buvid));
        out.put("udid", nz(udid));
        if (removeKeys != null) {
            for (String k : removeKeys) out.remove(k);
        }
        return out;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
