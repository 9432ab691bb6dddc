/*
 * Logs under one fixed tag. Errors are both printed locally and passed to AgreementUtils for
 * reporting.
 */
package com.calvalio.base.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static final String TAG = "gsc";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String pageName, Throwable throwable) {
        logError(pageName, throwable);
    }

    /**
     * 本地打印并上报异常
     */
    public static void logError(String pageName, Throwable throwable) {
        Log.e(TAG, String.valueOf(pageName), throwable);
        AgreementUtils.logError(pageName, throwable);
    }
}
