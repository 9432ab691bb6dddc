/*
 * Produces the MD5 of the app's first signing certificate as a lowercase hex string. When no
 * signature can be read it returns a fixed text marker instead, and it returns another marker when
 * hashing fails. getSignatures fetches the package's signatures through PackageManager and returns
 * null on any failure. md5Hex hashes the certificate bytes, and bytesToHex pads each byte to two
 * hex digits.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    public static String getAppSignature(Context context) {
        String str;
        Signature[] sigs = getSignatures(context, context.getPackageName());
        if (sigs == null || sigs.length == 0) {
            return "signs is null";
        }
        int count = sigs.length;
        if (count > 0) {
            try {
                // Only the first signature is hashed, even when the package reports several.
                str = md5Hex(sigs[0].toByteArray());
            } catch (Exception e) {
                str = "get sign failed";
            }
            return str;
        }
        return "signs is null";
    }

    public static String md5Hex(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(bytes);
        return bytesToHex(md5.digest());
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo pInfo;
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        Signature[] signs = null;
        try {
            PackageManager pManager = context.getPackageManager();
            // 64：PackageManager.GET_SIGNATURES
            if (pManager != null && (pInfo = pManager.getPackageInfo(packageName, 64)) != null) {
                signs = pInfo.signatures;
            }
            return signs;
        } catch (Throwable th) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 maps a signed byte into 0 to 255. For example, -1 becomes "ff",
                // and 10 becomes "a", which is padded to "0a". A 16-byte MD5 digest therefore
                // gives 32 characters.
                String hex = Integer.toString(bytes[i] & 255, 16);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }
}
