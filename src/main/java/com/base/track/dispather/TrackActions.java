/*
 * Turns TrackModel events into BaseBean rows and drives uploads through EventMessageQueue.
 * acceptInfo wraps each event as message 3 if forced or 1 otherwise. writeTrackInfo inserts the
 * row, trims the table, and queues message 2, which carries no row, once enough unsent rows pile
 * up. readTrackInfo then uploads a block of pending rows through ReportTrackInfo.
 */
package com.base.track.dispather;

import android.content.Context;

import com.base.track.Track;
import com.base.track.config.TrackConfig;
import com.base.track.model.CommonInfo;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessage;
import com.base.track.mq.EventMessageQueue;
import com.base.track.report.ReportTrackInfo;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Turns events into stored rows and feeds the event looper: forced events are stored and sent
 * at once, the others are stored and sent in batches.
 */
public class TrackActions {
    /**
     * Volatile so that double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile TrackActions instance;
    /**
     * Sequence numbers start at 1 and only grow within this process.
     */
    private final AtomicLong sn = new AtomicLong();

    public static TrackActions getInstance() {
        if (instance == null) {
            synchronized (TrackActions.class) {
                if (instance == null) instance = new TrackActions();
            }
        }
        return instance;
    }

    public void acceptInfo(TrackModel model) {
        if (model == null) return;
        TrackConfig config = Track.getTrackConfig();
        // A missing config lets events through; only a config with logging off drops them.
        if (config != null && !config.logEnabled()) return;
        EventMessageQueue.getInstance().put(new EventMessage(model.isForce() ? 3 : 1, toBean(model)));
    }

    /** Stores the event; when the batch size is reached an upload is queued. */
    public void writeTrackInfo(BaseBean bean, Context context) {
        if (bean == null || context == null) return;
        DbDataHelper db = DbDataHelper.getInstance();
        // Marks the row as written before the insert.
        bean.isWrite = "1";
        db.insert(context, bean);
        TrackConfig config = Track.getTrackConfig();
        int batch = config == null ? 10 : config.batchCount();
        // The table is trimmed after every insert, to 1000 rows when no config exists.
        db.trim(context, config == null ? 1000 : config.localMaxCount());
        // Forced rows never trigger a batch upload. Example: with batch 10 and 9 pending rows,
        // storing a normal row makes the count 10, 10 >= 10 holds, and message 2 is queued.
        if (!"1".equals(bean.is_focus) && db.countPending(context) >= batch) {
            EventMessageQueue.getInstance().put(new EventMessage(2, null));
        }
    }

    /** Uploads the stored events not sent yet. */
    public void readTrackInfo(Context context) {
        if (context == null) return;
        TrackConfig config = Track.getTrackConfig();
        // Reads up to five batches at once, e.g. 50 rows for batch 10, but only 10 when no config
        // exists.
        List<BaseBean> pending = DbDataHelper.getInstance().queryPending(context, config == null ? 10 : config.batchCount() * 5);
        if (!pending.isEmpty()) {
            ReportTrackInfo.getInstance(context).reportInfo(pending);
        }
    }

    private BaseBean toBean(TrackModel model) {
        BaseBean bean = new BaseBean();
        // A random UUID per row, so two events never share a logid.
        bean.logid = UUID.randomUUID().toString();
        bean.eventId = model.getEvent_id();
        bean.pageName = model.getPage_name();
        bean.logType = model.getTrackType();
        bean.logLevel = model.getLogLevel();
        // Fields are copied from Track's statics at conversion time, so later changes to those
        // statics do not reach rows already built.
        bean.user_id = Track.user_id;
        bean.trace_id = Track.track_id;
        bean.server_id = Track.serverId;
        bean.game_id = Track.appId;
        bean.sdk_ver = Track.sdkVer;
        bean.app_id = Track.appId;
        bean.model_name = android.os.Build.MODEL;
        bean.is_focus = model.isForce() ? "1" : "0";
        bean.trackSn = String.valueOf(sn.incrementAndGet());
        // If JSON building throws, the catch keeps whatever was set before it and the bean is
        // still returned, possibly with trackDetail or deviceInfo unset.
        try {
            JSONObject detail = new JSONObject();
            Map<String, String> ext = model.getExtension();
            // A null extension is stored as an empty object, so "extension" is always present in
            // the detail.
            detail.put("extension", ext == null ? new JSONObject() : new JSONObject(ext));
            detail.put("title", model.getTitle());
            detail.put("url", model.getUrl());
            detail.put("ts", System.currentTimeMillis());
            bean.trackDetail = detail.toString();
            CommonInfo info = model.getCommonInfo();
            JSONObject device = new JSONObject();
            // Device fields are written only when common info exists; the "full" block is added
            // independently of them.
            if (info != null) {
                device.put("buvid", Track.buvid);
                device.put("udid", Track.udid);
                device.put("channel_id", Track.channelId);
                device.put("merchant_id", Track.merchatId);
                device.put("sdk_type", Track.sdkType);
                device.put("app_ver", info.getApp_ver());
                device.put("app_ver_code", info.getApp_ver_code());
                device.put("brand", info.getBrand());
                device.put("model", info.getModel());
                device.put("os", info.getOs());
                device.put("sys_ver", info.getSys_ver());
                device.put("net", info.getNet());
                device.put("oaid", info.getOaid());
            }
            if (model.getFullCommonInfo() != null) {
                // The full common info is converted with Gson and re-parsed into a JSONObject, so
                // it nests as an object rather than as a quoted string.
                device.put("full", new JSONObject(new com.google.gson.Gson().toJson(model.getFullCommonInfo())));
            }
            bean.deviceInfo = device.toString();
        } catch (Exception ignored) {
        }
        return bean;
    }
}
