/*
 * Two string helpers: hmacMd5 builds an HMAC-MD5 tag of a UTF-8 message with a key and returns it
 * as lowercase hex text, and reverse flips a string character by character.
 */
package com.calvalio.base.utils;

import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-MD5签名与字符串反转
 */
public class CryptoUtils {

    public static String hmacMd5(String key, String source){
        String hmac = "";
        try {
            // The key bytes use the platform default charset while the message below uses UTF-8.
            SecretKey secretKey = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "HmacMD5");
            // step 2. 获取MAC实例
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            // step 3. 初始化Mac实例
            mac.init(secretKey);
            // step 4. 执行摘要
            byte[] result = mac.doFinal(source.getBytes("UTF-8"));
            // Any failure, including a null key or source, is caught below and leaves the result
            // as the empty string.
            hmac = Encryptor.toHex(result).toLowerCase(Locale.getDefault());
        } catch (Throwable ignored){}

        return hmac;
    }

    /**
     * 反转字符串
     *
     * @param r 需要反转的字符串
     * @return java.lang.String
     */
    public static String reverse(String r) {
        // Null and empty input both give the empty string.
        if (r == null || r.length() < 1) {
            return "";
        }
        char[] font = r.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = font.length - 1; i >= 0; i--) {
            builder.append(font[i]);
        }
        return builder.toString();
    }
}
