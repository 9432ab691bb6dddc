/*
 * Owns the single OkHttp client of the tracking module.
 */
package com.base.track.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client of the tracking module.
 */
public class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig();
    private OkHttpClient httpClient;

    public static HttpConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Built once under the lock with 10-second connect and read timeouts; every later call returns
     * that same client.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
