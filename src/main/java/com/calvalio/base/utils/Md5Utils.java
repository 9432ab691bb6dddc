/*
 * MD5 helpers that hash a string's default-charset bytes and return 32 lowercase hex chars, or ""
 * on any failure, including a null input. The salted variant just hashes the two strings joined
 * together.
 */
package com.calvalio.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Md5工具类
 */
public class Md5Utils {

    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] buffer) {
        StringBuilder md5StrBuff = new StringBuilder(buffer.length * 2);

        for (int i = 0; i < buffer.length; i++) {
            // Prints the high nibble then the low nibble, so byte 0xAB gives "ab"; the mask keeps
            // a negative byte from sign-extending.
            md5StrBuff.append(HEX_DIGITS[(buffer[i] & 0xf0) >>> 4]);
            md5StrBuff.append(HEX_DIGITS[buffer[i] & 0xf]);
        }
        return md5StrBuff.toString();
    }

    /**
     * 获得32位的Md5加密结果
     */
    public static String md5(String s) {
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // Default charset, so non-ASCII input can hash differently on devices with different
            // defaults.
            messagedigest.update(s.getBytes(Charset.defaultCharset()));
            result = toHex(messagedigest.digest());
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 加盐加密
     */
    public static String md5WithSalt(String s, String salt) {
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // The salt is appended before hashing, so md5WithSalt("ab", "c") equals md5("abc"); a
            // null salt is appended as the text "null".
            messagedigest.update((s + salt).getBytes(Charset.defaultCharset()));
            result = toHex(messagedigest.digest());
        } catch (Throwable ignored) {
        }
        return result;
    }
}
