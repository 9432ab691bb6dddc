/*
 * Holds fixed IMEI values that buildBuvid refuses to use; the check matches case-insensitively and
 * treats null as not blocked.
 */
package com.obratix.android.buvid;

/**
 * 已经被屏蔽的 Imei
 */
public final class ImeiBlacklist {
    public final static String[] blockedImeis = {
        "012345678912345",
        "812345678912345",
    };

    public static boolean isNotBlockedImei(final String imei) {
        for (final String blocked : blockedImeis) {
            if (blocked.equalsIgnoreCase(imei))
                return false;
        }

        return true;
    }
}
