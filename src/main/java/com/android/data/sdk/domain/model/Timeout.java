/*
 * Mutable connect and read timeout pair, which NetworkClient fetches from SdkConfig for every
 * request and hands to OkHttp as milliseconds.
 */
package com.android.data.sdk.domain.model;

/**
 * A connect and read timeout pair, in ms.
 */
public class Timeout {
    public int connectTimeout;
    public int readTimeout;

    public Timeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
