/*
 * Holds process-wide SDK settings in a lazily created singleton: the host lists, the connect and
 * read timeouts for common and sniff requests, the request interval, the retry, fallback and exact
 * counters, and the daily usage totals. applyPreDefined seeds these from PreDefined defaults.
 * applyRemoteSwitch and applyHostLists then overwrite parts of them from server JSON, so
 * applyPreDefined must run first or schemaHostList is still null when they use it. timeOffset
 * turns the local clock into server time, and each daily getter zeroes its total once that server
 * date passes lastResetDay.
 */
package com.android.data.sdk.api;

import android.text.TextUtils;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.domain.model.SchemaHostList;
import com.android.data.sdk.domain.model.Timeout;
import com.android.data.sdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    /**
     * Volatile is needed by the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed object.
     */
    public static volatile SdkConfig instance;
    // Difference between local time and server time in milliseconds
    public static long timeOffset;
    /**
     * Static value filled from the DEFAULT_RELATIVE_APPS static data entry; relativeApps starts
     * from it and may later be replaced by the server.
     */
    public static String defaultRelativeApps;

    /**
     * Holds the text form of a JSON array, taken either from the predefined default or from the
     * server's relative_apps.
     */
    public String relativeApps;
    public String clientRequestId = "";
    public String requestTag = "";
    public int retryCount = 0;
    public int fallbackCount = 0;
    public int exactCount = 0;
    public long minimumIntervalTime = 0L;
    public long dailyDataAmount = 0L;
    public long dailyEventCount = 0L;
    public long dailyRequestCount = 0L;
    public long lastResetDay = 0L;
    public boolean exactSwitch = false;
    public long exactSwitchTime = 0L;

    public SchemaHostList schemaHostList;
    /**
     * These start from ConstantTime defaults; applyPreDefined replaces both objects, and
     * applyRemoteSwitch then patches single values in place.
     */
    public Timeout commonTimeout = new Timeout(ConstantTime.DEFAULT_COMMON_CONNECT_TIMEOUT, ConstantTime.DEFAULT_COMMON_READ_TIMEOUT);
    public Timeout sniffTimeout = new Timeout(ConstantTime.DEFAULT_SNIFF_CONNECT_TIMEOUT, ConstantTime.DEFAULT_SNIFF_READ_TIMEOUT);

    /**
     * Double-checked locking takes the lock only on the first calls, and the second null check
     * stops two racing threads from each creating an instance.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public Timeout getCommonTimeout() {
        return commonTimeout;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setMinimumIntervalTime(long interval) {
        minimumIntervalTime = interval;
    }

    /**
     * Replaces the host list and both Timeout objects outright, so any timeout patched earlier by
     * applyRemoteSwitch is lost. relativeApps changes only when the static data holds
     * DEFAULT_RELATIVE_APPS; otherwise both relative-apps fields keep their previous values.
     */
    public void applyPreDefined(PreDefined predefined) {
        schemaHostList = new SchemaHostList(
                predefined.getDefaultHttpList(),
                predefined.getDefaultHttpsList(),
                predefined.getDefaultFreeHttpList(),
                predefined.getDefaultFreeHttpsList()
        );

        commonTimeout = new Timeout(
                predefined.getDefaultCommoConnTimeout(),
                predefined.getDefaultCommoReadTimeout()
        );

        sniffTimeout = new Timeout(
                predefined.getDefaultSniffConnTimeout(),
                predefined.getDefaultSniffReadTimeout()
        );

        minimumIntervalTime = predefined.getMinimumIntervalTime();

        if (predefined != null && predefined.getStaticData() != null && !predefined.getStaticData().isEmpty()) {
            if (predefined.getStaticData().containsKey("DEFAULT_RELATIVE_APPS")) {
                defaultRelativeApps = predefined.getStaticData().get("DEFAULT_RELATIVE_APPS").toString();
                relativeApps = defaultRelativeApps;
            }
        }
    }

    public void setRequestTag(String tag) {
        requestTag = tag;
    }

    /**
     * optInt returns 0 for a missing timeout key, so 0 means keep the current value and the server
     * cannot set a timeout of 0. The three switches default to -1, which marks them as absent.
     * Timeouts are changed in place, so callers already holding getCommonTimeout() see the new
     * values.
     */
    public void applyRemoteSwitch(JSONObject config) {
        JSONObject switchConfig = config.optJSONObject("switch");
        if (switchConfig != null) {
            int connectTimeout = switchConfig.optInt("android_connect_timeout");
            int readTimeout = switchConfig.optInt("android_read_timeout");
            int sniffConnectTimeout = switchConfig.optInt("android_verify_connect_timeout");
            int sniffReadTimeout = switchConfig.optInt("android_verify_read_timeout");
            int httpsSwitch = switchConfig.optInt("android_switch_https_v2", -1);
            int exactSwitchCfg = switchConfig.optInt("android_switch_exact", -1);
            int exactSwitchTimeCfg = switchConfig.optInt("android_switch_exact_time", -1);

            if (connectTimeout != 0) {
                commonTimeout.setConnectTimeout(connectTimeout);
            }
            if (readTimeout != 0) {
                commonTimeout.setReadTimeout(readTimeout);
            }
            if (sniffConnectTimeout != 0) {
                sniffTimeout.setConnectTimeout(sniffConnectTimeout);
            }
            if (sniffReadTimeout != 0) {
                sniffTimeout.setReadTimeout(sniffReadTimeout);
            }
            if (httpsSwitch != -1) {
                schemaHostList.setHttpsToggle(httpsSwitch);
            }
            if (exactSwitchCfg != -1) {
                setExactSwitch(exactSwitchCfg);
            }
            if (exactSwitchTimeCfg != -1) {
                setExactSwitchTime(exactSwitchTimeCfg);
            }
        }

        // An empty array "[]" leaves the previous relativeApps in place rather than clearing it.
        JSONArray relativeAppsArray = config.optJSONArray("relative_apps");
        if (relativeAppsArray != null && 
            !relativeAppsArray.toString().equals("[]") && 
            !TextUtils.isEmpty(relativeAppsArray.toString())) {
            relativeApps = relativeAppsArray.toString();
        }

        parseDisableExitGameIds(config);
    }

    /**
     * source is 0 for a freshly fetched config and 1 for one loaded from the cache. The second
     * argument to the setters picks the regular list (0) or the free-flow list (1). optString
     * returns "" for a missing key, and the isEmpty checks then keep that list unchanged.
     */
    public void applyHostLists(JSONObject data, int source) {
        String httpList = data.optString("config_android_http_list");
        String httpsList = data.optString("config_android_https_list");
        String freeHttpList = data.optString("free_flow_http_list");
        String freeHttpsList = data.optString("free_flow_https_list");
        int httpsSwitch = data.optInt("android_https_switch", -1);

        if (!TextUtils.isEmpty(httpList)) {
            schemaHostList.setHttpList(httpList, 0);
        }
        if (!TextUtils.isEmpty(httpsList)) {
            schemaHostList.setHttpsList(httpsList, 0);
        }
        if (!TextUtils.isEmpty(freeHttpList)) {
            schemaHostList.setHttpList(freeHttpList, 1);
        }
        if (!TextUtils.isEmpty(freeHttpsList)) {
            schemaHostList.setHttpsList(freeHttpsList, 1);
        }
        // Only a freshly fetched config may change the https toggle
        if (httpsSwitch != -1 && source == 0) {
            schemaHostList.setHttpsToggle(httpsSwitch);
        }
    }

    public SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }

    public void setFallbackCount(int count) {
        fallbackCount = count;
    }

    public void addDailyDataAmount(long bytes) {
        dailyDataAmount += bytes;
    }

    /**
     * Any failure while reading the array is swallowed, so applyRemoteSwitch still finishes.
     */
    public void parseDisableExitGameIds(JSONObject config) {
        try {
            JSONArray gameIds = config.optJSONArray("disable_exit_gameid_android");
            if (gameIds != null && 
                !gameIds.toString().equals("[]") && 
                !TextUtils.isEmpty(gameIds.toString())) {
                String gameIdsStr = gameIds.toString();
            }
        } catch (Throwable t) {
        }
    }

    public Timeout getSniffTimeout() {
        return sniffTimeout;
    }

    public void setExactCount(int count) {
        exactCount = count;
    }

    public void addDailyEventCount(long count) {
        dailyEventCount += count;
    }

    /**
     * The offset is local minus server time. For example, local 1,000,500 and server 1,000,000
     * give 500, and getCurrentServerTime later subtracts that 500. A missing or non-numeric
     * timestamp leaves the old offset.
     */
    public void syncServerTime(JSONObject response) {
        try {
            long serverTime = response.getLong("timestamp");
            long localTime = System.currentTimeMillis();
            timeOffset = localTime - serverTime;
        } catch (JSONException e) {
        }
    }

    public String getRelativeApps() {
        return relativeApps;
    }

    /**
     * Only 1 turns the switch on; 0 or any other value turns it off.
     */
    public void setExactSwitch(int switchFlag) {
        exactSwitch = (switchFlag == 1);
    }

    public void addDailyRequestCount(long count) {
        dailyRequestCount += count;
    }

    /**
     * A missing key resets the id to "" instead of keeping the previous one.
     */
    public void parseClientRequestId(JSONObject response) {
        try {
            clientRequestId = response.getString("clientRequestId");
        } catch (Throwable t) {
            clientRequestId = "";
        }
    }

    /**
     * Until a sync has run, timeOffset is 0 and this simply returns the local clock.
     */
    public long getCurrentServerTime() {
        return System.currentTimeMillis() - timeOffset;
    }

    public void setLastResetDay(long day) {
        lastResetDay = day;
    }

    public String getClientRequestId() {
        return clientRequestId;
    }

    public void setExactSwitchTime(long switchTime) {
        exactSwitchTime = switchTime;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getFallbackCount() {
        return fallbackCount;
    }

    public int getExactCount() {
        return exactCount;
    }

    public long getMinimumIntervalTime() {
        return minimumIntervalTime;
    }

    public void resetDailyDataAmount() {
        dailyDataAmount = 0L;
    }

    /**
     * The yyyyMMdd text is parsed as an eight-digit number, and numeric order then matches
     * calendar order. The reset does not update lastResetDay, so each read keeps clearing the
     * total until setLastResetDay is given the new day.
     */
    public long getDailyDataAmount() {
        long currentDay = Long.parseLong(TimeUtils.formatTime(
                SdkConfig.getInstance().getCurrentServerTime(), 
                "yyyyMMdd"
        ));
        if (currentDay > getLastResetDay()) {
            resetDailyDataAmount();
        }
        return dailyDataAmount;
    }

    public void resetDailyEventCount() {
        dailyEventCount = 0L;
    }

    /**
     * Uses the same day comparison as getDailyDataAmount, with the same need to record the new
     * day.
     */
    public long getDailyEventCount() {
        long currentDay = Long.parseLong(TimeUtils.formatTime(
                SdkConfig.getInstance().getCurrentServerTime(), 
                "yyyyMMdd"
        ));
        if (currentDay > getLastResetDay()) {
            resetDailyEventCount();
        }
        return dailyEventCount;
    }

    public void resetDailyRequestCount() {
        dailyRequestCount = 0L;
    }

    /**
     * Uses the same day comparison as getDailyDataAmount, with the same need to record the new
     * day.
     */
    public long getDailyRequestCount() {
        long currentDay = Long.parseLong(TimeUtils.formatTime(
                SdkConfig.getInstance().getCurrentServerTime(), 
                "yyyyMMdd"
        ));
        if (currentDay > getLastResetDay()) {
            resetDailyRequestCount();
        }
        return dailyRequestCount;
    }

    public long getLastResetDay() {
        return lastResetDay;
    }

    /**
     * Zeroes the fallback and exact counters and the three daily totals, but leaves retryCount and
     * lastResetDay unchanged.
     */
    public void resetDailyCounters() {
        setFallbackCount(0);
        setExactCount(0);
        resetDailyRequestCount();
        resetDailyEventCount();
        resetDailyDataAmount();
    }

    /**
     * Clamps the interval upward. With the default minimumIntervalTime of 0, this returns
     * ConstantTime.MINIMUM_TIME_INTERVAL.
     */
    public long getEffectiveInterval() {
        long interval = SdkConfig.getInstance().getMinimumIntervalTime();
        return (interval >= ConstantTime.MINIMUM_TIME_INTERVAL) ? interval : ConstantTime.MINIMUM_TIME_INTERVAL;
    }

    public boolean isExactSwitch() {
        return exactSwitch;
    }

    public long getExactSwitchTime() {
        return exactSwitchTime;
    }
}
