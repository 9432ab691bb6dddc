/*
 * Compile-time constants for the data collection setup: host lists, a hot-config address, timing
 * intervals, a channel key and class slots.
 */
package com.obratix.android.dc;

/**
 * Fixed settings the legacy path gives the data SDK.
 */
public class DcConfig {

    /**
     * The host lists come in two pairs, default and free, each with a plain-http and an https list
     * of one entry.
     */
    public static final String[] DEFAULT_HTTP_LIST = {"http://game-info.sdk.example/"};
    public static final String[] DEFAULT_HTTPS_LIST = {"https://gameinfo.sdk.example/"};
    public static final String[] DEFAULT_FREE_HTTP_LIST = {"http://game-info.sdk.example/"};
    public static final String[] DEFAULT_FREE_HTTPS_LIST = {"https://gameinfo.sdk.example/"};
    public static final String CDN_URL = "https://static.sdk.example/gamesdk/dataSdkHotConfig.json";
    public static final String SDK_VERSION = "1.5.4";
    /**
     * An empty JSON array, kept as text.
     */
    public static final String DEFAULT_RELATIVE_APPS = "[]";
    public static final String GAME_INFO_URL = "https://gameinfo.sdk.example/";
    public static final String GAME_INFO_URL_NET = "http://game-info.sdk.example/";
    public static final String CHANNEL_META_KEY = "ObraTix_Channel";
    public static final int ENV = 0;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long INTERVAL_TIME = 5 * 60 * 1000L;
    /**
     * One minute in milliseconds, 60000.
     */
    public static final long MINIMUM_INTERVAL_TIME = 60 * 1000L;
    public static final Class<?> SERVICE_CLASS = null;
    public static final Class<?> ACTIVITY1_CLASS = null;
}
