/*
 * Computes an MD5 fingerprint of the app's own signing certificate. getSignatures asks
 * PackageManager for the package's signatures, getAppSignMd5 hashes the first one with md5, and
 * bytesToHex renders the digest as lowercase hex. Failures come back as fixed message strings
 * rather than exceptions.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    /**
     * Only the first signature is hashed. A missing list or any throwable yields "signs is null",
     * and a hashing failure yields "get sign failed"; either is returned in place of the hex
     * digest.
     */
    public static String getAppSignMd5(Context context) {
        try {
            Signature[] signs = getSignatures(context,
                    context.getPackageName());
            if (signs == null || signs.length == 0) {
                return "signs is null";
            }
            if (signs.length > 0) {
                Signature sign = signs[0];
                try {
                    return md5(sign.toByteArray());
                } catch (Exception e) {
                    return "get sign failed";
                }
            } else {
                return "signs is null";
            }
        } catch (Throwable tr) {
            return "signs is null";
        }
    }

    /**
     * Returns null for an empty package name or when the lookup throws, e.g. for a package that is
     * not installed.
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Throwable tr) {

        }
        return packageInfo != null ? packageInfo.signatures : null;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Masks each byte to 0..255 and pads one-digit values, so every byte gives exactly
                // two lowercase hex digits; e.g. 0x0a gives "0a".
                String hex = Integer.toString(bytes[i] & 0xff, 16);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * The 16-byte MD5 digest becomes a 32-character hex string.
     */
    public static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance("MD5");

        digester.update(bytes);

        byte[] digest = digester.digest();
        return bytesToHex(digest);
    }
}
