/*
 * Static holder used where no Context is passed. init keeps the application context, and onLogin
 * calls init before storing the login fields. A login with a non-null activity therefore also sets
 * the context. It also carries helpers that split comma lists, convert flat JSON objects to and
 * from string maps, and read the configured app id and device build string.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obratix.android.model.GameConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the application context for code that has none at hand, and the last login handed to the
 * game (login source, token, app and uid).
 */
public class AppContextHolder {

    public static Context context;
    public static String loginSource = "";
    public static String loginToken = "";
    public static String loginAppId = "";
    public static String loginUid = "";

    public static void init(Context ctx) {
        // A null context leaves the previously held one in place.
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            // The application context is preferred so that no Activity is held in a static field.
            // The given context is kept only when it has no application context.
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void onLogin(String source, Activity activity, Activity current, String token, String appId, String uid) {
        // Prefers activity and falls back to current. When both are null, the context stays
        // unchanged but the login fields are still set.
        init(activity != null ? activity : current);
        loginSource = source;
        loginToken = token;
        loginAppId = appId;
        loginUid = uid;
    }

    /** A backup-server value: host urls separated by commas. */
    public static LinkedList<String> parseUrlList(String urls) {
        LinkedList<String> list = new LinkedList<>();
        if (TextUtils.isEmpty(urls)) {
            return list;
        }
        // Blank parts are dropped after trimming. For example, "a, ,b," gives [a, b].
        for (String url : urls.split(",")) {
            String trimmed = url.trim();
            if (!TextUtils.isEmpty(trimmed)) {
                list.add(trimmed);
            }
        }
        return list;
    }

    public static Map<String, String> parseMap(String json) {
        // Returns null rather than an empty map for empty or invalid JSON, so callers must check
        // for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value passes through optString, so numbers or nested objects become their
                // text form.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static String serializeMap(Map<String, String> map) {
        // A null map gives empty text rather than "{}", and parseMap turns that empty text back
        // into null.
        return map == null ? "" : new JSONObject(map).toString();
    }

    public static String getSdkId() {
        // Returns empty text when no app id is configured.
        return GameConfig.appId == null ? "" : GameConfig.appId;
    }

    public static String getBuildInfo() {
        // For example, manufacturer X, model Y and release 12 give "X|Y|12".
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
