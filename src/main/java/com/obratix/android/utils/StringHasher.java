/*
 * Builds a request signature by MD5-hashing text followed by key.
 */
package com.obratix.android.utils;

import java.security.MessageDigest;

/**
 * Request signature: lower-case hex MD5 of the text followed by the key.
 */
public class StringHasher {

    public static String hash(String text, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text or key counts as empty, so hash(null, "k") equals hash("", "k").
            byte[] digest = md.digest(((text == null ? "" : text) + (key == null ? "" : key)).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two lower-case hex digits, giving a
                // 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
