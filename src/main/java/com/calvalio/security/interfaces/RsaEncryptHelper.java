/*
 * Encrypts a plaintext with an RSA public key issued by the server, putting the server's hash in
 * front of the text. encrypt first looks in the static keyCache by key name. On a miss it calls
 * fetchCipher, which blocks the calling thread on a CountDownLatch until the line-switching
 * request completes or WAIT_SECONDS pass. Failures are never thrown: they come back as rsa_code
 * and rsa_message entries next to an empty rsa_cipher_str. A key that fails to encrypt is evicted
 * so the next call fetches a fresh one.
 */
package com.calvalio.security.interfaces;

import android.text.TextUtils;

import com.calvalio.base.model.CipherBaseResModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.RsaUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * RSA加密：从服务端取hash和公钥（/api/external/issue/cipher/v3），加密hash+明文。
 * 须在后台线程调用，等待请求结果。
 */
public class RsaEncryptHelper {

    /**
     * Upper bound, in seconds, on how long fetchCipher blocks the caller; running out yields
     * rsa_code -10003.
     */
    public static final long WAIT_SECONDS = 15;

    /**
     * 按key名缓存的服务端公钥
     */
    public static final Map<String, CipherBaseResModel> keyCache = new ConcurrentHashMap<>();

    /**
     * @param keyName  公钥缓存名
     * @param data     明文
     * @param useCache 是否可使用缓存的公钥
     * @return rsa_cipher_str（失败时为空）、rsa_code、rsa_message
     */
    public static HashMap<String, String> encrypt(String keyName, String data, boolean useCache) {
        HashMap<String, String> result = new HashMap<>();
        // With useCache false the lookup is skipped, but the freshly fetched key still overwrites
        // the cache entry below.
        CipherBaseResModel cipher = useCache ? keyCache.get(keyName) : null;
        if (cipher == null) {
            // On failure, fetchCipher has already written whatever rsa_code and rsa_message it has
            // into result, so only the empty cipher string is added here.
            cipher = fetchCipher(result);
            if (cipher == null) {
                result.put("rsa_cipher_str", "");
                return result;
            }
            keyCache.put(keyName, cipher);
        }
        String publicKey = cipher.cipher_key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
        // The hash is concatenated directly before the plaintext, so hash "ab" and data "x"
        // encrypt the string "abx".
        String encrypted = RsaUtils.rsaEncrypt(cipher.hash + data, publicKey);
        if (TextUtils.isEmpty(encrypted)) {
            // A key that no longer works is dropped so the next call fetches a new one.
            keyCache.remove(keyName);
            result.put("rsa_cipher_str", "");
            result.put("rsa_code", "-10002");
            result.put("rsa_message", "加密失败");
            return result;
        }
        result.put("rsa_cipher_str", encrypted);
        result.put("rsa_code", "0");
        result.put("rsa_message", "");
        return result;
    }

    /**
     * 同步请求公钥；失败时把错误码和信息写入result并返回null
     */
    public static CipherBaseResModel fetchCipher(final HashMap<String, String> result) {
        // Count of one, released only in onComplete, so the await below returns as soon as the
        // request finishes in either branch.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-slot array lets the anonymous callback hand its model back, since captured locals
        // must be effectively final.
        final CipherBaseResModel[] holder = new CipherBaseResModel[1];
        // Codes are collected here and copied into result only if the latch opens in time, so a
        // callback arriving after a timeout never writes into the map the caller already holds.
        final HashMap<String, String> codes = new HashMap<>();
        new LineSwitchRequest().requestWithLineSwitch(new HashMap<String, Object>(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    CipherBaseResModel model = new JSON().fromJson(response, CipherBaseResModel.class);
                    // A model is accepted only with code "0" and a non-empty hash and cipher_key;
                    // a parsed reply failing any check reports its own code and message instead.
                    if (model != null && TextUtils.equals("0", model.code)
                            && !TextUtils.isEmpty(model.hash) && !TextUtils.isEmpty(model.cipher_key)) {
                        holder[0] = model;
                    } else if (model != null) {
                        codes.put("rsa_code", String.valueOf(model.code));
                        codes.put("rsa_message", model.message);
                    }
                } catch (Throwable e) {
                    codes.put("rsa_code", "-10001");
                    codes.put("rsa_message", "服务器返回数据异常");
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                codes.put("rsa_code", String.valueOf(code));
                codes.put("rsa_message", msg);
            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        try {
            // await returns false when WAIT_SECONDS elapse before countDown, and in that case
            // codes is not read.
            if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                result.put("rsa_code", "-10003");
                result.put("rsa_message", "网络异常，请重试");
                return null;
            }
            // countDown before await returns makes the callback's writes to codes and holder
            // visible on this thread.
            result.putAll(codes);
        } catch (InterruptedException e) {
            // Restores the interrupt status so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        // Non-null only when the success branch stored a model.
        return holder[0];
    }
}
