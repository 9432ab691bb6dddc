package com.android.data.sdk.constant;

/**
 * Default timeouts (ms) and the shortest heartbeat interval (ms) of the data SDK.
 */
public class ConstantTime {
    public static final int DEFAULT_COMMON_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_COMMON_READ_TIMEOUT = 10000;
    public static final int DEFAULT_SNIFF_CONNECT_TIMEOUT = 3000;
    public static final int DEFAULT_SNIFF_READ_TIMEOUT = 3000;
    public static final long MINIMUM_TIME_INTERVAL = 30000L;
}
