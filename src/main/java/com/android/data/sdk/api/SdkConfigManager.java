/*
 * Fetches, caches and applies SDK configuration, and handles the server's replies to time-sync
 * requests. There are two config streams. The switch config is fetched by requestNetworkConfig,
 * cached under CDN_CONFIG and applied through applySwitchConfig. The business host-list config is
 * fetched by requestConfigFromServer and cached under BUSINESS_CONFIG; it is applied with source 0
 * when fresh and 1 when loaded from the cache. syncServerTime updates the server-time offset, the
 * client request id and a stored time record, then runs anti-addiction handling, which may launch
 * activities and set touristLimited, and adopts the server's recRate as the interval.
 */
package com.android.data.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;
import com.android.data.sdk.utils.PreferenceUtils;
import com.android.data.sdk.utils.TaskExecutor;
import com.android.data.sdk.utils.TimeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpClientLogTarget;

public class SdkConfigManager {
    /**
     * Built from the same PreDefined as this manager; every request made here goes through it.
     */
    public NetworkClient networkClient;
    public PreDefined preDefined;
    // Set when the server demands a hard block (action "2"); stops further time syncs
    public boolean touristLimited = false;

    public SdkConfigManager(PreDefined predefined) {
        preDefined = predefined;
        networkClient = new NetworkClient(predefined);
    }

    public int sendRequest(final HttpClientLogTarget target, final String requestBody) throws IOException {
        return networkClient.execute(target, requestBody);
    }

    /**
     * Reading the preference and parsing the JSON run on TaskExecutor, off the caller's thread.
     * With no cached value the default "" cannot be parsed as JSON, so the catch only logs.
     */
    public final void applyCachedCdnConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cachedConfig = (String) PreferenceUtils.get(context, "CDN_CONFIG", "");
                    JSONObject jsonObject = new JSONObject(cachedConfig);
                    applySwitchConfig(jsonObject);
                } catch (Throwable t) {
                    LogUtils.d("No network config!");
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
     */
    public void launchActivity(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The activity class is resolved by name at runtime; any failure, such as an unknown class or
     * an unregistered activity, is printed and swallowed.
     */
    public void launchActivityByName(Context context, Bundle bundle, String activityClassPath) {
        try {
            Class<?> clsName = Class.forName(activityClassPath);
            Intent intent = new Intent(context, clsName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Source 1 marks the config as cached, so its https toggle is not applied. Any failure,
     * including an empty cache, is passed to callback.onFailure.
     */
    public final void loadBusinessConfig(Context context, ResponseCallback callback) {
        try {
            String businessConfig = (String) PreferenceUtils.get(context, "BUSINESS_CONFIG", "");
            JSONObject jsonObject = new JSONObject(businessConfig);
            applyBusinessConfig(jsonObject, callback, 1);
        } catch (Throwable t) {
            callback.onFailure(t);
        }
    }

    /**
     * The cached apply is queued on TaskExecutor and is not ordered against the network request;
     * because applySwitchConfig is synchronized, two applies never interleave.
     */
    public void refreshConfig(Context context, CompletionCallback callback) {
        applyCachedCdnConfig(context);
        requestNetworkConfig(context, callback);
    }

    /**
     * Copies the parent fields into a new model and sets its action_name to "config", so
     * sourceModel itself is never changed.
     */
    public void requestConfigFromServer(final Context context, DataUpModel sourceModel, final ResponseCallback callback) {
        final DataUpModel syncConfigModel = new DataUpModel(preDefined);
        CommonTools.getInstance().copyParentObject(syncConfigModel, sourceModel);
        syncConfigModel.setAction_name("config");
        
        Map<String, Object> requestBody = CommonTools.getInstance().params2BodyMap(syncConfigModel);
        networkClient.post(requestBody, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    // Only code 0 is applied and saved; any other code falls back to the cached
                    // config. The server time is synced in both cases, whenever the body parses.
                    if (root.optInt("code", -1) == 0) {
                        applyBusinessConfig(root, callback, 0);
                        saveBusinessConfig(context, data);
                    } else {
                        loadBusinessConfig(context, callback);
                    }
                    SdkConfig.getInstance().syncServerTime(root);
                } catch (Exception e) {
                    // Fall back to the last stored business config
                    loadBusinessConfig(context, callback);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                loadBusinessConfig(context, callback);
            }
        });
    }

    public final void saveCdnConfig(Context context, String config) {
        try {
            PreferenceUtils.put(context, "CDN_CONFIG", config);
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        }
    }

    public void sendCdnRequest(Context context, HashMap<String, Object> params) {
        networkClient.fetch(params, null);
    }

    public void sendRequestWithCallback(Context context, HashMap<String, Object> params, ResponseCallback callback) {
        networkClient.fetchAsync(params, callback);
    }

    /**
     * Does nothing once touristLimited is set.
     */
    public void syncServerTime(final DataUpModel model, final PreDefined predefined, final Context context) {
        if (!touristLimited) {
            final DataUpModel syncTimeModel = model;
            Map<String, Object> params = CommonTools.getInstance().params2BodyMap(syncTimeModel);
            networkClient.postData(params, new ResponseCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        SdkConfig.getInstance().syncServerTime(jsonObject);
                        SdkConfig.getInstance().parseClientRequestId(new JSONObject(data));
                        // The file name and keys are built from the app id and uid, so each app
                        // and user pair keeps its own record; key and timeOffsetKey are the same
                        // string.
                        String fileName = "bilibili_time" + "/" + syncTimeModel.getApp_id() + "_" + syncTimeModel.getUid();
                        String key = "time_" + syncTimeModel.getApp_id() + "_" + syncTimeModel.getUid();
                        String timeOffsetKey = "time_" + syncTimeModel.getApp_id() + "_" + syncTimeModel.getUid();
                        // Passes the effective interval in seconds, for example 30000 ms as 30. On
                        // success it passes that value twice; the failure path passes 0 as the
                        // last argument.
                        TimeUtils.saveTimeRecord(context, fileName, key, timeOffsetKey,
                                (SdkConfig.getInstance().getEffectiveInterval() / 1000), (SdkConfig.getInstance().getEffectiveInterval() / 1000));
                    } catch (Throwable t) {
                    }
                    // These run after the try block, so anti-addiction and recRate handling happen
                    // even if the time parsing failed.
                    handleAntiAddictionData(data, context);
                    applyRecRate(data, predefined);
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        String fileName = "bilibili_time" + "/" + syncTimeModel.getApp_id() + "_" + syncTimeModel.getUid();
                        String key = "time_" + syncTimeModel.getApp_id() + "_" + syncTimeModel.getUid();
                        String timeOffsetKey = "time_" + syncTimeModel.getApp_id() + "_" + syncTimeModel.getUid();
                        TimeUtils.saveTimeRecord(context, fileName, key, timeOffsetKey,
                                (SdkConfig.getInstance().getEffectiveInterval() / 1000), 0);
                    } catch (Throwable t) {
                    }
                }
            });
        }
    }

    /**
     * A tourist (tour_mark "1") with sdk_type "1" is sent to the tourist activity on the first
     * event whose action is "1" or "2" and whose view is non-empty, and the method then returns.
     * For non-tourists, all such events are collected, and action "2" sets touristLimited. A
     * tourist with any other sdk_type collects nothing, so nothing is launched. Missing objects or
     * a non-numeric sdk_type throw, and the exception is swallowed.
     */
    public final void handleAntiAddictionData(String response, Context context) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonData = new JSONObject(response).optJSONObject("data");
            String sdkType = jsonData.optString("sdk_type");
            JSONArray eventList = jsonData.optJSONArray("event_list");
            String touristMark = jsonData.optJSONObject("user_info").optString("tour_mark");
            
            AntiModel antiModel = new AntiModel();
            
            // Tourist accounts are sent to the tourist activity on the first blocking event
            if (TextUtils.equals("1", touristMark) && TextUtils.equals("1", sdkType)) {
                for (int i = 0; i < eventList.length(); i++) {
                    JSONObject eventObj = eventList.optJSONObject(i);
                    String action = eventObj.optString("action");
                    String view = eventObj.optString("view");
                    
                    // The bundle is overwritten on each pass, so when the launch happens it
                    // carries the event that triggered it.
                    bundle.putString("dc_action", action);
                    bundle.putString("dc_view", view);
                    bundle.putString("intent", "touristLimit");
                    
                    if (TextUtils.equals(action, "1") || TextUtils.equals(action, "2")) {
                        if (!TextUtils.isEmpty(view)) {
                            launchActivityByName(context, bundle, "com.obratix.android.activity.TouristActivity");
                            return;
                        }
                    }
                }
            }
            
            if (!TextUtils.equals("1", touristMark)) {
                if (eventList != null && eventList.length() > 0) {
                    for (int i = 0; i < eventList.length(); i++) {
                        JSONObject eventObj = eventList.optJSONObject(i);
                        AntiModel event = new AntiModel();
                        event.action = eventObj.optString("action");
                        event.view = eventObj.optString("view");
                        
                        if ((TextUtils.equals(event.action, "1") || TextUtils.equals(event.action, "2")) 
                                && !TextUtils.isEmpty(event.view)) {
                            if (TextUtils.equals(event.action, "2")) {
                                touristLimited = true;
                            }
                            antiModel.mAntiModelList.add(event);
                        }
                    }
                }
            }
            
            // The list is filled only on the non-tourist path, so only that path reaches this
            // launch.
            if (antiModel.mAntiModelList != null && !antiModel.mAntiModelList.isEmpty()) {
                bundle.putInt("sdkType", Integer.valueOf(sdkType));
                bundle.putSerializable("antiModle", antiModel);
                launchActivity(context, bundle, preDefined.getActivity1Class());
            }
        } catch (Throwable t) {
        }
    }

    /**
     * recRate is read in seconds and stored in milliseconds. A missing recRate defaults to the
     * current interval, round-tripped through seconds, which drops any sub-second part. With a
     * predefined minimum of 10000, recRate 5 gives 5000, which is below the minimum, so the
     * current interval is kept; recRate 60 sets 60000.
     */
    public final void applyRecRate(String data, PreDefined predefined) {
        try {
            if (!TextUtils.isEmpty(data)) {
                LogUtils.e(data);
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.optString("code", "-1");
                if ("0".equals(code)) {
                    long minTime = predefined.getMinimumIntervalTime();
                    // recRate is given in seconds
                    long recRate = jsonObject.optLong("recRate", 
                            SdkConfig.getInstance().getMinimumIntervalTime() / 1000) * 1000;
                    
                    if (recRate < minTime) {
                        recRate = SdkConfig.getInstance().getMinimumIntervalTime();
                    }
                    SdkConfig.getInstance().setMinimumIntervalTime(recRate);
                }
            }
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        }
    }

    /**
     * Synchronized on this manager, so cached and fetched switch configs are applied one at a
     * time.
     */
    public final synchronized void applySwitchConfig(JSONObject config) {
        SdkConfig.getInstance().applyRemoteSwitch(config);
    }

    /**
     * Host lists are applied before the callback runs. An exception thrown by onSuccess is sent to
     * onFailure, so the callback can receive both calls.
     */
    public final synchronized void applyBusinessConfig(JSONObject config, ResponseCallback callback, int source) {
        SdkConfig.getInstance().applyHostLists(config, source);
        try {
            callback.onSuccess(config.toString());
        } catch (Throwable t) {
            callback.onFailure(t);
        }
    }

    /**
     * Every path through both handlers calls onComplete exactly once, so callers get a completion
     * signal whether the fetch or the parse succeeds or fails.
     */
    public final void requestNetworkConfig(final Context context, final CompletionCallback callback) {
        networkClient.fetchConfig(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    applySwitchConfig(jsonObject);
                    saveCdnConfig(context, data);
                } catch (Throwable t) {
                    LogUtils.printThrowable(t);
                }
                callback.onComplete();
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Requesting network config fail, due to " + error.getMessage());
                callback.onComplete();
            }
        });
    }

    /**
     * Stores the raw response text, which loadBusinessConfig parses again later.
     */
    public final void saveBusinessConfig(Context context, String data) {
        try {
            PreferenceUtils.put(context, "BUSINESS_CONFIG", data);
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        }
    }
}
