/*
 * Retries a report in the background. Each of up to five attempts sleeps retryDelay milliseconds
 * and then calls BiliApiClient.retryReport. The thread ends at the first call that returns without
 * an exception, or after five logged failures.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.SystemClock;

import com.obratix.android.core.BiliApiClient;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class ActivateRetryThread extends Thread {
    public Context context;
    /**
     * Defaults to 60000 ms, one minute. run reads it on every attempt, so a change made before
     * start applies to all five waits.
     */
    public long retryDelay = 60000;

    public ActivateRetryThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < 5) {
            try {
                SystemClock.sleep(this.retryDelay);
                BiliApiClient.retryReport(this.context);
                return;
            } catch (ObraTixExceptionCode | HttpException | IOException e) {
                LogUtils.printExceptionStackTrace(e);
                i++;
            }
        }
    }
}
