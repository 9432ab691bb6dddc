/*
 * Sends a one-time activation report and, every ten minutes, re-sends cached report parameters.
 * The first call to activate creates the instance, which stores the application context, and
 * starts cacheFlushThread. Each call to activate then spawns a worker that tries activation up to
 * three times until a "collectApi_activate" marker is written to file storage. Each attempt's
 * status, "0" or "1", goes both to ExpiresReporter.reportActivate and to a custom "game_active"
 * event. If the marker is still empty after three passes, an ActivationCheckThread is started.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.JsonUtils2;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;

public class ActivationReporter {
    /**
     * Application context read by both background threads through getContext. It is set only by
     * the constructor, so it stays null until activate has run once.
     */
    public static Context appContext = null;
    public static ActivationReporter instance = null;
    // Every ten minutes, resends the cached report parameters
    public static Thread cacheFlushThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(600000L);
                } catch (InterruptedException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                String params = FileUtils.readValue(ActivationReporter.getContext(), "collectApi_params_cache");
                LinkedList<Map<String, String>> mapList = (LinkedList) JsonUtils2.deserialize(params);
                // A null or empty list leaves storage untouched. Otherwise the key is overwritten
                // with an empty serialized list before replay, so each entry read in this pass is
                // handed to ExpiresReporter.reportParams once.
                if (mapList != null && mapList.size() >= 1) {
                    FileUtils.writeValue(ActivationReporter.getContext(), "collectApi_params_cache", JsonUtils2.serialize(new LinkedList()));
                    for (int i = 0; i < mapList.size(); i++) {
                        Map<String, String> cacheMap = mapList.get(i);
                        new ExpiresReporter(ActivationReporter.getContext()).reportParams(ActivationReporter.getContext(), cacheMap);
                    }
                }
            }
        }
    });
    /**
     * Set true after an attempt, so later passes in the same worker wait five seconds before
     * calling activate again. activate resets it to false before starting a new worker.
     */
    public static boolean activating = false;

    public ActivationReporter(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void activate(Context context) {
        // Only the first call builds the instance and starts cacheFlushThread. Starting the same
        // Thread twice throws, so this guard is what lets activate be called repeatedly.
        if (instance == null) {
            instance = new ActivationReporter(context);
            cacheFlushThread.start();
        }
        activating = false;
        new Thread() {
            @Override
            public void run() {
                String status;
                for (int i = 0; i < 3; i++) {
                    // A marker that is already present means activation succeeded earlier, so the
                    // worker returns without reporting or starting the check thread.
                    if (TextUtils.isEmpty(FileUtils.readValue(ActivationReporter.getContext(), "collectApi_activate"))) {
                        if (ActivationReporter.activating) {
                            try {
                                Thread.sleep(5000L);
                            } catch (Throwable e) {
                                LogUtils.printThrowableStackTrace(e);
                            }
                        }
                        try {
                            BiliApiClient.activate(ActivationReporter.getContext());
                            // The marker is written only after activate returns normally. A
                            // failure leaves it empty, and the next pass retries.
                            FileUtils.writeValue(ActivationReporter.getContext(), "collectApi_activate", "activate");
                            status = "0";
                        } catch (ObraTixExceptionCode e1) {
                            LogUtils.printExceptionStackTrace(e1);
                            status = "1";
                        } catch (HttpException | IOException e2) {
                            LogUtils.printExceptionStackTrace(e2);
                            status = "1";
                        }
                        ExpiresReporter expiresReporter = new ExpiresReporter(ActivationReporter.getContext());
                        expiresReporter.reportActivate(status);
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("result", status);
                        // The same status is reported twice: once through ExpiresReporter and once
                        // as a custom event that carries only "result".
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "game_active", "", "1", hashMap);
                        ActivationReporter.activating = true;
                    } else {
                        return;
                    }
                }
                // Reached only after three passes that each found no marker at their start. If the
                // third pass succeeded, the marker is now set and no check thread starts.
                if (TextUtils.isEmpty(FileUtils.readValue(ActivationReporter.getContext(), "collectApi_activate")) && ActivationReporter.getContext() != null) {
                    ActivationCheckThread activationCheckThread = new ActivationCheckThread(ActivationReporter.getContext());
                    activationCheckThread.start();
                }
            }
        }.start();
    }
}
