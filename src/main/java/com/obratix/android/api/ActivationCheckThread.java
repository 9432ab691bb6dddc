/*
 * Repeats sleep-then-activate until the collectApi_activate value is non-empty. The marker is
 * written only after activate returns without throwing; any other failure is logged and retried
 * after another full interval.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.core.BiliApiClient;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.LogUtils;

/**
 * Keeps trying the activation report, once per activation interval, until one succeeds and the
 * collectApi_activate marker is written.
 */
public class ActivationCheckThread extends Thread {

    public final Context context;

    public ActivationCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        while (TextUtils.isEmpty(FileUtils.readValue(context, "collectApi_activate"))) {
            try {
                // Sleeping first means even the first attempt waits one interval.
                Thread.sleep(SdkConfig.getInstance().getActivateIntervalMillis());
                BiliApiClient.activate(context);
                FileUtils.writeValue(context, "collectApi_activate", "activate");
            } catch (InterruptedException e) {
                // An interrupt caught here ends the loop for good, with the marker unwritten.
                return;
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
