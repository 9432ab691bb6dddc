package com.obratix.android.buvid;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The 8-byte signature in front of a stored buvid file: the first bytes of its SHA-256.
 */
public class CodingProtocol {

    public static byte[] checksum(byte[] data) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(data), 8);
        } catch (Exception e) {
            return new byte[8];
        }
    }
}
