/*
 * Carries a failed API call's numeric code and its server and local texts, and picks the text to
 * show. getErrorMessage prefers the static code map filled by initCDNCodeMap, then the server
 * text, then the local one. The text and cause constructors set code -100.
 */
package com.obratix.android.api;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A failed API call: the server's code and texts, or a local code (-10001 not JSON, -10002 empty,
 * -100099 and others) or a wrapped cause.
 */
public class ObraTixExceptionCode extends Exception {

    /** code → message, from the "code_map" section of the CDN/switch config. */
    public static final Map<Integer, String> cdnCodeMap = new HashMap<>();

    /**
     * Server or local code, and the key looked up in cdnCodeMap.
     */
    public int mCode;
    public String mServerMessage = "";
    public String mMessage = "";
    public String backUpUrl;
    public JSONObject newConfig;

    public ObraTixExceptionCode(int code) {
        super("code " + code);
        this.mCode = code;
    }

    public ObraTixExceptionCode(String message) {
        super(message);
        this.mCode = -100;
        this.mMessage = message;
    }

    public ObraTixExceptionCode(Throwable cause) {
        super(cause);
        this.mCode = -100;
        // A null cause gives an empty text, and a cause without a message gives "null" through
        // String.valueOf.
        this.mMessage = cause == null ? "" : String.valueOf(cause.getMessage());
    }

    public ObraTixExceptionCode(int code, String serverMessage, String message, JSONObject data) {
        super(message);
        this.mCode = code;
        this.mServerMessage = serverMessage;
        this.mMessage = message;
        this.newConfig = data;
    }

    public ObraTixExceptionCode(int code, String serverMessage, String message, JSONObject data, String backupServer) {
        this(code, serverMessage, message, data);
        this.backUpUrl = backupServer;
    }

    /**
     * Example: code 5 with a map entry "busy" returns "busy" even when the server sent text. With
     * no entry and an empty server text, mMessage is returned.
     */
    public String getErrorMessage() {
        String mapped = cdnCodeMap.get(mCode);
        if (!TextUtils.isEmpty(mapped)) {
            return mapped;
        }
        if (!TextUtils.isEmpty(mServerMessage)) {
            return mServerMessage;
        }
        return mMessage;
    }

    /**
     * Adds entries without clearing earlier ones. Bad JSON or a missing code_map leaves the map
     * unchanged.
     */
    public static void initCDNCodeMap(String config) {
        try {
            JSONObject codeMap = new JSONObject(config).optJSONObject("code_map");
            if (codeMap == null) {
                return;
            }
            Iterator<String> keys = codeMap.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // A key that isn't an integer, such as "x1", is skipped on its own while the
                    // other keys still load.
                    cdnCodeMap.put(Integer.parseInt(key), codeMap.getString(key));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }
}
