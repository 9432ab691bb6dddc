/*
 * Builds a device identifier string and keeps it in a process-wide singleton. buildBuvid tries its
 * sources in a fixed order: IMEI, then Wi-Fi MAC, then Android ID, then a random UUID. It hashes
 * the first usable one and prefixes it with a two-letter tag plus three sampled characters.
 * getBuvid returns the cached value; when none is cached, it starts buildBuvid on a background
 * task that stores the upper-cased result under the BuvidManager class lock.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 管理 buvid 的获取
 */
public final class BuvidManager {

    /**
     * Holder idiom: the JVM initialises the nested class, and so creates the instance, on the
     * first call to getInstance, once and thread-safely.
     */
    private static class SingletonHolder {
        private static final BuvidManager instance = new BuvidManager();

        public static BuvidManager getInstance() {
            return SingletonHolder.instance;
        }
    }

    /**
     * 获取 BuvidManager 单例
     * @return 单例
     */
    public final static BuvidManager getInstance() {
        return BuvidManager.SingletonHolder.getInstance();
    }

    private BuvidManager() {
        // Empty means nothing is cached yet; getBuvid treats this the same as null.
        this.cachedBuvid = "";
    }

    /**
     * 缓存 buvid 字串
     */
    private String cachedBuvid;


    /**
     * 生成 buvid 字串，依次尝试 imei、mac、android id，都不可用时使用随机 UUID
     * @param context 附加数据提供
     * @return 生成的 buvid 字串
     */
    public static String buildBuvid(final Context context) {
        String result;

        // The do/while(false) gives a block that each source can leave with break once it has set
        // result; the UUID branch runs only if every earlier break was skipped.
        do {
            // Only the IMEI branch is wrapped in a catch, so a Throwable there moves on to the MAC
            // source while one in a later branch propagates.
            try {
                final String imei = DeviceIds.getImei(context);
                if (!TextUtils.isEmpty(imei)
                    && ImeiBlacklist.isNotBlockedImei(imei)) {
                    final String hashere = HashUtil.hash(imei);
                    result = "XZ" + sampleChars(hashere) + hashere;
                    break;
                }
            } catch (final Throwable ignore) {
            }

            final String mac = WifiMacUtils.getMacAddress(context);
            if (!TextUtils.isEmpty(mac)
                && WifiMacUtils.isNotBlockedMac(mac)) {
                final String hashere = HashUtil.hash(mac);
                result = "XY" + sampleChars(hashere) + hashere;
                break;
            }

            final String androidid = DeviceIds.getAndroidId(context);
            if (!TextUtils.isEmpty(androidid)
                && WifiMacUtils.isNotInAllowedMacs(androidid)) {
                final String hashere = HashUtil.hash(androidid);
                result = "XX" + sampleChars(hashere) + hashere;
                break;
            }

            // Removing the dashes leaves 32 hex characters, long enough for sampleChars to reach
            // index 22.
            final String fallbackid = UUID.randomUUID().toString().replace("-", "");
            result = "XW" + sampleChars(fallbackid) + fallbackid;
        } while (false);

        return result;
    }

    /**
     * 取字串第 2、12、22 位字符，越界时返回 "000"
     * @param str 输入字串
     * @return 三个字符组成的字串
     */
    public static String sampleChars(final String str) {
        String ret = "000";
        try {
            // The leading "" forces string concatenation; without it the three chars would be
            // added as numbers. For a 32-char string the result is its characters at index 2, 12
            // and 22, while a 20-char string throws and yields "000". A null str throws
            // NullPointerException, which is not caught.
            ret = "" + str.charAt(2) + str.charAt(12) + str.charAt(22);
        } catch (final IndexOutOfBoundsException ignore) {
        }
        return ret;
    }

    /**
     * 获取 buvid 字串，未缓存时在后台生成
     * @param context 附加数据提供
     * @return buvid 字串
     */
    public String getBuvid(final Context context) {
        String buvid;

        synchronized (BuvidManager.class) {
            buvid = !TextUtils.isEmpty(this.cachedBuvid) ? this.cachedBuvid : "";
        }

        if (TextUtils.isEmpty(buvid)) {
            // The task runs asynchronously, so the read below returns whatever it has stored by
            // then, which can still be the empty string; a later call returns the cached value.
            BackgroundExecutor.schedule(2, new Runnable() {
                @Override
                public void run() {
                    final String buvid = BuvidManager.buildBuvid(context).toUpperCase();

                    synchronized (BuvidManager.class) {
                        BuvidManager.this.cachedBuvid = buvid;
                    }
                }
            });

            synchronized (BuvidManager.class) {
                buvid = this.cachedBuvid;
            }
        }

        return buvid;
    }
}
