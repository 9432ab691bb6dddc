/*
 * Keeps string values in a SharedPreferences file, encrypted with an AES key that is the SHA-256
 * digest of a passphrase. A CBC cipher pair handles values. An ECB cipher encrypts entry names
 * when encryptKeys is set. The three ciphers and currentKey are shared mutable state, and
 * initCiphers re-keys all of them together. getSecureString may try several device-derived
 * passphrases in turn, and the ciphers end up keyed to whichever one it tried last. If no
 * passphrase can decrypt the value, several legacy preference files and the stored key are
 * cleared, and the ciphers are re-keyed with getDeviceId4.
 */
package com.obratix.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
    public final Cipher decryptCipher;
    public final Cipher encryptCipher;
    /**
     * Encrypting a given name under the same key always gives the same ECB output. That is what
     * lets a lookup find the entry that an earlier write created.
     */
    public final boolean encryptKeys;
    public final Cipher keyCipher;
    public final SharedPreferences preferences;
    public Context context;
    /**
     * The passphrase the ciphers currently hold. getValueWithKey skips a candidate equal to it.
     */
    public String currentKey;

    /**
     * Checked crypto and encoding exceptions are wrapped in the unchecked
     * SecurePreferencesException.
     */
    public SecurePreferences(Context context, String sharedPrefsFileName, String fallbackKey, boolean encryptKeys) throws SecurePreferencesException {
        try {
            this.context = context;


            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // Must run after encryptCipher exists, because createIv reads its block size.
            initCiphers(fallbackKey);

            this.preferences = context.getSharedPreferences(sharedPrefsFileName, 0);// 0：MODE_PRIVATE
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e2) {
            throw new SecurePreferencesException(e2);
        }
    }

    /**
     * 使用固定初始向量和由 fallbackKey 派生的密钥初始化三个 Cipher
     */

    public void initCiphers(String fallbackKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        // Recorded before the ciphers are initialised, so it names the passphrase being installed.
        currentKey = fallbackKey;
        IvParameterSpec ivParameterSpec = createIv();
        SecretKeySpec secretKey = createSecretKey(fallbackKey);


        // Modes 1 and 2 are Cipher.ENCRYPT_MODE and DECRYPT_MODE. keyCipher takes no IV because
        // ECB does not use one.
        this.encryptCipher.init(1, secretKey, ivParameterSpec);
        this.decryptCipher.init(2, secretKey, ivParameterSpec);
        this.keyCipher.init(1, secretKey);
    }

    /**
     * 256位密钥
     */
    public SecretKeySpec createSecretKey(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return new SecretKeySpec(sha256(secretKey), "AES/CBC/PKCS5Padding");

    }

    public byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        // A null passphrase throws here, and the constructor or getValueWithKey passes that
        // failure upward.
        byte[] buffer = s.getBytes("UTF-8");
        md.update(buffer);
        byte[] digest = md.digest();
        return digest;
    }

    public String getSecureString(String key) throws SecurePreferencesException {
        String result = null;
        String storedKey = null;
        try {

            // The name is encrypted with the current keyCipher, so an entry written under a
            // different passphrase is not found at this step.
            if (!this.preferences.contains(encryptKey(key))) {
                return result;
            }
            String byAlgorithm = this.preferences.getString(encryptKey(key), "");
            if (TextUtils.isEmpty(byAlgorithm)) {
                return result;
            }

            // Fetched before decrypting so it is ready as the first fallback candidate.
            storedKey = DeviceInfo.getInstance(this.context).getStoredKey();
            // doCipher returns null on a wrong key, so decrypt yields null and control falls
            // through to the fallback search below.
            byAlgorithm = decryptValue(byAlgorithm);
            if (!TextUtils.isEmpty(byAlgorithm)) {
                return byAlgorithm;
            }
        } catch (Throwable th) {

            // Any failure before the fallback search, such as malformed Base64, ends the read with
            // null.
            return result;
        }
        // 当前密钥无法解密时，依次尝试旧的设备相关密钥
        try {
            String byAlgorithm;
            try {
                // The candidates are tried in order: stored key, then IMEI, then IMSI. Each
                // successful attempt re-keys every cipher to that candidate.
                byAlgorithm = getValueWithKey(key, storedKey);
                if (TextUtils.isEmpty(byAlgorithm)) {
                    storedKey = DeviceInfo.getInstance(this.context).getImei();
                    byAlgorithm = getValueWithKey(key, storedKey);
                    if (TextUtils.isEmpty(byAlgorithm)) {
                        storedKey = DeviceInfo.getInstance(this.context).getImsi();
                        byAlgorithm = getValueWithKey(key, storedKey);
                    }
                }
            } catch (Exception e) {
                // An exception from any candidate ends the search as if nothing had been found.
                byAlgorithm = null;
            }
            // The undecryptable entry itself is left in place. Only the legacy files and the
            // stored key are cleared, and later writes use the getDeviceId4 key.
            if (TextUtils.isEmpty(byAlgorithm)) {
                clearLegacyPrefs();
                DeviceInfo.getInstance(this.context).clearStoredKey();
                try {
                    String deviceId4 = DeviceInfo.getInstance(this.context).getDeviceId4();

                    initCiphers(deviceId4);
                } catch (Exception e) {

                }
            } else {
                // Saves the working candidate so it is tried first on the next read. The ciphers
                // stay keyed to it.
                DeviceInfo.getInstance(this.context).storeKey(storedKey);
            }
            result = byAlgorithm;
        } catch (Throwable th) {

        }
        return result;
    }

    public final String getValueWithKey(String key, String fallbackKey) throws Exception {
        String decryptValue = null;
        // An empty candidate, or one equal to currentKey, returns null without re-keying, so the
        // caller moves on to the next candidate.
        if (!TextUtils.isEmpty(fallbackKey) && !TextUtils.equals(fallbackKey, this.currentKey)) {
            initCiphers(fallbackKey);
            // encryptKey now uses the newly keyed keyCipher, so when encryptKeys is set the entry
            // name is also looked up under the candidate key.
            decryptValue = decryptValue(this.preferences.getString(encryptKey(key), ""));
        }

        return decryptValue;
    }

    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

    public String decryptValue(String value) {
        try {
            return decrypt(value);
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    @TargetApi(9)
    public IvParameterSpec createIv() {

        // The IV is one block long, 16 bytes for AES, and is filled from the first block of bytes
        // of a fixed literal. The literal must be at least that long, or arraycopy throws.
        byte[] iv = new byte[this.encryptCipher.getBlockSize()];


        byte[] srcBytes = "fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(Charset.defaultCharset());
        System.arraycopy(srcBytes, 0, iv, 0, this.encryptCipher.getBlockSize());

        return new IvParameterSpec(iv);
    }

    public final String encryptKey(String key) {
        if (this.encryptKeys)
            return encryptString(key, this.keyCipher);

        else {
            return key;
        }
    }

    public String encryptString(String value, Cipher cipher) throws SecurePreferencesException {
        try {
            // Flag 2 is Base64.NO_WRAP, so the stored text is one line with no trailing newline.
            return Base64.encodeToString(doCipher(cipher, value.getBytes("UTF-8")), 2);
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    private String decrypt(String value) throws SecurePreferencesException, UnsupportedEncodingException {
        byte[] secureValueDecoded = Base64.decode(value, 2);
        // Reset so that null is returned when doCipher fails.
        value = null;
        byte[] secureKeyDecoded = doCipher(this.decryptCipher, secureValueDecoded);

        if (secureKeyDecoded != null) {
            value = new String(secureKeyDecoded, "UTF-8");
        }
        return value;
    }

    public final byte[] doCipher(Cipher cipher, byte[] input) throws SecurePreferencesException {
        byte[] decodedBytes = null;
        try {
            decodedBytes = cipher.doFinal(input);
        } catch (Throwable e) {
            // Any cipher failure, such as a bad padding from a wrong key, clears the stored key
            // and yields null instead of throwing.
            DeviceInfo.getInstance(this.context).clearStoredKey();
        }

        return decodedBytes;
    }

    @TargetApi(9)
    public final void clearLegacyPrefs() {
        try {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("login", 0);
            SharedPreferences sharedPreferences2 = this.context.getSharedPreferences("userinfoCache", 0);
            SharedPreferences sharedPreferences3 = this.context.getSharedPreferences("usernamelist", 0);
            SharedPreferences sharedPreferences4 = this.context.getSharedPreferences("TouristLogin", 0);
            // apply writes asynchronously, unlike the commit calls this class uses for its own
            // file.
            sharedPreferences.edit().clear().apply();
            sharedPreferences2.edit().clear().apply();
            sharedPreferences3.edit().clear().apply();
            sharedPreferences4.edit().clear().apply();
        } catch (Throwable th) {

        }
    }


    public void putValue(String key, String value) {
        // A null value removes the entry instead of storing an encrypted null.
        if (value == null) {
            this.preferences.edit().remove(encryptKey(key)).commit();
        } else {
            putEncryptedValue(encryptKey(key), value);
        }
    }

    public void removeValue(String key) {
        this.preferences.edit().remove(encryptKey(key)).commit();
    }

    public void clear() {
        // Clears only this instance's file, not the legacy files.
        this.preferences.edit().clear().commit();
    }

    /**
     * The caller passes a name that has already gone through encryptKey. Only the value is
     * encrypted here.
     */
    public final void putEncryptedValue(String key, String value) throws SecurePreferencesException {
        this.preferences.edit().putString(key, encryptString(value, this.encryptCipher)).commit();
    }
}
