/*
 * Keeps daily heartbeat totals (total time, success time, count, and the day as a yyyyMMdd number)
 * in the shared AppConfigHolder and sends them as a signed JSON log over HTTP. reportTotals
 * compares today with the day in the locally saved record. On a later day it restarts the totals
 * from this call's values; otherwise it adds to them. getStatValue reads one field from the saved
 * record and sends a zeroed report when the day has changed. saveReport stores a LogRecord and
 * passes it to uploadLog, which posts it asynchronously, and every step swallows its exceptions.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.base.gsc_data.model.DataUpModel;
import com.base.gsc_data.model.HeartLocalModule;
import com.calvalio.base.AppConfig;
import com.calvalio.base.model.UpDataModel;

import copy.google.json.JSON;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心跳数据上报
 */
public class HeartbeatReporter {

    /**
     * Created once when the class loads, so every upload from this process carries the same trace
     * id.
     */
    public static final String traceId = UUID.randomUUID().toString();
    /**
     * One shared client for all uploads, so requests reuse its connection pool and dispatcher.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    public static HeartbeatReporter instance;
    /**
     * The lock is taken only while no instance exists, and the second null check stops two racing
     * threads from both constructing one.
     */
    public static HeartbeatReporter getInstance() {
        if (instance == null) {
            synchronized (HeartbeatReporter.class) {
                if (instance == null) {
                    instance = new HeartbeatReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 存储心跳数据
     */
    public synchronized void reportTotals(Context context,String key,DataUpModel model, long totalTime, long totalSuccessTime) {
        // Synchronized on the instance so two heartbeats cannot interleave their read-modify-write
        // of the holder totals; any failure, such as an unparsable stored day, drops this
        // heartbeat silently.
        try {
            // yyyyMMdd makes the day an eight-digit number whose numeric order follows the
            // calendar, because year digits outrank month digits and month digits outrank day
            // digits; the last day of a month therefore still compares below the first day of the
            // next.
            String nowDate = formatDate(AppConfigHolder.getInstance().getCurrentTime(), "yyyyMMdd");
            HeartLocalModule heartLocalModule = loadLocalModule(context, key);
            long times = 0;
            long sTimes = 0;
            long counts = 0;
            long localValue;
            // With no saved record for this key, the amounts are added to whatever the holder
            // already has and today becomes the stored day.
            if (heartLocalModule == null) {
                AppConfigHolder.getInstance().addTotalTime( totalTime);
                AppConfigHolder.getInstance().addTotalSuccessTime( totalSuccessTime);
                AppConfigHolder.getInstance().setSystemTimestamp(Long.parseLong(nowDate));
                AppConfigHolder.getInstance().addTotalCount( 1L);
                // 本次值直接存储
            }else {
                // A blank stored day counts as 0, so any real date compares as newer and starts a
                // new day.
                localValue = Long.parseLong(TextUtils.isEmpty(heartLocalModule.getSystemTimestamp()) ? "0" : heartLocalModule.getSystemTimestamp());
                long nowValue = Long.parseLong(nowDate);
                // The comparison is strictly greater: the same day accumulates, and a clock set
                // back to an earlier day also accumulates rather than resetting.
                if (nowValue > localValue) {
                    // 初始化心跳数据，并上报
                    times = totalTime;
                    sTimes = totalSuccessTime;
                    counts = 1;

                    AppConfigHolder.getInstance().resetTotalTime();
                    AppConfigHolder.getInstance().resetTotalSuccessTime();
                    AppConfigHolder.getInstance().resetTotalCount();
                    AppConfigHolder.getInstance().setSystemTimestamp(nowValue);
                    AppConfigHolder.getInstance().addTotalCount( 1L);
                    AppConfigHolder.getInstance().addTotalSuccessTime( totalSuccessTime);
                    AppConfigHolder.getInstance().addTotalTime( totalTime);
                    Map<String, String> params = new HashMap<>();
                    params.put("totalTime", times+"");
                    params.put("totalSuccessTime", sTimes+"");
                    params.put("totalCount", counts+"");
                    params.put("systemTimestamp", nowDate);
                    params.put("appId", model.getApp_id());
                    params.put("uid", model.getUid());
                    params.put("buvid", UpDataModel.getCur_buvid());
                    params.put("timeInterval", model.getInterval_time() + "");
                    params.put("sdkVer", UpDataModel.getSdk_ver());
                    params.put("clientRequestId", AppConfigHolder.getInstance().getClientRequestId());
                    params.put("client_request_udid",AppConfigHolder.getInstance().getClientRequestUdid());
                    saveReport(context, params,model);
                    // Returns early so the accumulated-parameter block below does not save the
                    // report a second time.
                    return;
                } else {
                    // 当前日期未超过已存储日期，累加心跳数据计入
                    AppConfigHolder.getInstance().addTotalTime( totalTime);
                    AppConfigHolder.getInstance().addTotalSuccessTime( totalSuccessTime);
                    AppConfigHolder.getInstance().setSystemTimestamp(nowValue);
                    AppConfigHolder.getInstance().addTotalCount( 1L);
                }
            }
            // 组装参数
            Map<String, String> params = new HashMap<>();
            // Read back from the holder, so these are the running totals for the day including
            // this call.
            params.put("totalTime", String.valueOf(AppConfigHolder.getInstance().getTotalTime()));
            params.put("totalSuccessTime", String.valueOf(AppConfigHolder.getInstance().getTotalSuccessTime()));
            params.put("totalCount", String.valueOf(AppConfigHolder.getInstance().getTotalCount()));
            params.put("systemTimestamp", String.valueOf(AppConfigHolder.getInstance().getSystemTimestamp()));
            params.put("appId", model.getApp_id());
            params.put("uid", model.getUid());
            params.put("buvid", UpDataModel.getCur_buvid());
            params.put("timeInterval", model.getInterval_time() + "");
            params.put("sdkVer", UpDataModel.getSdk_ver());
            params.put("clientRequestId", AppConfigHolder.getInstance().getClientRequestId());
            params.put("client_request_udid",AppConfigHolder.getInstance().getClientRequestUdid());
            saveReport(context, params,model);
        } catch (Throwable t) {
        }
    }

    /**
     *获取心跳统计数据(已累计时长，成功时长，心跳次数)
     * @param statType 1:累计时长 2：成功时长 3：心跳次数 4: 心跳日期
     */
    public long getStatValue(Context context,DataUpModel model, int statType) {
        // Reads the HEARTBEAT record, not a caller-chosen key as reportTotals does.
        long times = 0;
        long sTimes = 0;
        long counts = 0;
        long localValue = 0;
        String nowDate;
        HeartLocalModule heartLocalModule = loadLocalModule(context, EventType.HEARTBEAT);
        try {
            // If formatting or parsing today fails, the method returns 0 for every statType.
            nowDate = formatDate(AppConfigHolder.getInstance().getCurrentTime(), "yyyyMMdd");
            // With no saved record, statType 4 returns today's day number and the other types
            // return 0.
            localValue = Long.parseLong(nowDate);
        } catch (Throwable t) {
            return localValue;
        }
        if (heartLocalModule != null) {
            long nowValue = 0;
            boolean newDay = false;
            // A parse failure keeps the fields parsed before it and leaves newDay false, so no
            // reset happens.
            try {
                times = Long.parseLong(TextUtils.isEmpty(heartLocalModule.getTotalTime()) ? "0" : heartLocalModule.getTotalTime());
                sTimes = Long.parseLong(TextUtils.isEmpty(heartLocalModule.getTotalSuccessTime()) ? "0" : heartLocalModule.getTotalSuccessTime());
                counts = Long.parseLong(TextUtils.isEmpty(heartLocalModule.getTotalCount()) ? "0" : heartLocalModule.getTotalCount());
                localValue = Long.parseLong(TextUtils.isEmpty(heartLocalModule.getSystemTimestamp()) ? "0" : heartLocalModule.getSystemTimestamp());
                nowValue = Long.parseLong(nowDate);
                newDay = nowValue > localValue;
            } catch (Throwable t) {
                // 解析失败时沿用已解析出的值
            }
            // 已经到下一天了，重置统计数据并上报
            if (newDay) {
                // On a new day the returned totals are zero and statType 4 returns today, and a
                // zeroed report is saved and uploaded; the holder totals are not changed here.
                times = 0;
                sTimes = 0;
                counts = 0;
                localValue = nowValue;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("totalTime", 0 + "");
                    params.put("totalSuccessTime", 0 + "");
                    params.put("totalCount", 0 + "");
                    params.put("systemTimestamp", nowDate);
                    params.put("appId", model.getApp_id());
                    params.put("uid", model.getUid());
                    params.put("buvid", UpDataModel.getCur_buvid());
                    params.put("timeInterval", model.getInterval_time() + "");
                    params.put("sdkVer", UpDataModel.getSdk_ver());
                    params.put("clientRequestId", AppConfigHolder.getInstance().getClientRequestId());
                    params.put("client_request_udid",AppConfigHolder.getInstance().getClientRequestUdid());
                    saveReport(context, params,model);
                } catch (Throwable t) {
                }
            }
        }

        // Types 1 to 4 select time, success time, count and day; any other value yields 0.
        switch (statType) {
            case 1:
                return times;

            case 2:
                return sTimes;

            case 3:
                return counts;

            case 4:
                return localValue;

            default:
                return 0;
        }
    }


    /**
     * 格式化日期
     */
    public static String formatDate(long timeLong, String format) {
        // A new SimpleDateFormat per call uses the default locale and time zone, so the day
        // boundary follows the device's zone.
        Date date = new Date(timeLong);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 加载本地存储数据
     */
    public static HeartLocalModule loadLocalModule(Context context,String key) {
        try {
            // Returns null when there is no record, when its extensions text is empty, or when
            // parsing throws.
            LogRecord firstLogInfo = LogRecordStore.getInstance().getRecord(context, key);
            if (firstLogInfo != null && !TextUtils.isEmpty(firstLogInfo.extensions)) {
                return new JSON().fromJson(firstLogInfo.extensions, HeartLocalModule.class);
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * 保存本地数据及日志上报
     */
    public final void saveReport(Context context, Map<String, String> params,DataUpModel model) {
        try {
            LogRecord logRecord;
            // When the heartbeat setting is 0 nothing is stored or sent, but the client request
            // uuid below is still copied from the model.
            if (AppConfig.getInstance().getHeartbeats() != 0){
                logRecord = new LogRecord(new JSON().toJson(params));
                LogRecordStore.getInstance().saveRecord(context, logRecord);
                uploadLog(context,logRecord);
            }
            AppConfigHolder.getInstance().setClientRequestUuid(model.getClient_request_uuid());
        } catch (Exception e) {

        }
    }

    public void uploadLog(Context context,LogRecord logRecord) {
        try {
            // Body shape is {"logs":[{log_id, trace_id, ts, level, kvs}]}, with one entry per
            // call.
            JSONObject jsonObject = new JSONObject();
            JSONArray logsArray = new JSONArray();
            jsonObject.put("logs", logsArray);
            JSONObject log1 = new JSONObject();
            log1.put("log_id", logRecord.logId);
            log1.put("trace_id", traceId);
            log1.put("ts", String.valueOf(System.currentTimeMillis()));
            log1.put("level", "2");
            log1.put("kvs", buildLogJson(logRecord));
            logsArray.put(log1);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            // The signature is computed over the same serialized text that forms the body, so it
            // can be checked against the bytes received.
            String sign = SignUtils.sign(jsonObject.toString());
            Request request = new Request.Builder()
                    .url("https://line1-log.sdk-reporting.example/collector/api/report")
                    .addHeader("L-App-Id", "<APP_ID>")
                    .addHeader("L-Topic-Id", "EVENT-LOG-TOPIC")
                    .addHeader("L-Sign", sign)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .post(body)
                    .build();
            // Asynchronous: the method returns before the request completes, and failures are
            // ignored.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing the response releases its connection back to the client's pool.
                    response.close();
                }
            });
        } catch (Exception e) {
        }
    }

    public final JSONObject buildLogJson(LogRecord log) {
        // If any put throws, the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("extensions", log.extensions);
            jsonObject.put("logTime", log.logTime);
            jsonObject.put("logType", log.logType);
            jsonObject.put("user_id", log.userId);
            jsonObject.put("server_id", log.serverId);
            jsonObject.put("game_id", log.gameId);
            jsonObject.put("sdk_ver", log.sdkVer);
            jsonObject.put("app_id", log.appId);
            jsonObject.put("app_ver", log.appVer);
            jsonObject.put("merchant_id", log.merchantId);
            jsonObject.put("buvid", log.buvid);
            jsonObject.put("udid", log.udid);
            jsonObject.put("channel_id", log.channelId);
            // distinct_id reuses the log id rather than a separate field.
            jsonObject.put("distinct_id", log.logId);
        } catch (Exception e) {
        }
        return jsonObject;
    }
}
