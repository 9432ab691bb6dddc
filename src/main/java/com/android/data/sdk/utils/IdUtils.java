package com.android.data.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.base.baseconnnect.SPUtil;

/**
 * Device ids the buvid is built from: the advertising id (aid, stored under "oaid" when the
 * device service gave one) and checks of aid and Android id.
 */
public class IdUtils {

    public static String getAid(Context context) {
        try {
            Object aid = SPUtil.get(context, "oaid", "");
            return aid == null ? "" : aid.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /** An all-zero id (with or without dashes) means the user limited ad tracking. */
    public static boolean isValidAid(String aid) {
        return !TextUtils.isEmpty(aid) && !aid.replace("-", "").matches("0+");
    }

    /** Rejects the emulator id 9774d56d682e549c and all-zero ids. */
    public static boolean isValidAndroidId(String androidId) {
        return !TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)
                && !androidId.matches("0+");
    }
}
