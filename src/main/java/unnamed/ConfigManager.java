/*
 * Loads two kinds of configuration into the shared AppConfigHolder singleton and drives the
 * periodic heartbeat. The CDN configuration is applied first from its SharedPreferences copy on a
 * background task, then fetched again; a reply that parses is applied and stored. The business
 * configuration is requested with action name "config": a code-0 reply is applied and stored, and
 * otherwise the stored copy is replayed to the caller. Each heartbeat reply updates the holder,
 * reports heartbeat totals and opens or notifies an anti-addiction screen for the user type. Its
 * events can set the static antiPopupShown flag, which stops later heartbeats.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.gsc_data.interfaces.APICallback;
import com.base.gsc_data.interfaces.CDNCallback;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataUpModel;
import com.base.gsc_data.model.HeartBeatModule;
import com.base.gsc_data.utils.CommonTools;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.utils.ActivityStack;

import copy.google.json.JSON;
import copy.google.json.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager implements ConfigApi {

    /**
     * Built from the same PreDefined as the heartbeat and configuration requests, so all requests
     * share one setup.
     */
    public GameInfoClient apiClient;
    public PreDefined predefined;

    /**
     * Static, so one action-2 heartbeat event pauses heartbeats for every instance until the flag
     * is cleared elsewhere.
     */
    public static boolean antiPopupShown = false;

    public ConfigManager(PreDefined preDefined){
        this.predefined = preDefined;
        apiClient = new GameInfoClient(preDefined);
    }

    /**
     * The stored copy goes to the executor while the network fetch starts at once. cacheConfig is
     * synchronized, so the two applies never run at the same time, but either may finish last.
     */
    public void loadConfig(final Context context, final CDNCallback onConfigLoadedCallback) {
        loadCachedCdnConfig(context);
        loadCdnConfig(context, onConfigLoadedCallback);
    }

    private void loadCdnConfig(final Context context, final CDNCallback onConfigLoadedCallback) {
        // The callback's onSuccess runs on both paths, even when the reply fails to parse, so a
        // caller waiting for the configuration is never left blocked.
        apiClient.getGameInfo(new APICallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    cacheConfig(object);
                    // Saved only after the reply has parsed and been applied, so a reply that
                    // fails to parse never replaces a good stored copy.
                    saveCdnConfig(context,result);
                } catch (Throwable e) {
                }
                onConfigLoadedCallback.onSuccess();
            }
            @Override
            public void onFail(Throwable t) {
                onConfigLoadedCallback.onSuccess();
            }
        });
    }

    private void saveCdnConfig(Context mContext, String result) {
        try {
            SpUtils.put(mContext, "CDN_CONFIG", result);
        } catch (Throwable t) {
        }
    }

    private void saveBusinessConfig(Context mContext, String result) {
        try {
            SpUtils.put(mContext, "BUSINESS_CONFIG", result);
        } catch (Throwable t) {
        }
    }



    /**
     * Matches by substring of the top activity's full class name. An empty stack or any exception
     * gives false.
     */
    private boolean isTopActivity(String cls) {
        try {
            Activity activity = ActivityStack.getInstance().peek();
            if(activity != null){
                String name = activity.getClass().getName();
                return name.contains(cls);
            }
        } catch(Throwable t) {
        }
        return false;
    }


    private synchronized void cacheConfig(JSONObject config) {
        AppConfigHolder.getInstance().applyCdnConfig(config);
    }



    /**
     * With nothing stored the default is an empty string, so the JSONObject constructor throws and
     * the error is swallowed. Nothing is applied and no callback runs.
     */
    private void loadCachedCdnConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            try {
                String cdnConfig = (String) SpUtils.get(context, "CDN_CONFIG","");
                JSONObject jsonObject = new JSONObject(cdnConfig);
                cacheConfig(jsonObject);
            } catch(Throwable t) {
            }
            }
        });
    }

    @Override
    public void requestConfig(final Context context, DataUpModel dataUpModel, final APICallback onConfigLoadedCallback) {
        // A fresh DataUpModel receives the caller's values, so setting the action name here leaves
        // the caller's model untouched.
        DataUpModel tempDataUpModel = new DataUpModel(predefined);
        CommonTools.getInstance().copyParentObject(tempDataUpModel,dataUpModel);
        tempDataUpModel.setAction_name("config");
        Map<String, Object> map = CommonTools.getInstance().params2BodyMap(tempDataUpModel);
        apiClient.verifyConfigChannel(map, new APICallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 0 is applied and stored; any other code (a missing one counts
                    // as -1) falls back to the stored copy. updateFromResponse runs for every
                    // reply that parses.
                    if(jsonObject.optInt("code",-1) == 0){
                        cacheConfigAndNotify(jsonObject,onConfigLoadedCallback,0);
                        saveBusinessConfig(context,result);
                    } else {
                        loadBusinessConfig(context,onConfigLoadedCallback);
                    }
                    AppConfigHolder.getInstance().updateFromResponse(jsonObject);
                }catch (Exception e){
                    loadBusinessConfig(context,onConfigLoadedCallback);
                }
            }

            @Override
            public void onFail(Throwable t) {
                loadBusinessConfig(context,onConfigLoadedCallback);
            }
        });
    }

    /**
     * isCache is 0 for a fresh network reply and 1 for a replayed stored copy. If the caller's
     * onSuccess throws, the same callback then gets onFail with that throwable.
     */
    private synchronized void cacheConfigAndNotify(JSONObject config,APICallback onConfigLoadedCallback,int isCache) {
        AppConfigHolder.getInstance().applyBusinessConfig(config,isCache);
        try{
            onConfigLoadedCallback.onSuccess(config.toString());
        }catch (Throwable t) {
            onConfigLoadedCallback.onFail(t);
        }
    }
    /**
     * An empty stored value fails to parse and becomes onFail. The caller then hears of failure
     * only when neither a fresh nor a stored configuration exists.
     */
    private void loadBusinessConfig(final Context context,final APICallback onConfigLoadedCallback) {
        try {
            String mConfig = (String) SpUtils.get(context, "BUSINESS_CONFIG", "");
            JSONObject jsonObject = new JSONObject(mConfig);
            cacheConfigAndNotify(jsonObject,onConfigLoadedCallback,1);
        } catch(Throwable t) {
            onConfigLoadedCallback.onFail(t);
        }
    }

    @Override
    public void sendHeartBeat(DataUpModel dataUpModel, PreDefined predefined, final Context context) {
            // Once an action-2 event has set antiPopupShown, no more heartbeats are sent until
            // DataServiceManager.appOnline clears the flag.
            if(antiPopupShown) {
                return;
            }
            Map<String, Object> map = CommonTools.getInstance().params2BodyMap(dataUpModel);
            apiClient.verifyChannel(map, new APICallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        AppConfigHolder.getInstance().updateFromResponse(object);
                        AppConfigHolder.getInstance().updateFromHeartBeat(object);
                        // Both totals come from the holder's interval divided by 1000. An interval
                        // of 60000 reports 60 and 60 here, while onFail reports 60 and 0.
                        HeartbeatReporter.getInstance().reportTotals(context,EventType.HEART_BEAT,dataUpModel, AppConfigHolder.getInstance().getHeartBeatInterval()/1000, AppConfigHolder.getInstance().getHeartBeatInterval()/1000);
                        JSON minimumGson = new JSON();
                        if (!TextUtils.isEmpty(result)) {
                            HeartBeatModule heartBeatModule = minimumGson.fromJson(result, new TypeToken<HeartBeatModule>() {
                            }.getType());
                            if (heartBeatModule != null && heartBeatModule.getData() != null && heartBeatModule.getData().getEvent_list() != null && !heartBeatModule.getData().getEvent_list().isEmpty()) {
                                ArrayList<EventModel> events = new ArrayList<>();
                                for (EventModel eventModel : heartBeatModule.getData().getEvent_list()) {
                                    // Only events with a non-empty view and a non-zero action are
                                    // forwarded.
                                    if (!TextUtils.isEmpty(eventModel.view) && 0 != eventModel.action) {
                                        events.add(eventModel);
                                    }
                                    // The flag is set even for an action-2 event whose empty view
                                    // kept it out of the list. A missing user_info throws here,
                                    // which skips the screen but still reaches applyRecRate.
                                    if (heartBeatModule.getData().getUser_info().getTour_mark() != 1 && 2 == eventModel.action) {

                                        antiPopupShown = true;
                                    }
                                }
                                if (!events.isEmpty()) {
                                    // Tourists (tour_mark 1) are handled only when the last login
                                    // type is "5". Other users are handled only when it is not.
                                    // Any other pairing shows nothing.
                                    if (heartBeatModule.getData().getUser_info().getTour_mark() == 1) {
                                        if (TextUtils.equals("5", UserDao.getInstance(context).getLastLoginUser().login_type)) {
                                            // Proceeds when TouristAntiActivity is anywhere in the
                                            // stack, or when neither the upgrade nor the bind
                                            // screen is on top.
                                            if (hasActivity("TouristAntiActivity") || (!isTopActivity("TouristAccountUpgradeActivity") && !isTopActivity("TouristAccountBindActivity"))) {
                                                // When a tourist screen is already on top, the
                                                // events are broadcast to it rather than opening
                                                // another one. Otherwise the router opens
                                                // TouristAntiActivity with the events attached.
                                                if ((isTopActivity("TouristAntiActivity") || isTopActivity("TouristAccountUpgradeActivity") || isTopActivity("TouristAccountBindActivity"))) {
                                                    sendEventBroadcast(context, "com.calvalio.tourist_anti.TouristAntiActivity", events);
                                                } else {
                                                    Router.getInstance().build("/gsc_tourist_anti_library/TouristAntiActivity").withString("key_from", "key_from_anti").withSerializable("heart_event", events).navigation();
                                                }

                                            }
                                        }
                                    } else {
                                        if (!TextUtils.equals("5", UserDao.getInstance(context).getLastLoginUser().login_type)) {
                                            if (isTopActivity("MinorAntiActivity")) {
                                                sendEventBroadcast(context, "com.calvalio.minor_anti.MinorAntiActivity", events);
                                            } else {
                                                Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("key_from", "key_from_anti").withSerializable("heart_event", events).navigation();
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                    }
                    // Outside the try, so the report interval is still updated when event handling
                    // throws.
                    applyRecRate(result,predefined);

                }

                @Override
                public void onFail(Throwable t) {
                    try {
                        HeartbeatReporter.getInstance().reportTotals(context, EventType.HEART_BEAT, dataUpModel, AppConfigHolder.getInstance().getHeartBeatInterval() / 1000, 0);
                    } catch (Throwable throwable) {
                    }
                }
            });
        }

    public void sendParams(Context context, HashMap<String, Object> params) {
        // Fire-and-forget: no callback is passed and the context is not used.
        apiClient.getSchemaInfo(params, null);
    }

    /**
     * Only code "0" replies change the rate. recRate arrives in seconds and the holder keeps
     * milliseconds. A reply of 30 gives 30000. If that is below the predefined minimum, the
     * current holder value is written back unchanged. A missing recRate defaults to the current
     * value and so also keeps it.
     */
    private void applyRecRate(String result,PreDefined predefined) {
        try{
            if(!TextUtils.isEmpty(result)){
                JSONObject object = new JSONObject(result);
                if("0".equals(object.optString("code","-1"))){
                    long minInterval = predefined.getMinimumIntervalTime();
                    long rate;
                    rate = object.optLong("recRate",(AppConfigHolder.getInstance().getRecRate()/1000))*1000;
                    if(rate < minInterval){
                        rate = AppConfigHolder.getInstance().getRecRate();
                    }
                    AppConfigHolder.getInstance().setRecRate(rate);
                }
            }
        }catch(Throwable t){}
    }


    /**
     * The events list is attached under "heart_event", the key also used by the router navigation.
     */
    private void sendEventBroadcast(Context context, String action, ArrayList<EventModel> event_list) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setAction(context.getPackageName());
        intent.putExtra("heart_event", event_list);
        context.sendBroadcast(intent);
    }

    /**
     * Checks the whole activity stack rather than just its top; errors count as absent.
     */
    private boolean hasActivity(String clsName) {
        boolean result = false;
        try {
            result = ActivityStack.getInstance().hasActivityNamed(clsName);
        } catch(Throwable t) {
        }
        return result;
    }
}
