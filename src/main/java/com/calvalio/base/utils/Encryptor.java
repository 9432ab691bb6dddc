/*
 * Encrypts text with AES and returns Base64 without line breaks; any failure comes back as an
 * empty string.
 */
package com.calvalio.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具
 */
public class Encryptor {

    /**
     * AES/ECB/PKCS5Padding 加密，结果为Base64；key不可用时返回空串
     */
    public static String encrypt(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            // The key is used as raw UTF-8 bytes, so it must encode to 16, 24 or 32 bytes. Any
            // other length throws in init and falls through to the empty result.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] result = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String toHex(byte[] buffer) {
        return Md5Utils.toHex(buffer);
    }
}
