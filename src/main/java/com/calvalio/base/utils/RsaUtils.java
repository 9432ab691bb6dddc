/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 of an X.509 SubjectPublicKeyInfo
 * structure, and returns the ciphertext as Base64 text or null on any failure.
 */
package com.calvalio.base.utils;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String rsaEncrypt(String source, String rsa){
        String encryptedData = null;
        try {
            PublicKey pubKey = RsaUtils.generatePublicKey("RSA", rsa);
            // With PKCS#1 v1.5 padding the input must be at most the key size in bytes minus 11;
            // longer input throws and the method returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            byte[] contentBytes = source.getBytes(Charset.forName("UTF-8"));
            // Each call produces a different ciphertext for the same input because of the random
            // padding.
            byte[] encryptedBytes = cipher.doFinal(contentBytes);
            encryptedData = Base642.encode(encryptedBytes);
        } catch (Exception ignored){}
        return encryptedData;
    }

    public static PublicKey generatePublicKey(String algorithm, String publicKey) throws Exception {
        // Whitespace in the key text is stripped by Base642.decode. Malformed Base64 yields null,
        // and the key spec constructor then throws, passing the exception to the caller.
        byte[] publicKeyBytes = Base642.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey key = keyFactory.generatePublic(keySpec);
        return key;
    }
}
