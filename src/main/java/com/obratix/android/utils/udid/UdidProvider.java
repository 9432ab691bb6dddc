/*
 * Supplies the device identifier and persists it. init loads the cache and keeps a static Context
 * that generateUdid and the background write rely on, so it must run before reportUdid. reportUdid
 * reuses the cached identifier or, when it is empty, generates and caches one, then writes a
 * record through UdidStore on a thread pool. Generation prefers the device fingerprint with
 * whitespace removed, uses the buvid when the fingerprint is blank or exactly "|||", and a random
 * UUID if either path throws.
 */
package com.obratix.android.utils.udid;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.buvid.BuvidHelper;
import com.obratix.android.utils.AppUtils;
import com.qiniu.android.dns.util.RealTimeThreadPool;

import java.util.UUID;

public class UdidProvider implements UdidRecord.Provider {

    public static UdidProvider instance;
    public static Context context;

    public static void init(Context context) {
        UdidCache.init(context);
        UdidProvider.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static UdidProvider getInstance() {
        synchronized (UdidProvider.class) {
            if (instance == null) {
                instance = new UdidProvider();
            }
        }
        return instance;
    }

    public void reportUdid() {
        String udid = UdidCache.getUdid();
        if (TextUtils.isEmpty(udid)) {
            udid = generateUdid();
            UdidCache.setUdid(udid);
        }
        // A new record carrying only the identifier is written, so the background task does not
        // touch the cached object.
        final UdidRecord record = new UdidRecord();
        record.udid = udid;
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UdidStore.write(getContext(), record);
            }
        });
    }

    public final String generateUdid() {
        String tmpBuvid = "";
        try {
            // The fingerprint is rebuilt for each check; trimming is only used for the test, the
            // stored value is cleaned below instead.
            if (TextUtils.isEmpty(AppUtils.buildDeviceFingerprint(context).trim())
                    || TextUtils.equals(AppUtils.buildDeviceFingerprint(context).trim(), "|||")) {
                tmpBuvid = BuvidHelper.getInstance(context).buvid;
            } else {
                // Removes every whitespace character, e.g. "a b|c\n" becomes "ab|c"; the empty
                // matches of \s* replace nothing.
                tmpBuvid = AppUtils.buildDeviceFingerprint(context).replaceAll("\\s*|\t|\r|\n", "");
            }
        } catch (Throwable t) {
            // 提供fallback方案
            tmpBuvid = UUID.randomUUID().toString();
        }
        return tmpBuvid;
    }
}
