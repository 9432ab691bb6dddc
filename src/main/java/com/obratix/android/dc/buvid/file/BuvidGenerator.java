/*
 * Produces the buvid string for the process. A singleton caches the value, and generation runs as
 * a task on TaskExecutor rather than inline. generate takes the first usable source among IMEI,
 * aid and Android ID and hashes it with IdHasher, or falls back to a random UUID without dashes.
 * It then prefixes three characters sampled from that string and uppercases the result.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.text.TextUtils;

import com.android.data.sdk.utils.IdUtils;

import java.util.UUID;

public final class BuvidGenerator {
    /**
     * Empty until a background task stores the generated value; read and written under the class
     * lock.
     */
    private String buvid = "";

    private BuvidGenerator() {
    }

    private final static class GeneratorHolder {
        private final static BuvidGenerator instance = new BuvidGenerator();

        public static BuvidGenerator get() {
            return instance;
        }
    }

    public final static BuvidGenerator getInstance() {
        return GeneratorHolder.get();
    }

    /**
     * Returns the cached value when present. Otherwise it queues generation and returns what is
     * cached at that moment, which is empty unless the task has already finished, so callers must
     * ask again later. Each call made before the first task finishes queues another task.
     */
    public String getBuvid(final Context context) {
        synchronized (BuvidGenerator.class) {
            if (!TextUtils.isEmpty(buvid)) {
                return buvid;
            }
        }
        if (TextUtils.isEmpty(buvid)) {
            TaskExecutor.execute(2, new Runnable() {
                @Override
                public void run() {
                    final String data = generate(context).toUpperCase();
                    synchronized (BuvidGenerator.class) {
                        buvid = data;
                    }
                }
            });
        }
        synchronized (BuvidGenerator.class) {
            return buvid;
        }
    }

    /**
     * Takes the characters at indexes 2, 12 and 22. If the input is shorter than 23 characters,
     * charAt throws before the assignment completes, so an empty string is returned.
     */
    private static String sampleChars(String shadowID) {
        String startID = "";
        try {
            startID = startID + shadowID.charAt(2) + shadowID.charAt(12) + shadowID.charAt(22);
        } catch (IndexOutOfBoundsException e) {}
        return startID;
    }

    private static String generate(Context ctx) {
        String shadowID = "";
        String beginning = "";
        // 优先使用硬件id
        try {
            String imei = DeviceIds.getImei(ctx);
            // The IMEI branch sits in a try so a telephony failure falls through to the aid
            // source.
            if (!TextUtils.isEmpty(imei) && ImeiBlacklist.isRealImei(imei)) {
                shadowID = IdHasher.hash(imei);
                beginning = sampleChars(shadowID);
                return beginning + shadowID;
            }
        } catch (Throwable ignore) {
            // ignore
        }

        // imei如果获取不了就用aid
        String aid = IdUtils.getAid(ctx);
        if (!TextUtils.isEmpty(aid) && IdUtils.isValidAid(aid)) {
            shadowID = IdHasher.hash(aid);
            beginning = sampleChars(shadowID);
            return beginning + shadowID;
        }

        // aid获取不了就用AndroidID
        String androidId = DeviceIds.getAndroidId(ctx);
        if (!TextUtils.isEmpty(androidId) && IdUtils.isValidAndroidId(androidId)) {
            shadowID = IdHasher.hash(androidId);
            beginning = sampleChars(shadowID);
            return beginning + shadowID;
        }

        // 三个参数都获取不到就伪造随机值
        String rtnStr = UUID.randomUUID().toString();
        rtnStr = rtnStr.replace("-", "");
        shadowID = rtnStr;
        beginning = sampleChars(shadowID);
        // Example: a UUID gives 32 hex characters once the dashes are removed, and the 3 sampled
        // characters bring it to 35 before uppercasing.
        return beginning + shadowID;
    }
}
