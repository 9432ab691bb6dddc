/*
 * Bound Android service that periodically uploads a DataUpModel report. A client calls
 * ServiceBinder.startReporting, which fetches configuration through apiManager. Both the success
 * and the failure callback then start a ReportTimer and load stored statistics into
 * AppConfigHolder on a background thread. Each onTick raises a counter. When the counter reaches
 * AppConfigHolder's interval divided by 1000, the counter resets, and the model is refreshed and
 * uploaded if the service is bound, cloud reporting is enabled and the limit check passes. model
 * and intervalTime are static, so all instances share them.
 */
package com.base.gsc_data.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.base.gsc_data.interfaces.APICallback;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataUpModel;
import com.calvalio.base.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import unnamed.APIManager;
import unnamed.APIManagerImpl;
import unnamed.AppConfigHolder;
import unnamed.HeartbeatReporter;
import unnamed.ReportTimer;
import unnamed.TimeDefaults;

public class DataService extends Service implements ReportTimer.TimerListener
{
    /**
     * Within this class only startReporting assigns preDefined, so the manager built in onCreate
     * gets whatever value the field holds at that time; startReporting replaces it.
     */
    public APIManager apiManager;
    public PreDefined preDefined;
    /**
     * Set true by onBind and enableService, and false by onUnbind, onDestroy and disableService;
     * onTick uploads only while it is true.
     */
    public boolean bound = false;

    /**
     * 上报实体
     */
    public static DataUpModel model;
    public ReportTimer reportTimer;

    /**
     * Lets only the first startReporting call start an upload cycle until stopReporting sets it
     * back to true.
     */
    public boolean reportable = true;
    /**
     * Milliseconds: parseResponse multiplies the server's recRate seconds by 1000.
     */
    public static long intervalTime = TimeDefaults.DEFAULT_INTERVAL;
    /**
     * Taken from recEnable; optBoolean yields false when the key is missing, so a successful
     * response without it stops uploads.
     */
    public boolean reportCloud = true;

    /**
     * Ticks counted since the last interval boundary.
     */
    public AtomicInteger count = new AtomicInteger(0);

    public ServiceBinder binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiManager = new APIManagerImpl(preDefined);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (reportTimer != null) {
                reportTimer.stop();
            }
        } catch (Throwable e) {

        }
        bound = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        return super.onUnbind(intent);
    }

    /**
     * Runs from both callbacks of upload; errors from building or starting the timer are
     * swallowed.
     */
    public final void startTimer() {
        try {
            reportTimer = new ReportTimer(DataService.this, 1000L);
            reportTimer.start();
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns 0 when preDefined is null; a configured 0 is replaced by DEFAULT_MIN_INTERVAL.
     */
    public final long getMinimumIntervalTime() {
        long time = 0;
        if (preDefined != null) {
            time = preDefined.getMinimumIntervalTime();
            if (time == 0) {
                time = TimeDefaults.DEFAULT_MIN_INTERVAL;
            }
        }
        return time;
    }

    /**
     * Returns 0 when preDefined is null; a configured 0 is replaced by DEFAULT_INTERVAL.
     */
    public final long getIntervalTime() {
        long time = 0;
        if (preDefined != null) {
            time = preDefined.getIntervalTime();
            if (time == 0) {
                time = TimeDefaults.DEFAULT_INTERVAL;
            }
        }
        return time;
    }

    public final void getConfig() {
        // Runs on the ThreadUtils executor. loadStats comes first, then the four stat values
        // (indices 1 to 4) are stored as total time, success time, count and timestamp; any
        // failure is ignored.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfigHolder.getInstance().loadStats();

                    AppConfigHolder.getInstance().setTotalTime(HeartbeatReporter.getInstance().getStatValue(DataService.this, model, 1));
                    AppConfigHolder.getInstance().setTotalSuccessTime(HeartbeatReporter.getInstance().getStatValue(DataService.this, model, 2));
                    AppConfigHolder.getInstance().setTotalCount(HeartbeatReporter.getInstance().getStatValue(DataService.this, model, 3));
                    AppConfigHolder.getInstance().setSystemTimestamp(HeartbeatReporter.getInstance().getStatValue(DataService.this, model, 4));
                } catch (Throwable e) {

                }
            }
        });
    }

    public void upload(DataUpModel model) {
        // Both outcomes start the timer, so ticking goes on even when the configuration fetch
        // fails.
        apiManager.fetchConfig(DataService.this, model, new APICallback() {
            @Override
            public void onSuccess(String response) {
                parseResponse(response);
                startTimer();
                getConfig();
            }

            @Override
            public void onFail(Throwable e) {
                startTimer();
                getConfig();
            }
        });
    }

    /**
     * Applies only a response whose code is "0" (a missing code defaults to "-1"). recRate is read
     * in seconds, defaulting to getIntervalTime()/1000, then converted to milliseconds and raised
     * to the minimum. Example: recRate 5 with a minimum of 10000 gives 5000, which is raised to
     * 10000. Malformed JSON is swallowed and changes nothing.
     */
    public final void parseResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject rspContent = new JSONObject(response);
                String code = rspContent.optString("code", "-1");
                if ("0".equals(code)) {
                    reportCloud = rspContent.optBoolean("recEnable");
                    intervalTime = rspContent.optLong(
                            "recRate", getIntervalTime() / 1000) * 1000;
                    long minimumIntervalTime = getMinimumIntervalTime();
                    if (intervalTime < minimumIntervalTime) {
                        intervalTime = minimumIntervalTime;
                    }
                    // onTick reads the interval from here, not from the static field.
                    AppConfigHolder.getInstance().setIntervalTime(intervalTime);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 定时器回调，计数达到上报间隔时上报
     */
    @Override
    public void onTick() {
        int countNum = count.incrementAndGet();
        try {
            AppConfigHolder.getInstance().setTickCount(countNum);
        } catch (Throwable e) {

        }
        // Example: an interval of 30000 fires once the counter reaches 30.
        if (countNum >= AppConfigHolder.getInstance().getIntervalTime() / 1000) {
            count.set(0);
            if (bound && reportCloud) {
                // nCount adds the accumulated count to the interval seconds minus the elapsed
                // time, and a maximum of 0 falls back to the interval seconds. Example:
                // accumulated 10, interval 30 and elapsed 5 give 35, which meets a fallback of 30,
                // so the upload goes ahead. With the limit disabled, every interval uploads.
                long nCount = AppConfigHolder.getInstance().getAccumulatedCount() + (AppConfigHolder.getInstance().getIntervalTime() / 1000 - AppConfigHolder.getInstance().getElapsedTime());
                long maximumIntervalTime = (0 == AppConfigHolder.getInstance().getMaxIntervalTime() ? AppConfigHolder.getInstance().getIntervalTime() / 1000 : AppConfigHolder.getInstance().getMaxIntervalTime());
                if (!AppConfigHolder.getInstance().isLimitEnabled() || nCount >= maximumIntervalTime) {
                    model.newReport_time();
                    model.newRequest_uuid();
                    model.clientCountIncrease();
                    model.setInterval_time(AppConfigHolder.getInstance().getIntervalTime() / 1000);
                    // The totals are sent as strings that already include this report's own count
                    // and interval seconds.
                    model.setTotal_count(
                            "" + (AppConfigHolder.getInstance().getTotalCount() + 1));
                    model.setTotal_success_time("" + AppConfigHolder.getInstance().getTotalSuccessTime());
                    model.setTotal_time("" + (AppConfigHolder.getInstance().getTotalTime() + AppConfigHolder.getInstance().getIntervalTime() / 1000));
                    apiManager.uploadReport(model, preDefined, this);
                }
                // Runs even when the limit check skipped the upload; the cycle counters reset at
                // every interval while bound and reportCloud are true.
                AppConfigHolder.getInstance().setLastRequestUuid(model.getClient_request_uuid());

                //复位
                AppConfigHolder.getInstance().setCycleCount(0);
                AppConfigHolder.getInstance().setCycleTime(0);
            }
        }
    }

    /**
     * Handed to clients from onBind; it is the only way shown here to feed in the model and
     * preDefined.
     */
    public class ServiceBinder extends Binder {
        /**
         * Every call replaces preDefined, the static model and apiManager, but only a call made
         * while reportable is true, with a non-null model, starts an upload; exceptions are
         * swallowed.
         */
        public void startReporting(DataUpModel checkModel, PreDefined preDefined) {
            try {
                DataService.this.preDefined = preDefined;
                model = checkModel;
                apiManager = new APIManagerImpl(preDefined);

                intervalTime = getIntervalTime();
                if (reportable && model != null) {
                    model.newReport_time();
                    model.newRequest_uuid();
                    model.setInterval_time(intervalTime / 1000);
                    reportable = false;
                    upload(model);
                }
            } catch (Exception e) {

            }
        }

        /**
         * Stops the timer and re-arms reportable so the next startReporting uploads again; the
         * tick counter is not reset.
         */
        public void stopReporting() {
            reportable = true;
            try {
                if (reportTimer != null) {
                    reportTimer.stop();
                }
            } catch (Throwable e) {

            }
        }

        /**
         * Changes only the bound gate that onTick checks; the Android binding itself is
         * unaffected.
         */
        public void enableService() {
            bound = true;
        }

        public void disableService() {
            bound = false;
        }

        public DataUpModel getReportModel() {
            return model;
        }
    }

}
