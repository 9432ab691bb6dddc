/*
 * Turns an encoded value into a digest or a reversed string, with the last character of the input
 * choosing the scheme.
 */
package com.calvalio.base.utils;

public class CipherUtils {
    /**
     * Splits off the final character as the scheme digit and removes every '-' from the rest. For
     * example, "ab-c2" becomes Md5Utils.md5("abc"). Input shorter than two characters gives "". A
     * non-digit last character makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static String decodeWithTrailingScheme(String rawValue) {
        String result;
        if (rawValue != null && rawValue.length() >= 2) {
            String inner = rawValue.substring(0, rawValue.length() - 1);
            String sign = rawValue.substring(rawValue.length() - 1);
            result = decodeByScheme(inner.replace("-", ""), Integer.parseInt(sign));
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 根据 scheme 选择处理方式，未知 scheme 返回空字符串
     */
    public static String decodeByScheme(String value, int scheme) {
        String result = "";
        switch (scheme) {
            case 1:
                result = CryptoUtils.hmacMd5("sign.gamehost.example", value);
                break;
            case 2:
                result = Md5Utils.md5(value);
                break;
            case 3:
                result = CryptoUtils.reverse(value);
                break;
            case 4:
                result = Sha1Utils.sha1(value);
                break;
        }
        return result;
    }
}
