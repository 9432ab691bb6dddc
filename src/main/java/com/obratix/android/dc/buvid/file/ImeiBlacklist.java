/*
 * Rejects either of two listed ids, comparing without regard to case; any other string, including
 * null, passes.
 */
package com.obratix.android.dc.buvid.file;

public final class ImeiBlacklist {
    private static final String[] blacklist = {
            "012345678912345",
            "812345678912345"
    };

    public static boolean isRealImei(String imei) {
        for (String bad : blacklist) {
            if (bad.equalsIgnoreCase(imei)) {
                return false;
            }
        }
        return true;
    }
}
