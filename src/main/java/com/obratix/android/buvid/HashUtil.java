/*
 * MD5 of the UTF-8 text as 32 lowercase hex chars; any failure, null text included, gives an empty
 * string.
 */
package com.obratix.android.buvid;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a device id (32 chars).
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff with %02x gives two chars per byte: 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
