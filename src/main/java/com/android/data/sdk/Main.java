/*
 * Main applies the host's PreDefined to the shared SdkConfig first, then builds the config manager
 * and the report model, so both see its hosts and timeouts. Initialisation runs a fixed chain:
 * check the params, copy them into dataUpModel, fill the channel, mint a login id, refresh the CDN
 * config, then request the business config. Either outcome of that request may start the
 * heartbeat. The heartbeat is a chain of one-shot timer tasks, each scheduling the next, guarded
 * by this object's monitor. The lifecycle hooks flip online, which each beat reads, and appDestroy
 * tears the chain down.
 */
package com.android.data.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.data.sdk.api.CompletionCallback;
import com.android.data.sdk.api.ResponseCallback;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.api.SdkConfigManager;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry of the data SDK: takes the account values, loads the CDN and business configs, sends the
 * lifecycle state reports and, once started, the time-sync heartbeat at the configured interval
 * while the app is in the foreground.
 */
public class Main implements ILifeCycle {
    public final PreDefined preDefined;
    public final SdkConfigManager configManager;
    public final DataUpModel dataUpModel;
    public String channelData;
    public Context context;
    /**
     * Starts true, so beats are sent until the first appOffline.
     */
    public boolean online = true;
    /**
     * Set inside the synchronized startHeartBeat and cleared by appDestroy, so one start/destroy
     * cycle builds a single timer.
     */
    public boolean heartBeatStarted;
    /**
     * Null before the first start and after appDestroy; schedule ends the chain when it finds
     * null.
     */
    private Timer timer;

    public Main(PreDefined preDefined) {
        this.preDefined = preDefined;
        SdkConfig.getInstance().applyPreDefined(preDefined);
        configManager = new SdkConfigManager(preDefined);
        dataUpModel = new DataUpModel(preDefined);
    }

    /** Fills the channel from the data the host passed, when the model has none. */
    public void readChannelId(Activity activity, DataUpModel model) {
        // The model's own channel wins; channelData is used only when the model has none and the
        // host passed a non-empty value.
        if (TextUtils.isEmpty(model.getChannel_id()) && !TextUtils.isEmpty(channelData)) {
            model.setChannel_id(channelData);
        }
    }

    /** Like dCInitV2, then starts the heartbeat once the business config is in. */
    public void dCInit(Activity activity, DataParamsModel params, String data) {
        init(activity, params, data, true);
    }

    public void dCInitV2(Activity activity, DataParamsModel params, String data) {
        init(activity, params, data, false);
    }

    private void init(final Activity activity, DataParamsModel params, String data, final boolean startHeartBeat) {
        // The application context is kept rather than the activity, so the long-lived timer and
        // requests hold no activity reference.
        context = activity.getApplicationContext();
        // Stored before the check, so a rejected init still leaves the channel data in place.
        channelData = data;
        String error = CommonTools.getInstance().checkIntegrity(params);
        // A non-empty error stops init here: no config is loaded and no heartbeat starts.
        if (!TextUtils.isEmpty(error)) {
            LogUtils.e(error);
            return;
        }
        CommonTools.getInstance().copyParentObject(dataUpModel, params);
        readChannelId(activity, dataUpModel);
        // A new login id per init; every beat until the next init carries it.
        dataUpModel.newLogin_uuid();
        // The business config is requested only after the CDN config refresh reports completion.
        configManager.refreshConfig(context, new CompletionCallback() {
            @Override
            public void onComplete() {
                configManager.requestConfigFromServer(context, dataUpModel, new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The heartbeat starts whether the business config arrived or failed, so
                        // an unreachable config host does not block reporting; the interval is
                        // then whatever SdkConfig already holds.
                        if (startHeartBeat) {
                            startHeartBeat(activity);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (startHeartBeat) {
                            startHeartBeat(activity);
                        }
                    }
                });
            }
        });
    }

    public synchronized void startHeartBeat(Activity activity) {
        if (context == null) {
            context = activity.getApplicationContext();
        }
        // A second call, for example from a repeated init, returns here, so only one timer chain
        // exists.
        if (heartBeatStarted) {
            return;
        }
        heartBeatStarted = true;
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer("data-sdk-heartbeat", true);
        schedule();
    }

    private synchronized void schedule() {
        // After appDestroy nulls the timer, the pending task's call lands here and the chain ends.
        if (timer == null) {
            return;
        }
        // Read on every round, so an interval changed by a later config applies from the next
        // beat; for example 60000 ms schedules the next beat one minute out.
        long interval = SdkConfig.getInstance().getEffectiveInterval();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The beat runs before rescheduling, so the wait is counted from the end of this
                // beat, not at a fixed rate.
                beat(interval);
                schedule();
            }
        }, interval);
    }

    private void beat(long interval) {
        // In the background the beat is skipped but the chain keeps going, so reporting resumes at
        // the first tick after appOnline.
        if (!online) {
            return;
        }
        try {
            dataUpModel.newReport_time();
            dataUpModel.newRequest_uuid();
            dataUpModel.clientCountIncrease();
            // Sent in seconds by integer division: 60000 ms gives 60, 30500 gives 30.
            dataUpModel.setInterval_time(interval / 1000);
            // A clone is sent, so the next beat can change the model while this request is still
            // in flight.
            configManager.syncServerTime(dataUpModel.clone(), preDefined, context);
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        }
    }

    private void sendState(Activity activity, String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("actionname", "dataState");
        params.put("message", message);
        // uid stays null until init has filled the model.
        params.put("uid", dataUpModel.getUid());
        configManager.sendCdnRequest(activity, params);
    }

    @Override
    public void appOnline(Activity activity) {
        online = true;
        sendState(activity, "BecomeActive");
    }

    @Override
    public void appOffline(Activity activity) {
        online = false;
        sendState(activity, "EnterBackground");
    }

    @Override
    public void stop(Activity activity) {
        // Only reports; the timer keeps running.
        sendState(activity, "stop");
    }

    @Override
    public synchronized void appDestroy(Activity activity) {
        sendState(activity, "Destroy");
        // Cancelling and clearing under the lock, then resetting the flag, lets a later
        // startHeartBeat build a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        heartBeatStarted = false;
    }
}
