package com.android.data.sdk.utils;

/**
 * The data SDK's log; the same as com.obratix.android.utils.LogUtils, with printThrowable.
 */
public class LogUtils extends com.obratix.android.utils.LogUtils {

    public static void printThrowable(Throwable throwable) {
        printThrowableStackTrace(throwable);
    }
}
