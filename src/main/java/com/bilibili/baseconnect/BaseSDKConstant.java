package com.bilibili.baseconnect;

/**
 * Keys of the switches stored in the "share_data" preferences.
 */
public class BaseSDKConstant {
    public static final String FIGERPRINT = "base_sdk_fingerprint";
    public static final String TRACKOPEN = "base_sdk_track_open";
}
