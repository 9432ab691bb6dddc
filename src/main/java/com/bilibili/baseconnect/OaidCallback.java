package com.bilibili.baseconnect;

/**
 * Receives the OAID the tracking component obtained ("" when the device has none).
 */
public interface OaidCallback {
    void callback(String oaid);
}
