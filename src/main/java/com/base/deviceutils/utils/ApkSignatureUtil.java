/*
 * Computes a fingerprint of the running app's signing certificate. getSign asks getRawSignature
 * for the package's signatures from PackageManager, hashes the first one's bytes with MD5 through
 * getSignValidString, and turns the digest into lowercase hex with toHexString. Every failure
 * along the way ends in an empty string rather than an exception.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkSignatureUtil {

    /**
     * Returns null for a null or empty name, for a package PackageManager cannot find, or when no
     * PackageInfo comes back; otherwise it returns the signatures array as PackageInfo holds it.
     */
    public static Signature[] getRawSignature(Context context, String packageName) {

        if ((packageName == null) || (packageName.length() == 0)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return packageInfo.signatures;
    }


    public static String getSign(Context context) {
        String sign = "";
        Signature[] rawSignature = getRawSignature(context, context.getPackageName());

        if ((rawSignature != null) && (rawSignature.length != 0)) {
            // Only the first signature is hashed, and any exception from hashing is dropped so the
            // result stays "".
            if (rawSignature.length > 0) {
                Signature signature = rawSignature[0];
                try {
                    sign = getSignValidString(signature.toByteArray());
                } catch (Exception e) {

                }
            }
        }
        return sign;
    }

    /**
     * 返回应用签名的字符值
     */
    public static String getSignValidString(byte[] paramArrayOfByte) throws NoSuchAlgorithmException {
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(paramArrayOfByte);
        return toHexString(localMessageDigest.digest());
    }

    public static String toHexString(byte[] paramArrayOfByte) {
        if (paramArrayOfByte == null) {
            return null;
        }
        StringBuilder localStringBuilder = new StringBuilder(2 * paramArrayOfByte.length);
        for (int i = 0; ; i++) {
            if (i >= paramArrayOfByte.length) {
                return localStringBuilder.toString();
            }
            // Masking with 0xFF turns a negative byte into 0..255 before formatting, so -1 becomes
            // 255 and prints "ff". A byte of 10 prints "a" and is padded to "0a", so each byte
            // gives exactly two characters and a 16-byte MD5 digest gives 32.
            String str = Integer.toString(0xFF & paramArrayOfByte[i], 16);
            if (str.length() == 1) {
                str = "0" + str;
            }
            localStringBuilder.append(str);
        }
    }
}
