/*
 * Holds the upload settings as raw strings, exactly as they are stored and parsed. Only three
 * settings get typed accessors, and those accessors fall back to fixed defaults instead of
 * failing.
 */
package com.base.track.config;

/**
 * Upload settings of the tracking module, as strings the way the config server sends them.
 */
public class TrackConfig {
    /**
     * Raw text, possibly null or non-numeric; read it through the typed helpers below, not
     * directly.
     */
    public String batch_count;
    public String cache_threshold;
    public String interval;
    public String local_factor;
    public String log_enable;
    public String log_stale;
    public String local_max_count;
    public String wifi_only;
    public String log_level;
    public String maxinterval;

    public String getBatch_count() { return batch_count; }
    public void setBatch_count(String v) { batch_count = v; }
    public String getCache_threshold() { return cache_threshold; }
    public void setCache_threshold(String v) { cache_threshold = v; }
    public String getInterval() { return interval; }
    public void setInterval(String v) { interval = v; }
    public String getLocal_factor() { return local_factor; }
    public void setLocal_factor(String v) { local_factor = v; }
    public String getLog_enable() { return log_enable; }
    public void setLog_enable(String v) { log_enable = v; }
    public String getLog_stale() { return log_stale; }
    public void setLog_stale(String v) { log_stale = v; }
    public String getLocal_max_count() { return local_max_count; }
    public void setLocal_max_count(String v) { local_max_count = v; }
    public String getWifi_only() { return wifi_only; }
    public void setWifi_only(String v) { wifi_only = v; }
    public String getLog_level() { return log_level; }
    public void setLog_level(String v) { log_level = v; }
    public String getMaxinterval() { return maxinterval; }
    public void setMaxinterval(String v) { maxinterval = v; }

    /** Number of stored events that triggers an upload (at least 1; 10 when unset or bad). */
    public int batchCount() {
        return toInt(batch_count, 10);
    }

    /** Logging is on unless the server sent "0". */
    public boolean logEnabled() {
        // A null or any value other than exactly "0" counts as enabled, so "false" or " 0" still
        // leave logging on.
        return !"0".equals(log_enable);
    }

    /**
     * The cap on stored rows that TrackActions trims the table to; 1000 when unset or bad.
     */
    public int localMaxCount() {
        return toInt(local_max_count, 1000);
    }

    /**
     * Falls back to def on null (trim throws and the catch takes over), on text that is not a
     * number, and on zero or negative values. For example, " 25 " gives 25, while "0", "-5" and
     * "abc" each give def.
     */
    static int toInt(String value, int def) {
        try {
            int v = Integer.parseInt(value.trim());
            return v > 0 ? v : def;
        } catch (Exception e) {
            return def;
        }
    }
}
