/*
 * Uploads stored event rows to the report endpoint and marks them uploaded only when the server
 * answers with code 0. reportInfo turns each bean into a JSON object, wraps the array as
 * {"logs":[...]}, posts it, and on success passes the same snapshot of beans to
 * DbDataHelper.markUploaded. Errors and other codes leave rows pending so a later call can send
 * them again.
 */
package com.base.track.report;

import android.content.Context;

import com.base.track.api.TrackApi;
import com.base.track.http.Request;
import com.base.track.http.StringCallback;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads stored events as JSON {"logs":[...]}; rows the server accepted (code 0) are marked
 * uploaded.
 */
public class ReportTrackInfo {
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance from another
     * thread.
     */
    private static volatile ReportTrackInfo instance;
    private final Context context;

    private ReportTrackInfo(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity; a context without one is kept as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context of the first call is the one kept; contexts passed on later calls are ignored.
     */
    public static ReportTrackInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportTrackInfo.class) {
                if (instance == null) instance = new ReportTrackInfo(context);
            }
        }
        return instance;
    }

    /**
     * A null bean sends nothing; otherwise it goes through the same batch path as a list of one.
     */
    public void reportQuickInfo(BaseBean bean) {
        if (bean != null) reportInfo(Collections.singletonList(bean));
    }

    /**
     * beans must not be null; an empty list still posts {"logs":[]}, and a code 0 reply then marks
     * nothing.
     */
    public void reportInfo(final List<BaseBean> beans) {
        // Copies the list so the batch later marked uploaded is the one that was serialized, even
        // if the caller changes its list meanwhile.
        final List<BaseBean> batch = new ArrayList<>(beans);
        JSONArray logs = new JSONArray();
        try {
            for (BaseBean b : batch) {
                JSONObject o = new JSONObject();
                // JSONObject.put with a null value drops that key, so null bean fields are omitted
                // from the object rather than sent as null.
                o.put("log_id", b.logid);
                o.put("event_id", b.eventId);
                o.put("page_name", b.pageName);
                o.put("log_type", b.logType);
                o.put("log_level", b.logLevel);
                o.put("user_id", b.user_id);
                o.put("trace_id", b.trace_id);
                o.put("server_id", b.server_id);
                o.put("game_id", b.game_id);
                o.put("app_id", b.app_id);
                o.put("sdk_ver", b.sdk_ver);
                o.put("model_name", b.model_name);
                o.put("track_sn", b.trackSn);
                o.put("detail", b.trackDetail);
                o.put("device", b.deviceInfo);
                logs.put(o);
            }
        } catch (Exception ignored) {
        }
        // The array's text form is spliced into the wrapper, giving for two beans
        // {"logs":[{...},{...}]}.
        String body = "{\"logs\":" + logs + "}";
        new Request(TrackApi.REPORT_URL)
                .setRequestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A missing code becomes -1 and a non-JSON body throws into the empty
                            // catch, so in both cases nothing is marked and the rows stay pending.
                            if (new JSONObject(response).optInt("code", -1) == 0) {
                                DbDataHelper.getInstance().markUploaded(context, batch);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // Network failures are swallowed; Uploaded stays "0" on those rows, so they
                    // are picked up again by queryPending.
                    @Override
                    public void onError(Exception e) {
                    }
                });
    }
}
