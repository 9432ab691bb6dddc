/*
 * Hashes bytes, or a string's default-charset bytes, with SHA-1 and returns 40 lowercase hex
 * chars.
 */
package com.calvalio.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Sha1Utils {

    public static String sha1(String source) {
        // A null source throws here before any null check.
        return sha1Digest(source.getBytes(Charset.defaultCharset()));
    }

    public static String sha1Digest(byte[] bytes) {

        String encodeStr = null;
        // Null bytes or an unavailable algorithm give null, not an empty string.
        if (bytes != null) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-1");
            } catch (Throwable ignored) {
                return null;
            }
            digest.update(bytes);
            encodeStr = toHex(digest.digest());
        }
        return encodeStr;
    }

    public static String toHex(byte[] hash) {
        StringBuilder hexString = new StringBuilder(hash.length * 2);
        for (byte aHash : hash) {
            int i = aHash & 0xFF;
            // Pads single-digit values with '0' so every byte gives two chars: 10 gives "0a", 255
            // gives "ff".
            if (i < 0x10)
                hexString.append('0');
            hexString.append(Integer.toString(i, 0x10));
        }
        return hexString.toString();
    }
}
