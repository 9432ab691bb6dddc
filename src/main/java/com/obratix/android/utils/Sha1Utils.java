/*
 * Computes SHA-1 digests and renders them as lowercase hex, 40 characters for the 20-byte digest.
 */
package com.obratix.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {
    public static String sha1(byte[] data) {
        String str = null;
        // null data returns null, as does a missing SHA-1 provider.
        if (data != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(data);
                str = toHex(md.digest());
            } catch (NoSuchAlgorithmException ex) {
                LogUtils.printExceptionStackTrace(ex);
            }
        }
        return str;
    }

    public static String hashString(String string) {
        // Encodes with the platform default charset; a null string throws here rather than
        // returning null.
        return sha1(string.getBytes(Charset.defaultCharset()));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking maps the signed byte to 0..255, so -1 becomes 255 and prints "ff". Values
            // below 16 get a leading zero, so 10 prints "0a" and every byte takes exactly two
            // characters.
            int intVal = b & 255;
            if (intVal < 16) {
                hex.append('0');
            }
            hex.append(Integer.toString(intVal, 16));
        }
        return hex.toString();
    }
}
