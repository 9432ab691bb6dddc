/*
 * Encrypts a UTF-8 string with an RSA public key supplied as Base64 X.509 data and returns the
 * ciphertext as Base64 text, or null when anything fails.
 */
package com.obratix.android.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String rsaEncrypt(String text, String publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. PKCS#1 padding limits input to the key size in bytes
            // minus 11, e.g. 117 bytes for a 1024-bit key; longer text throws and yields null.
            cipher.init(1, parsePublicKey("RSA", publicKey));
            return new String(Base64Codec.encode(cipher.doFinal(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    public static PublicKey parsePublicKey(String type, String key) throws NoSuchAlgorithmException, Exception {
        return KeyFactory.getInstance(type).generatePublic(new X509EncodedKeySpec(Base64Codec.decode(key)));
    }
}
