package com.obratix.android.utils.udid;

/**
 * The stored device identifier.
 */
public class UdidRecord {

    public String udid = "";

    /** Makes a new identifier when none is stored. */
    public interface Provider {
        String generateUdid();
    }
}
