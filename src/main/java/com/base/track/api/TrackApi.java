/*
 * Derives every tracking endpoint from the single HOST, so changing HOST moves all of them.
 * getConfig sends the eight identity parameters to CONFIG_URL, each passed through enc first.
 */
package com.base.track.api;

import android.net.Uri;

import com.base.track.http.Request;
import com.base.track.http.StringCallback;

/**
 * Endpoints of the tracking server.
 */
public class TrackApi {
    public static final String HOST = "https://line1-log.sdk-reporting.example";
    public static final String CONFIG_URL = HOST + "/track/api/config";
    public static final String REPORT_URL = HOST + "/track/api/report";

    /**
     * Asks for the upload settings of this app; the answer's "data" holds them as JSON text.
     */
    public static void getConfig(String sdkType, String sdkVer, String appId, String gameId, String loginId,
                                 String udid, String buvid, String ts, StringCallback callback) {
        // The answer is delivered through the callback; nothing is returned here.
        new Request(CONFIG_URL)
                .setParams("sdk_type", enc(sdkType))
                .setParams("sdk_ver", enc(sdkVer))
                .setParams("app_id", enc(appId))
                .setParams("game_id", enc(gameId))
                .setParams("login_id", enc(loginId))
                .setParams("udid", enc(udid))
                .setParams("buvid", enc(buvid))
                .setParams("ts", enc(ts))
                .execute(callback);
    }

    /**
     * A null value becomes the empty string before Uri.encode percent-encodes it, e.g. "a b" turns
     * into "a%20b".
     */
    private static String enc(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
