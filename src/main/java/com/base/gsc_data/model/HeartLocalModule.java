package com.base.gsc_data.model;

/**
 * The day totals stored by HeartbeatReporter (the keys of its report map).
 */
public class HeartLocalModule {

    public String totalTime;
    public String totalSuccessTime;
    public String totalCount;
    public String systemTimestamp;

    public String getTotalTime() {
        return totalTime;
    }

    public String getTotalSuccessTime() {
        return totalSuccessTime;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getSystemTimestamp() {
        return systemTimestamp;
    }
}
