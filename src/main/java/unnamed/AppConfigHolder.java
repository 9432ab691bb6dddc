/*
 * One process-wide, lazily built holder that the SDK's config, heartbeat and reporting code reads
 * and updates. Host lists start from PreDefined or, if setPreDefined never ran, from
 * DataSdkDefaults, and are then overridden by the CDN and business config replies. Reply parsing
 * keeps the server clock offset, the server request id and the heartbeat limits. Every accessor is
 * synchronized on the instance, so a reply being applied and a reader never see half-updated
 * fields.
 */
package unnamed;

import android.text.TextUtils;

import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.SchemaHostList;

import org.json.JSONObject;

/**
 * Runtime settings of the data SDK: host lists (defaults from PreDefined, reordered by the CDN and
 * business configs), the heartbeat interval, the server clock offset, request ids and the day's
 * heartbeat totals.
 * <p>
 * The heartbeat interval has one value in milliseconds, read and written as recRate,
 * intervalTime and heartBeatInterval.
 * </p>
 */
public class AppConfigHolder {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * holder.
     */
    private static volatile AppConfigHolder instance;

    private PreDefined preDefined;
    private SchemaHostList config;

    /**
     * Holds the SDK default until setPreDefined supplies a positive value or a setter replaces it.
     */
    private long intervalTime = DataSdkDefaults.intervalTime;
    /**
     * Local clock minus server clock in ms; zero until a reply carries a positive timestamp.
     */
    private long timeOffset;
    private String clientRequestId = "";
    private String clientRequestUuid = "";
    private String lastRequestUuid = "";

    private long totalTime;
    private long totalSuccessTime;
    private long totalCount;
    private long systemTimestamp;

    private long tickCount;
    private long cycleCount;
    private long cycleTime;
    private long maxIntervalTime;
    private boolean limitEnabled;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each building one.
     */
    public static AppConfigHolder getInstance() {
        if (instance == null) {
            synchronized (AppConfigHolder.class) {
                if (instance == null) {
                    instance = new AppConfigHolder();
                }
            }
        }
        return instance;
    }

    public synchronized void setPreDefined(PreDefined preDefined) {
        this.preDefined = preDefined;
        // Replaces any host config built earlier, so lists already adjusted by CDN or business
        // configs are lost; a null list from PreDefined becomes an empty array.
        config = new SchemaHostList(orEmpty(preDefined.getDefaultHttpList()), orEmpty(preDefined.getDefaultHttpsList()),
                orEmpty(preDefined.getDefaultFreeHttpList()), orEmpty(preDefined.getDefaultFreeHttpsList()));
        // Zero or a negative value keeps the current interval.
        if (preDefined.getIntervalTime() > 0) {
            intervalTime = preDefined.getIntervalTime();
        }
    }

    private static String[] orEmpty(String[] hosts) {
        return hosts == null ? new String[0] : hosts;
    }

    /**
     * Built from DataSdkDefaults on first use when setPreDefined has not run yet; a later
     * setPreDefined replaces it.
     */
    public synchronized SchemaHostList getConfig() {
        if (config == null) {
            config = new SchemaHostList(DataSdkDefaults.defaultHttpList, DataSdkDefaults.defaultHttpsList,
                    DataSdkDefaults.defaultFreeHttpList, DataSdkDefaults.defaultFreeHttpsList);
        }
        return config;
    }

    /**
     * CDN hot config: {"switch":{"android_switch_https_v2":0|1}}.
     */
    public synchronized void applyCdnConfig(JSONObject cdnConfig) {
        JSONObject switchConfig = cdnConfig.optJSONObject("switch");
        if (switchConfig != null) {
            // -1 marks a missing key, so the current https toggle is kept; any other value is
            // passed on as given.
            int https = switchConfig.optInt("android_switch_https_v2", -1);
            if (https != -1) {
                getConfig().setHttpsToggle(https);
            }
        }
    }

    /**
     * Business config (time conf reply, or its stored copy when isCache is 1): the preferred host
     * lists, and the https switch from a fresh reply only.
     */
    public synchronized void applyBusinessConfig(JSONObject businessConfig, int isCache) {
        // Accepts the reply either wrapped in "data" or as the bare object.
        JSONObject data = businessConfig.optJSONObject("data");
        if (data == null) {
            data = businessConfig;
        }
        String httpList = data.optString("config_android_http_list");
        String httpsList = data.optString("config_android_https_list");
        String freeHttpList = data.optString("free_flow_http_list");
        String freeHttpsList = data.optString("free_flow_https_list");
        // An empty or missing list leaves the current list untouched, so a partial config changes
        // only the lists it names.
        if (!TextUtils.isEmpty(httpList)) {
            getConfig().setHttpList(httpList, SchemaHostList.TYPE_HEART_BEAT);
        }
        if (!TextUtils.isEmpty(httpsList)) {
            getConfig().setHttpsList(httpsList, SchemaHostList.TYPE_HEART_BEAT);
        }
        if (!TextUtils.isEmpty(freeHttpList)) {
            // The free-flow lists go to the TYPE_REPORT_DATA slot, the two config_android lists to
            // TYPE_HEART_BEAT.
            getConfig().setHttpList(freeHttpList, SchemaHostList.TYPE_REPORT_DATA);
        }
        if (!TextUtils.isEmpty(freeHttpsList)) {
            getConfig().setHttpsList(freeHttpsList, SchemaHostList.TYPE_REPORT_DATA);
        }
        int https = data.optInt("android_https_switch", -1);
        // A cached copy never changes the https toggle; only a fresh reply (isCache 0) does.
        if (https != -1 && isCache == 0) {
            getConfig().setHttpsToggle(https);
        }
    }

    /**
     * Server time sync ("timestamp", ms) and the server's request id ("clientRequestId").
     */
    public synchronized void updateFromResponse(JSONObject response) {
        if (response.has("timestamp")) {
            long serverTime = response.optLong("timestamp");
            if (serverTime > 0) {
                // Example: local clock 1,000,500 and server timestamp 1,000,000 give an offset of
                // 500, so getCurrentTime then returns local time minus 500.
                timeOffset = System.currentTimeMillis() - serverTime;
            }
        }
        // Overwritten on every reply; a reply without the key sets it to "".
        clientRequestId = response.optString("clientRequestId", "");
    }

    /**
     * Heartbeat reply limits: data.max_interval_time (s) and data.limit_switch (1 on).
     */
    public synchronized void updateFromHeartBeat(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            // Each key falls back to its current value, so a reply missing one leaves that limit
            // as it was.
            maxIntervalTime = data.optLong("max_interval_time", maxIntervalTime);
            // Any value other than 1, for example 0 or 2, turns the limit off.
            limitEnabled = data.optInt("limit_switch", limitEnabled ? 1 : 0) == 1;
        }
    }

    public synchronized long getHeartBeatInterval() {
        return intervalTime;
    }

    public synchronized long getRecRate() {
        return intervalTime;
    }

    public synchronized void setRecRate(long recRate) {
        intervalTime = recRate;
    }

    public synchronized long getIntervalTime() {
        return intervalTime;
    }

    public synchronized void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    /** The server's clock, in ms. */
    public synchronized long getCurrentTime() {
        return System.currentTimeMillis() - timeOffset;
    }

    /**
     * The three totals only grow through the add methods; the set and reset methods are the only
     * way to lower them.
     */
    public synchronized void addTotalTime(long time) {
        totalTime += time;
    }

    public synchronized void addTotalSuccessTime(long time) {
        totalSuccessTime += time;
    }

    public synchronized void addTotalCount(long count) {
        totalCount += count;
    }

    public synchronized long getTotalTime() {
        return totalTime;
    }

    public synchronized long getTotalSuccessTime() {
        return totalSuccessTime;
    }

    public synchronized long getTotalCount() {
        return totalCount;
    }

    public synchronized void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public synchronized void setTotalSuccessTime(long totalSuccessTime) {
        this.totalSuccessTime = totalSuccessTime;
    }

    public synchronized void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public synchronized void resetTotalTime() {
        totalTime = 0;
    }

    public synchronized void resetTotalSuccessTime() {
        totalSuccessTime = 0;
    }

    public synchronized void resetTotalCount() {
        totalCount = 0;
    }

    public synchronized void setSystemTimestamp(long systemTimestamp) {
        this.systemTimestamp = systemTimestamp;
    }

    public synchronized long getSystemTimestamp() {
        return systemTimestamp;
    }

    public synchronized String getClientRequestId() {
        return clientRequestId;
    }

    /**
     * Returns the value stored by setClientRequestUuid.
     */
    public synchronized String getClientRequestUdid() {
        return clientRequestUuid;
    }

    public synchronized void setClientRequestUuid(String uuid) {
        clientRequestUuid = uuid;
    }

    public synchronized void setLastRequestUuid(String uuid) {
        lastRequestUuid = uuid;
    }

    /** Starts a new reporting cycle count before the stored totals are read back. */
    public synchronized void loadStats() {
        // Zeroes the tick, cycle count and cycle time only; the three totals are untouched.
        tickCount = 0;
        cycleCount = 0;
        cycleTime = 0;
    }

    public synchronized void setTickCount(long tickCount) {
        this.tickCount = tickCount;
        // The tick value also becomes the elapsed time of the current cycle, so getElapsedTime
        // returns it until setCycleTime changes it.
        cycleTime = tickCount;
    }

    /** Seconds counted in earlier cycles without a report. */
    public synchronized long getAccumulatedCount() {
        return cycleCount;
    }

    /** Seconds elapsed in the current cycle. */
    public synchronized long getElapsedTime() {
        return cycleTime;
    }

    public synchronized long getMaxIntervalTime() {
        return maxIntervalTime;
    }

    public synchronized boolean isLimitEnabled() {
        return limitEnabled;
    }

    public synchronized void setCycleCount(long cycleCount) {
        this.cycleCount = cycleCount;
    }

    public synchronized void setCycleTime(long cycleTime) {
        this.cycleTime = cycleTime;
    }
}
