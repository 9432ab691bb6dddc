/*
 * Holds the main-thread Handler that results are posted on and warms up the shared HTTP client.
 */
package com.base.track.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Sets up the tracking HTTP client and the main-thread handler callbacks are posted on.
 */
public class HttpClientUtils {
    private static final HttpClientUtils INSTANCE = new HttpClientUtils();
    private Handler delivery;

    public static HttpClientUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Safe to call repeatedly: the handler is made once, and getHttpClient returns the existing
     * client.
     */
    public synchronized void init() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        HttpConfig.getInstance().getHttpClient();
    }

    /**
     * Creates the handler lazily as well, so it works even if init was never called.
     */
    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}
