package com.obratix.android.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key and IV derived from the given key text; Base64 output.
 */
public class AESUtil {

    public static String encrypt(String text, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
