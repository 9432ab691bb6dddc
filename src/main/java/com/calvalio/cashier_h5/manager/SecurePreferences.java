package com.calvalio.cashier_h5.manager;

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

/**
 * Stores string values in SharedPreferences encrypted with AES/CBC under a key derived from a
 * string. Names can also be encrypted, with a separate AES/ECB cipher, so the same name always
 * maps to the same stored entry.
 */
public class SecurePreferences {
    public final Cipher decryptCipher;
    public final Cipher encryptCipher;
    public final Cipher keyCipher;
    public String key;
    public final SharedPreferences preferences;
    public final boolean encryptKeys;
    public Context context;

    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

    /**
     * Re-initialises all three ciphers with the new key. With encryptKeys set, this also changes
     * every storage key, so entries written under the previous key are no longer found by name.
     */
    public void setKey(String interKey) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        key = interKey;
        IvParameterSpec createIv = createIv();
        SecretKeySpec secretKeySpec = createSecretKey(interKey);

        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, createIv);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, createIv);
        // ECB takes no IV, so a given name encrypts to the same text for a given key, which
        // getStorageKey relies on for lookups.
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    public SecurePreferences(Context context, String fileName, String interKey, boolean encryptKeys) throws
            SecurePreferencesException {
        try {
            this.context = context;
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The ciphers must exist before setKey initialises them.
            setKey(interKey);
            this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    @TargetApi(9)
    public IvParameterSpec createIv() {
        // The IV is block-size bytes (16 for AES) copied from a fixed string. Every call and every
        // key gets the same IV, so decryptCipher can read what encryptCipher wrote. The string
        // must encode to at least block-size bytes or arraycopy throws.
        byte[] b = new byte[encryptCipher.getBlockSize()];
        String s = "fldsjfodasjifudslfjdsaofshaufihadsf";
        byte[] temp = s.getBytes(Charset.defaultCharset());
        System.arraycopy(temp, 0, b, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(b);
    }

    /**
     * @param originalKey
     * @return Key to be used foe internal encryption/ decryption purpose
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     *             This method converts the input key to a well formatted key
     *             which can be used for AES encryption
     */
    public SecretKeySpec createSecretKey(String originalKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        // SHA-256 turns a key string of any length into 32 bytes, an AES-256 key. A null key
        // throws NullPointerException.
        byte[] keyBytes = sha256(originalKey);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
        return key;
    }

    public byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }

    /**
     * Switches to interKey if it differs from the current key and decrypts the stored value with it
     *
     * @param key
     * @param interKey
     * @return The decrypted value, or null if interKey is empty or already the current key
     */
    public final String getValueWithKey(String key, String interKey) throws Exception {
        // The instance's ciphers switch to interKey before decrypting and stay switched even if
        // decryption fails.
        String result = null;
        if (!TextUtils.isEmpty(interKey) && !TextUtils.equals(interKey, this.key)) {
            setKey(interKey);

            result = decrypt(preferences.getString(getStorageKey(key), ""));
        }
        return result;
    }

    /**
     * 首先用当前key解析值，如果解析失败，则依次用已存的key、IMEI和IMSI解析；仍失败则清除已存的key并重新生成key
     */
    public String getString(String key) throws SecurePreferencesException {
        // Returns null when the entry is missing or stored as an empty string.
        String result = null;
        try {
            if (preferences.contains(getStorageKey(key))) {
                final String encryptedValue = preferences.getString(getStorageKey(key), "");
                if (TextUtils.isEmpty(encryptedValue)) {
                    return result;
                }
                // The stored key is read first, because a failed decrypt clears it.
                String storedKey = null;
                try {
                    storedKey = DeviceKeyProvider.getInstance(context).getStoredKey();
                } catch (Exception e) {
                }
                result = decrypt(encryptedValue);
                // An empty or null result means the current key failed, so the fallback keys are
                // tried in order.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }

                String storeKey = null;
                try {
                    storeKey = storedKey;
                    result = getValueWithKey(key, storeKey);

                    if (TextUtils.isEmpty(result)) {
                        storeKey = DeviceKeyProvider.getInstance(context).getDeviceId3();
                        result = getValueWithKey(key, storeKey);
                    }

                    if (TextUtils.isEmpty(result)) {
                        storeKey = DeviceKeyProvider.getInstance(context).getSubscriberId2();
                        result = getValueWithKey(key, storeKey);
                    }
                } catch (Exception e) {
                    result = null;
                }

                if (TextUtils.isEmpty(result)) {
                    // Clearing also empties the cached key, so getSecureKey derives a fresh key.
                    // If that throws, the ciphers keep the last key tried.
                    DeviceKeyProvider.getInstance(context).clearKey();

                    try {
                        final String secureKey = DeviceKeyProvider.getInstance(context).getSecureKey();
                        setKey(secureKey);
                    } catch (Throwable e) {
                    }
                } else {
                    // Persists the key that worked so it is tried first next time.
                    DeviceKeyProvider.getInstance(context).saveKey(storeKey);
                }
            }
        } catch (Throwable throwable) {

        }
        // Errors are swallowed here, so callers get null rather than an exception.
        return result;
    }

    /**
     * @param encryptedText
     * @return The decrypted value
     */
    public String decrypt(final String encryptedText)  {
        try {
            // NO_WRAP matches encrypt. Invalid Base64 is rethrown as SecurePreferencesException,
            // while a cipher failure comes back as null through doCipher.
            final byte[] bytes = Base64.decode(encryptedText, Base64.NO_WRAP);
            byte[] text = doCipher(decryptCipher, bytes);
            return text != null ? new String(text, "UTF-8") : null;
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Encrypts and stores the value; a null value removes the key
     *
     * @param key
     * @param value
     * @throws SecurePreferencesException
     */
    public void put(String key, String value)  {
        // A null value removes the entry instead of storing it.
        if (value == null) {
            preferences.edit().remove(getStorageKey(key)).apply();
        } else {
            putEncrypted(getStorageKey(key), value);
        }
    }

    /**
     * Same as put(key, null).
     */
    public void remove2(String key) {
        preferences.edit().remove(getStorageKey(key)).apply();
    }

    public final String getStorageKey(String key) {
        if (encryptKeys) {
            // Uses keyCipher, so the result depends on the key set by the last setKey call.
            return encrypt(key, keyCipher);
        }
        return key;
    }

    /**
     * Encrypts the value and stores it under the given key
     *
     * @param key
     * @param value
     * @throws SecurePreferencesException
     */
    public final void putEncrypted(String key, String value)  {
        // The key is used as given; callers pass the already translated storage key.
        String encryptedText = encrypt(value, encryptCipher);
        preferences.edit().putString(key, encryptedText).apply();
    }

    /**
     * Attempt to encrypt a plain text String using the Cipher Object
     *
     * @param plainText
     * @param cipher
     * @return An encrypted text which is Base64 encoded
     * @throws SecurePreferencesException
     */
    public String encrypt(final String plainText, final Cipher cipher) throws SecurePreferencesException {
        try {
            byte[] encryptedBytes = doCipher(cipher, plainText.getBytes("UTF-8"));
            String encryptedText = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            return encryptedText;
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Runs the cipher over a byte array; on failure clears the stored key
     *
     * @param bytes
     * @return the processed byte array, or null on failure
     * @throws SecurePreferencesException
     */
    public final byte[] doCipher(Cipher cipher, byte[] bytes) throws SecurePreferencesException {
        // Any cipher failure is swallowed. The stored device key and the cached key are cleared
        // and null is returned.
        byte[] encryptedBytes = null;
        try {
            encryptedBytes = cipher.doFinal(bytes);
        } catch (Throwable e) {
            DeviceKeyProvider.getInstance(context).clearKey();
        }
        return encryptedBytes != null ? encryptedBytes : null;
    }

}
