/*
 * Moves the track config between JSON text and TrackConfig, filling gaps with defaults on the way
 * in. toJsonConfig parses stored text and then passes the result through getRemoteTrackConfig, so
 * the config it returns has no empty fields. updateLocalConfig writes the fields back as JSON
 * through RemoteSDKConfig.commit.
 */
package com.base.track.config;

import android.text.TextUtils;

import com.base.track.storage.presistent.RemoteSDKConfig;

import org.json.JSONObject;

/**
 * Converts the track config between its stored JSON text and TrackConfig.
 */
public class TrackConfigHelper {

    /** Parses stored JSON text; empty or bad text gives the defaults. */
    public static TrackConfig toJsonConfig(String json) {
        TrackConfig config = new TrackConfig();
        // Empty text, or text that fails in the JSONObject constructor, skips every setter, so all
        // ten fields then come from the defaults.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                // optString gives "" for a missing key, and the defaults step below treats that ""
                // as unset.
                config.setBatch_count(o.optString("batch_count"));
                config.setCache_threshold(o.optString("cache_threshold"));
                config.setInterval(o.optString("interval"));
                config.setLocal_factor(o.optString("local_factor"));
                config.setLog_enable(o.optString("log_enable"));
                config.setLog_stale(o.optString("log_stale"));
                config.setLocal_max_count(o.optString("local_max_count"));
                config.setWifi_only(o.optString("wifi_only"));
                config.setLog_level(o.optString("log_level"));
                config.setMaxinterval(o.optString("maxinterval"));
            } catch (Exception ignored) {
            }
        }
        // Merging defaults here means a partial stored config, e.g. only {"interval":"30"}, comes
        // back with interval 30 and every other field at its default.
        return getRemoteTrackConfig(config);
    }

    /** Fills the empty fields of a config with the defaults. */
    public static TrackConfig getRemoteTrackConfig(TrackConfig config) {
        // The passed config is filled in place and returned, not copied; a null one is replaced by
        // a new instance holding all defaults.
        TrackConfig c = config == null ? new TrackConfig() : config;
        c.setBatch_count(or(c.batch_count, "10"));
        c.setCache_threshold(or(c.cache_threshold, "100"));
        c.setInterval(or(c.interval, "15"));
        c.setLocal_factor(or(c.local_factor, "1"));
        c.setLog_enable(or(c.log_enable, "1"));
        c.setLog_stale(or(c.log_stale, "7"));
        c.setLocal_max_count(or(c.local_max_count, "1000"));
        c.setWifi_only(or(c.wifi_only, "0"));
        c.setLog_level(or(c.log_level, "2"));
        c.setMaxinterval(or(c.maxinterval, "60"));
        return c;
    }

    /** Stores the config as JSON text in the persisted TRACK_CONFIG. */
    public static void updateLocalConfig(TrackConfig config, RemoteSDKConfig remoteSDKConfig) {
        if (config == null || remoteSDKConfig == null) return;
        try {
            JSONObject o = new JSONObject();
            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // stored text and come back as defaults on the next read.
            o.put("batch_count", config.batch_count);
            o.put("cache_threshold", config.cache_threshold);
            o.put("interval", config.interval);
            o.put("local_factor", config.local_factor);
            o.put("log_enable", config.log_enable);
            o.put("log_stale", config.log_stale);
            o.put("local_max_count", config.local_max_count);
            o.put("wifi_only", config.wifi_only);
            o.put("log_level", config.log_level);
            o.put("maxinterval", config.maxinterval);
            // Any failure while building the text is swallowed, and the earlier stored text stays
            // as it was.
            remoteSDKConfig.commit(o.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Both null and "" count as unset.
     */
    private static String or(String v, String def) {
        return TextUtils.isEmpty(v) ? def : v;
    }
}
