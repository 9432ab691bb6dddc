/*
 * Collects analytics events from the host app and hands each one to a shared action queue, with
 * common device and user info attached. init stores the identifiers the host supplies in static
 * fields. When its isOpen flag is set, it also builds the info holders, loads the persisted
 * config, starts the HTTP client, message looper and action queue, registers activity lifecycle
 * callbacks, sends an init system event and requests the remote config. Every report method checks
 * isOpenLocal and routes through a toTrack overload, which merges extra keys into a copy of the
 * extension map and calls formatData to build a TrackModel around the one static CommonInfo.
 * System events can instead wait for an asynchronous full device lookup, and OAID results are
 * passed by reflection to a connector class found by name.
 */
package com.base.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.BaseDeviceGame;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.OaidUtil;
import com.base.deviceutils.utils.StringUtils;
import com.base.track.api.TrackApi;
import com.base.track.config.TrackConfig;
import com.base.track.config.TrackConfigHelper;
import com.base.track.constants.GlobeContext;
import com.base.track.constants.LogLevel;
import com.base.track.constants.TrackType;
import com.base.track.dispather.BaseAPI;
import com.base.track.dispather.TrackActions;
import com.base.track.dispather.TrackLifecycle;
import com.base.track.http.HttpClientUtils;
import com.base.track.http.StringCallback;
import com.base.track.model.CommonInfo;
import com.base.track.model.FullCommonInfo;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessageLooper;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;
import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.config.PersistentLoader;
import com.base.track.utils.FlutterDeviceInfo;
import com.base.track.utils.TrackidUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Track implements BaseAPI {

    /**
     * Lazily created by getInstance; public and static, so any code can read it or replace it.
     */
    public static Track track = null;
    /**
     * Stays "0" until trackLogin stores a non-empty id, and trackLogin does nothing before init
     * has set isOpenLocal, so the first init always passes "0" to BaseDeviceGame.
     */
    public static String user_id = "0";
    public static String track_id = "";
    public static String buvid;
    public static String appId;
    public static String udid;
    public static String sdkType;
    public static String sdkVer;
    public static String proid;
    public static String channelId;
    public static String merchatId;
    public static String serverId;
    /**
     * Set by trackLogin from the persistent store each time a login id is committed.
     */
    public LoginId loginId;
    /**
     * Persistent entry loaded under "TRACK_CONFIG" in init; its stored value seeds the startup
     * config, and getTrackConfig writes remote results back into it.
     */
    public static RemoteSDKConfig remoteSDKConfig;
    /**
     * formatData hands this same instance to every model it builds, so device fields written later
     * by getCommonDeviceInfo or addFultterDevice land on the object those models refer to.
     */
    public static CommonInfo commonInfo;
    /**
     * Filled by setFullDevice from the asynchronous device lookup and attached only to system
     * events.
     */
    public static FullCommonInfo fullCommonInfo;
    /**
     * Null until init runs with isOpen true; toTrack and reportSystemEvent skip all work while it
     * is null.
     */
    public static TrackActions trackActions;
    /**
     * Set once, under the Track class lock, by whichever of the two connector lookups runs first.
     */
    public static Class<?> trackClazz;
    public OaidUtil oaidUtil;
    /**
     * The application passed to init; used to register lifecycle callbacks and to read app memory
     * for flutter events.
     */
    public static Application mContext;
    /**
     * The isOpen flag from init; every report method and trackLogin return without effect while it
     * is false.
     */
    public static boolean isOpenLocal;
    /**
     * Key list from the host, passed on to both device modules and matched against the common
     * device keys in getCommonDeviceInfo.
     */
    public static List<String> removeKey;

    /**
     * Empty until setAppStartTime is called; addFultterDevice copies it into the common info.
     */
    public static String appStartTime = "";

    public static String getAppStartTime() {
        return appStartTime;
    }

    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }

    /**
     * Called by formatData for flutter event types. Because it writes into the shared CommonInfo,
     * these three values stay on that object for every later event of any type.
     */
    public static void addFultterDevice(CommonInfo commonInfo) {
        commonInfo.setCpuRate(String.valueOf(FlutterDeviceInfo.getCpuFreq()));
        commonInfo.setAppMemory(FlutterDeviceInfo.getAppMemory(mContext));
        commonInfo.setAppStart(appStartTime);
    }

    public static CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public static void setCommonInfo(CommonInfo commonInfo) {
        Track.commonInfo = commonInfo;
    }

    public static FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }

    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    /**
     * Null and empty strings both become "", so later code that sends or concatenates these fields
     * does not meet null. Identifiers and flags are stored first, then the optional device modules
     * start, and the event pipeline is built only when isOpen is true.
     */
    public static void init(boolean isOpen, Application application, String proId, String buvid, String appId, String uid,
                            String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenRiskSDKLocal, List<String> removeList,
                            boolean isOpenFullDevice,boolean isAutoDevice) {
        initCheck(application);
        mContext = application;
        removeKey = removeList;
        // TextUtils.isEmpty treats null and "" alike; for example, buvid null and buvid "" both
        // store "".
        Track.buvid = TextUtils.isEmpty(buvid) ? "" : buvid;
        Track.appId = TextUtils.isEmpty(appId) ? "" : appId;
        Track.udid = TextUtils.isEmpty(uid) ? "" : uid;
        Track.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
        Track.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        Track.merchatId = TextUtils.isEmpty(merchatId) ? "" : merchatId;
        Track.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;
        Track.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        Track.proid = TextUtils.isEmpty(proId) ? "" : proId;
        // isOpenFullDevice also decides below whether common device fields are read, and
        // isAutoDevice makes reportSystemEvent wait for the asynchronous full device info.
        Track.isOpenDeviceInfo = isOpenFullDevice;
        Track.isOpenDeviceInitInfo = isAutoDevice;
        try {
            // The flag is stored before the module init runs, and the empty catch keeps it true
            // even if that init throws, so getBsGameDeviceInfo still calls into BaseDeviceGame
            // afterwards.
            isOpenRiskLocal = isOpenRiskSDKLocal;
            if (isOpenRiskLocal) {
                BaseDeviceGame.init(application, Track.sdkVer, user_id, Track.appId, Track.buvid, Track.udid, removeKey);
            }
        }catch (Exception e){}
        // Set after the optional modules and before the pipeline is built, so the init report
        // further down passes its isOpenLocal check.
        isOpenLocal = isOpen;
        // 判断是否开启数据采集模块
        if (isOpen) {
            try {
                BaseDevice.getInstance().init(application, Track.sdkVer, Track.udid, removeKey);
            }catch (Exception e){}
            // New holders must exist before any event is formatted, because formatData reads
            // commonInfo and system events read fullCommonInfo.
            commonInfo = new CommonInfo();
            fullCommonInfo = new FullCommonInfo();
            trackConfig = new TrackConfig();
            TrackidUtils.buildTrackId();
            setCommonInfo(commonInfo);
            // The loader has to be initialized before loadPersistent is called on the next line.
            PersistentLoader.initLoader(application);
            remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
            // Applies the locally stored config right away, so reporting has settings before the
            // remote response arrives; a successful getTrackConfig replaces it later.
            setTrackConfig(TrackConfigHelper.toJsonConfig(remoteSDKConfig.get()));
            HttpClientUtils.getInstance().init();
            GlobeContext.setGlobeContext(application);
            // 启动自动上报数据的线程
            EventMessageLooper.getInstance().startLooper();
            //启动动作队列
            trackActions = TrackActions.getInstance();
            TrackLifecycle lifeCycType = new TrackLifecycle();
            mContext.registerActivityLifecycleCallbacks(lifeCycType);
            // If isAutoDevice was set, this event is only queued once the asynchronous device
            // lookup succeeds with "C0000"; otherwise it is queued at once.
            getInstance().reportSystemEvent(true,"","init","", LogLevel.important.getLevel(),null);
            try {
                // appId is passed for both the appId and gameId parameters. Any exception from
                // loading the login id or sending the request is swallowed, so init still
                // finishes.
                getTrackConfig(Track.sdkType, Track.sdkVer, Track.appId, Track.appId, Track.buvid, Track.udid, remoteSDKConfig);
            }catch (Exception e){}

            // Runs after the init event has been handed on; the fields it sets go into the shared
            // CommonInfo and are on that object from then on.
            if(isOpenFullDevice){
                try {
                    getCommonDeviceInfo(removeKey,mContext);
                }catch (Exception e){}
            }

        }

    }

    public static void initCheck(Application application) {
    }

    // Loads the remote track configuration and stores it locally and as the current config
    public static void getTrackConfig(String sdkType, String sdkVer, String appId, String gameId, String buvid, String udid,
                                      RemoteSDKConfig remoteSDKConfig) {
        // A null result from the store throws here; when this is called from init, that exception
        // is caught there.
        PersistentIdentity loginIdentity = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        TrackApi.getConfig(sdkType, sdkVer, appId, gameId, loginIdentity.get() != null ? (String) loginIdentity.get() : "", udid, buvid,
                "" + System.currentTimeMillis(), new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // optString yields "" for any absent field, so the config receives empty strings
                // rather than nulls for missing settings.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        TrackConfig config = new TrackConfig();
                        // optString on a nested object returns its JSON text, which is parsed
                        // again. If "data" is missing, the "" it returns makes the constructor
                        // throw, and the catch keeps the old config.
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        config.setBatch_count(data.optString("batchCount"));
                        config.setCache_threshold(data.optString("cacheThreshold"));
                        config.setInterval(data.optString("interval"));
                        config.setLocal_factor(data.optString("localFactor"));
                        config.setLog_enable(data.optString("logEnable"));
                        config.setLog_stale(data.optString("logStale"));
                        config.setLocal_max_count(data.optString("localMaxCount"));
                        config.setWifi_only(data.optString("wifiOnly"));
                        config.setCache_threshold(data.optString("cacheThreshold"));
                        config.setLog_level(data.optString("logLevel"));
                        config.setMaxinterval(data.optString("maxinterval"));
                        // Stores the new settings in the persistent entry before applying them, so
                        // the next init starts from this config instead of the older one.
                        TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(config),
                                remoteSDKConfig);
                        setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(config));
                    } catch (Exception e) {}
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    public static void setTrackConfig(TrackConfig config) {
        trackConfig = config;
    }

    /**
     * Current reporting config; null before init, then the local copy, then the remote copy once
     * it arrives.
     */
    public static TrackConfig trackConfig;

    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    /**
     * The fast path returns an existing instance without locking; the second null check under the
     * class lock stops two racing threads from each creating one.
     */
    public static Track getInstance() {
        if (track != null) {
            return track;
        }
        synchronized (Track.class) {
            if (track == null) {
                track = new Track();
            }
        }
        return track;
    }


    /**
     * Copied from init's isOpenRiskSDKLocal; when false, getBsGameDeviceInfo returns null.
     */
    public static boolean isOpenRiskLocal;
    /**
     * Copied from init's isAutoDevice; decides whether reportSystemEvent waits for the
     * asynchronous device lookup.
     */
    public static boolean isOpenDeviceInitInfo;

    /**
     * Returns the newest stored record for the given database as a JSON string, keyed by field
     * name. Returns null if any step throws; for example, a null record causes a
     * NullPointerException on the first field read, and that exception is swallowed.
     */
    public String queryLatestBean(Context context, String dbname) {
        String result = null;
        try {
            BaseBean baseBean = DbDataHelper.getInstance().queryLatestBean(context, dbname);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logid", baseBean.logid);
            jsonObject.put("trackDetail", baseBean.trackDetail);
            jsonObject.put("eventId", baseBean.eventId);
            jsonObject.put("pageName", baseBean.pageName);
            jsonObject.put("logType", baseBean.logType);
            jsonObject.put("user_id", baseBean.user_id);
            jsonObject.put("deviceInfo", baseBean.deviceInfo);
            jsonObject.put("logLevel", baseBean.logLevel);
            jsonObject.put("trace_id", baseBean.trace_id);
            jsonObject.put("server_id", baseBean.server_id);
            jsonObject.put("game_id", baseBean.game_id);
            jsonObject.put("sdk_ver", baseBean.sdk_ver);
            jsonObject.put("app_id", baseBean.app_id);
            jsonObject.put("model_name", baseBean.model_name);
            jsonObject.put("is_focus", baseBean.is_focus);
            jsonObject.put("trackSn", baseBean.trackSn);
            jsonObject.put("Uploaded", baseBean.Uploaded);
            jsonObject.put("isWrite", baseBean.isWrite);
            result = jsonObject.toString();
        } catch (Exception e) {}
        return result;
    }
    /**
     * Same flow as getOaid, but the connector class is looked up under a different package name.
     */
    public void getNewOaid(Context context) {
        try {
            oaidUtil = new OaidUtil();
            // The callback may run later; any failure finding or calling the connector is
            // swallowed, so the host then gets no id.
            oaidUtil.getAllID(context, new OaidUtil.OAidCallBack() {
                @Override
                public void callback(String oaid) {
                    // An empty oaid is forwarded too, so the caller's flow goes on without one.
                    {
                        try {
                            // object is shared with getOaid, so whichever lookup creates it first
                            // decides which connector instance both methods use afterwards.
                            if (object == null) {
                                object = getOaidNewCallbackClazz();
                            }
                            // getMethod only finds public methods taking one String; if the
                            // connector lacks one, the exception is swallowed and nothing is
                            // forwarded.
                            Method method = object.getClass().getMethod("getOaidCallBack", new Class[]{String.class});
                            method.setAccessible(true);
                            method.invoke(object, new Object[]{oaid});
                        } catch (Exception e) {}

                    }
                }
            });
        } catch (Exception e) {}
    }
    /**
     * Connector instance created by the first OAID callback and reused by every later one.
     */
    public Object object;

    /**
     * Starts the OAID lookup early so the device ids hold it before the first report.
     */
    public void initOaid(Context context) {
        // Passes no callback, so the id found here is not forwarded to any connector.
        new OaidUtil().getAllID(context, null);
    }

    @Override
    public void getOaid(Context context) {
        try {
            oaidUtil = new OaidUtil();
            oaidUtil.getAllID(context, new OaidUtil.OAidCallBack() {
                @Override
                public void callback(String oaid) {
                    {
                        try {
                            if (object == null) {
                                object = getOaidCallbackClazz();
                            }
                            Method method = object.getClass().getMethod("getOaidCallBack", new Class[]{String.class});
                            method.setAccessible(true);
                            method.invoke(object, new Object[]{oaid});
                        } catch (Exception e) {}
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Caches the class in trackClazz only if it is still null, but creates a new instance by name
     * on every call. Returns null if the class is missing or cannot be instantiated; the caller's
     * getClass call then throws, and that exception is swallowed.
     */
    public static Object getOaidCallbackClazz() {
        Object ob = null;
        try {
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager");
                }
            }
            ob = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager").newInstance();
        } catch (Exception e) {}
        return ob;
    }

    /**
     * Same steps as getOaidCallbackClazz under the other package name. Both methods share
     * trackClazz, so whichever runs first decides its value.
     */
    public static Object getOaidNewCallbackClazz() {
        Object ob = null;
        try {
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.baseconnnect.BaseSDKConnectManager");
                }
            }
            ob = Class.forName("com.base.baseconnnect.BaseSDKConnectManager").newInstance();
        } catch (Exception e) {}
        return ob;
    }

    /**
     * Returns null when isOpenRiskLocal is false; otherwise the map comes from BaseDeviceGame,
     * using the current user_id and the init identifiers.
     */
    public Map<String, Object> getBsGameDeviceInfo(String spm) {
        return isOpenRiskLocal ? BaseDeviceGame.getBsGameDeviceInfo(spm, user_id, appId, buvid, udid, removeKey) : null;
    }

    /**
     * Does nothing, and isAutoTrackEnabled below always returns false.
     */
    @Override
    public void autoTrack(String trackType, JSONObject extension) {

    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }


    /**
     * Like most report methods, this ignores its eventType argument and uses a fixed type instead;
     * the extension map is passed through unchanged.
     */
    @Override
    public void reportCustomEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.CUSTOM.getType());
        }

    }

    @Override
    public void reportFlutterCustomEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());
        }

    }

    /**
     * The url takes the event id slot, so it ends up as the model's event id.
     */
    @Override
    public void reportClickH5Event(boolean isFlush, String title, String url, String eventType, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, url, level, extension, trackActions, TrackType.H5CLICK.getType());
        }

    }

    @Override
    public void reportFlutterClickEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
        }

    }

    @Override
    public void reportClickEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.CLICK.getType());
        }

    }

    /**
     * Adds start, end, url and title keys through the longest toTrack overload; viewPath is stored
     * as the title.
     */
    @Override
    public void reportExposureH5Event(boolean isFlush, String title, String eventId, String eventType, String level, String viewPath, String url, Map<String, String> extension, long start, long end) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.H5EXPOSURE.getType(), start, end, viewPath, url);
        }

    }

    @Override
    public void reportFlutterExposureEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension, long start, long end) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(), start, end);
        }

    }

    @Override
    public void reportExposureEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension, long start, long end) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.EXPOSURE.getType(), start, end);
        }

    }

    /**
     * Only the system event path checks trackActions here. With isOpenDeviceInitInfo set, the
     * model is built in the device callback, not now.
     */
    @Override
    public void reportSystemEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension) {
        if(!isOpenLocal){
            return;
        }
        if (trackActions != null) {
            if (isOpenDeviceInitInfo) {
                getDeviceInfo(isFlush, title, eventId, level, extension, TrackType.SYSTEM.getType());
            } else {
                toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.SYSTEM.getType());
            }
        }

    }

    @Override
    public void reportFlutterSystemEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
        }
    }

    /**
     * The url is used as the event id, and the type argument is ignored.
     */
    @Override
    public void reportPageViewEvent(boolean isFlush, String title, String url, String type, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, url, level, extension, trackActions, TrackType.PV.getType());
        }

    }

    @Override
    public void reportFlutterPvEvent(boolean isFlush, String title, String url, String type, String level, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, url, level, extension, trackActions, TrackType.FLUTTER_PV.getType());
        }

    }

    /**
     * viewPath becomes the extra title key and the model title, while title goes to the page name.
     */
    @Override
    public void reportPageViewH5Event(boolean isFlush, String title, String eventId, String eventType, String level, String viewPath, String url, Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(isFlush, title, eventId, level, extension, trackActions, TrackType.H5PV.getType(), viewPath, url);
        }
    }


    /**
     * The caller's extension map, possibly null, goes to the model as it is.
     */
    private void toTrack(boolean isFlush, String title, String eventId, String level, Map<String, String> extension,
                         TrackActions trackActions, String eventType) {
        if (trackActions != null) {
            TrackModel trackItem = formatData(isFlush, title, eventId, level, extension, eventType);
            trackActions.acceptInfo(trackItem);
        }
    }

    /**
     * Copies the caller's map so it is never modified. start and end overwrite any keys with those
     * names, written as decimal text; for example, enterTime 1500 becomes "1500".
     */
    private void toTrack(boolean isFlush, String title, String eventId, String level, Map<String, String> extension,
                         TrackActions trackActions, String eventType, long enterTime, long lastTime) {
        if (trackActions != null) {
            Map<String, String> hashMap = new HashMap<>();
            if (extension != null) {
                hashMap.putAll(extension);
            }
            hashMap.put("start", "" + enterTime);
            hashMap.put("end", "" + lastTime);
            TrackModel trackItem = formatData(isFlush, title, eventId, level, hashMap, eventType);
            trackActions.acceptInfo(trackItem);
        }
    }

    /**
     * A null url or title is stored as a null value, which HashMap allows, and is also set on the
     * model directly.
     */
    private void toTrack(boolean isFlush, String title, String eventId, String level, Map<String, String> extension,
                         TrackActions trackActions, String eventType, String title1, String url) {
        if (trackActions != null) {
            Map<String, String> hashMap = new HashMap<String, String>();
            if (extension != null) {
                hashMap.putAll(extension);
            }
            hashMap.put("url", url);
            hashMap.put("title", title1);
            TrackModel trackItem = formatData(isFlush, title, eventId, level, hashMap, eventType);
            trackItem.setTitle(title1);
            trackItem.setUrl(url);
            trackActions.acceptInfo(trackItem);
        }
    }

    /**
     * Combines the timing and page overloads: start, end, url and title are added to a copy of the
     * extension map.
     */
    private void toTrack(boolean isFlush, String title, String eventId, String level, Map<String, String> extension,
                         TrackActions trackActions, String eventType, long enterTime, long lastTime, String title1, String url) {
        if (trackActions != null) {
            Map<String, String> hashMap = new HashMap<String, String>();
            if (extension != null) {
                hashMap.putAll(extension);
            }
            hashMap.put("start", "" + enterTime);
            hashMap.put("end", "" + lastTime);
            hashMap.put("url", url);
            hashMap.put("title", title1);
            TrackModel trackItem = formatData(isFlush, title, eventId, level, hashMap, eventType);
            trackItem.setTitle(title1);
            trackItem.setUrl(url);
            trackActions.acceptInfo(trackItem);
        }
    }


    /**
     * Static synchronized, so it locks the Track class, the same lock used by getInstance and the
     * connector lookups. The event type must not be null, because contains is called on it.
     */
    public static synchronized TrackModel formatData(boolean isFlush, String title, String eventId, String level, Map<String, String> extension,
                                                      String eventType) {
        TrackModel trackItem = new TrackModel();
        trackItem.setForce(isFlush);
        trackItem.setEvent_id(eventId);
        trackItem.setExtension(extension);
        trackItem.setPage_name(title);
        trackItem.setTrackType(eventType);
        trackItem.setLogLevel(level);
        //设置公共信息
        trackItem.setCommonInfo(getCommonInfo());
        // Matches any event type whose text contains "flutter". The shared CommonInfo has already
        // been set on the model, so the fields written next show up on this model too.
        if (eventType.contains("flutter")) {
            addFultterDevice(getCommonInfo());
        }
        return trackItem;
    }


    @Override
    public void trackLogin(String id) {
        if(!isOpenLocal){
            return;
        }
        if (id != null && !TextUtils.isEmpty(id)) {
            user_id = id;
            loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
            loginId.commit(id);
        }
    }

    public static boolean isOpenDeviceInfo;


    /**
     * Builds 14 device keys and keeps those that StringUtils.filtrateList returns when checked
     * against removeKey. Each kept key is read from DeviceUtilIm and written into the shared
     * CommonInfo, one setter per key.
     */
    public static void getCommonDeviceInfo(List<String> removeKey, Context context) {
        DeviceUtilIm deviceUtil = new DeviceUtilIm(context);
        List<String> needKeys = new ArrayList<String>();
        needKeys.add("imei");
        needKeys.add("a_id");
        needKeys.add("dp");
        needKeys.add("is_root");
        needKeys.add("brand");
        needKeys.add("sys_ver");
        needKeys.add("app_ver_code");
        needKeys.add("net");
        needKeys.add("app_ver");
        needKeys.add("mac");
        needKeys.add("model");
        needKeys.add("os");
        needKeys.add("bid");
        needKeys.add("oaid");
        List<String> noRemoves = StringUtils.filtrateList(needKeys, removeKey);
        // A null or empty filtered list leaves CommonInfo untouched.
        if (noRemoves != null && !noRemoves.isEmpty()) {
            int size = noRemoves.size();
            for (int i = 0; i < size; i++) {
                String item = noRemoves.get(i);
                // A string that matches no case is skipped without effect.
                switch (item) {
                    case "a_id":
                        String androidId = deviceUtil.getAndroId();
                        getCommonInfo().setAndroid_id(androidId);
                        break;
                    case "bid":
                        String bid = deviceUtil.getBid();
                        getCommonInfo().setBid(bid);
                        break;
                    case "brand":
                        String brand = deviceUtil.getBrand();
                        getCommonInfo().setBrand(brand);
                        break;
                    case "app_ver_code":
                        String app_ver_code = deviceUtil.getAppVc();
                        getCommonInfo().setApp_ver_code(app_ver_code);
                        break;
                    case "app_ver":
                        String app_ver = deviceUtil.getAppVn();
                        getCommonInfo().setApp_ver(app_ver);
                        break;
                    case "is_root":
                        String is_root = deviceUtil.getIsRoot();
                        getCommonInfo().setIs_root(is_root);
                        break;
                    case "imei":
                        String imei = deviceUtil.getDeviceId();
                        getCommonInfo().setImei(imei);
                        break;
                    case "oaid":
                        // Only a flag is set for oaid; no value is read here.
                        getCommonInfo().setOaid(true);
                        break;
                    case "os":
                        String os = deviceUtil.getOs();
                        getCommonInfo().setOs(os);
                        break;
                    case "sys_ver":
                        String sys_ver = deviceUtil.getOsVer();
                        getCommonInfo().setSys_ver(sys_ver);
                        break;
                    case "dp":
                        String dp = deviceUtil.getScreenDensityInfo();
                        getCommonInfo().setDp(dp);
                        break;
                    case "net":
                        String net = deviceUtil.getNetworkType();
                        getCommonInfo().setNet(net);
                        break;
                    case "mac":
                        String mac = deviceUtil.getWifiMac();
                        getCommonInfo().setMac(mac);
                        break;
                    case "model":
                        String model = deviceUtil.getModle();
                        getCommonInfo().setModel(model);
                        break;

                }
            }
        }
    }


    /**
     * Queues a system event only after the asynchronous device lookup reports "C0000". Any other
     * result, and the error callback, drop the event without a report.
     */
    public static void getDeviceInfo(boolean isFlush, String title, String eventId, String level, Map<String, String> extension,
                                     String trackType) {
        BaseDeviceCallBack baseDeviceCallBack = new BaseDeviceCallBack(2) {
            @Override
            public void success(String result, Map<String, String> fullDeviceInfo) {
                 if ("C0000".equals(result)) {
                    try {
                        setFullDevice(fullDeviceInfo);
                        // Always formatted as a system event, but full device info is attached
                        // only when trackType equals the system type, which is the value
                        // reportSystemEvent passes.
                        TrackModel trackItem = formatData(isFlush, title, eventId, level, extension, TrackType.SYSTEM.getType());
                        if(trackType.equals(TrackType.SYSTEM.getType())) {
                            trackItem.setFullCommonInfo(getFullCommonInfo());
                        }
                        // trackActions is read when the callback fires, not when the request was
                        // made.
                        trackActions.acceptInfo(trackItem);
                    }catch (Exception e){}
                }
            }

            @Override
            public void error(String errorCode, String error) {
            }
        };
        BaseDevice.getInstance().getDeviceInfoAsync(baseDeviceCallBack);
    }



    /**
     * Copies each known key into the shared FullCommonInfo; a key missing from the map stores
     * null. The "bid" key fills buvid.
     */
    public static void setFullDevice(Map<String, String> deviceInfo) {
        getFullCommonInfo().setMnc(deviceInfo.get("mnc"));
        getFullCommonInfo().setMcc(deviceInfo.get("mcc"));
        getFullCommonInfo().setBat_max(deviceInfo.get("bat_max"));
        getFullCommonInfo().setBat_type(deviceInfo.get("bat_type"));
        getFullCommonInfo().setBat_volt(deviceInfo.get("bat_volt"));
        getFullCommonInfo().setHardware(deviceInfo.get("hardware"));
        getFullCommonInfo().setFinger_print(deviceInfo.get("finger_print"));
        getFullCommonInfo().setProduct(deviceInfo.get("product"));
        getFullCommonInfo().setRadio_ver(deviceInfo.get("radio_ver"));
        getFullCommonInfo().setImsi(deviceInfo.get("imsi"));
        getFullCommonInfo().setEmu(deviceInfo.get("emu"));
        getFullCommonInfo().setFrist(deviceInfo.get("frist"));
        getFullCommonInfo().setAid(deviceInfo.get("aid"));
        getFullCommonInfo().setImei(deviceInfo.get("imei"));
        getFullCommonInfo().setOaid(deviceInfo.get("oaid"));
        getFullCommonInfo().setA_id(deviceInfo.get("a_id"));
        getFullCommonInfo().setIcc_id(deviceInfo.get("icc_id"));
        getFullCommonInfo().setAaid(deviceInfo.get("aaid"));
        getFullCommonInfo().setBuvid(deviceInfo.get("bid"));
        getFullCommonInfo().setBt_mac(deviceInfo.get("bt_mac"));
        getFullCommonInfo().setMac(deviceInfo.get("mac"));
        getFullCommonInfo().setBoard(deviceInfo.get("board"));
        getFullCommonInfo().setBrand(deviceInfo.get("brand"));
        getFullCommonInfo().setHost(deviceInfo.get("host"));
        getFullCommonInfo().setDevice(deviceInfo.get("device"));
        getFullCommonInfo().setManu(deviceInfo.get("manu"));
        getFullCommonInfo().setDisplay(deviceInfo.get("display"));
        getFullCommonInfo().setSys_ver(deviceInfo.get("sys_ver"));
        getFullCommonInfo().setOs(deviceInfo.get("os"));
        getFullCommonInfo().setIncremental(deviceInfo.get("incremental"));
        getFullCommonInfo().setCode_name(deviceInfo.get("code_name"));
        getFullCommonInfo().setSerial(deviceInfo.get("serial"));
        getFullCommonInfo().setModel(deviceInfo.get("model"));
        getFullCommonInfo().setOsapi(deviceInfo.get("osapi"));
        getFullCommonInfo().setBuild_time(deviceInfo.get("build_time"));
        getFullCommonInfo().setSensor(deviceInfo.get("sensor"));
        getFullCommonInfo().setCam_zoom(deviceInfo.get("cam_zoom"));
        getFullCommonInfo().setCam_cnt(deviceInfo.get("cam_cnt"));
        getFullCommonInfo().setCam_light(deviceInfo.get("cam_light"));
        getFullCommonInfo().setCam_px(deviceInfo.get("cam_px"));
        getFullCommonInfo().setCam_pa(deviceInfo.get("cam_pa"));
        getFullCommonInfo().setBrightness(deviceInfo.get("brightness"));
        getFullCommonInfo().setAvail_rom(deviceInfo.get("avail_rom"));
        getFullCommonInfo().setAvail_ram(deviceInfo.get("avail_ram"));
        getFullCommonInfo().setSd_memory(deviceInfo.get("sd_memory"));
        getFullCommonInfo().setTotal_rom(deviceInfo.get("total_rom"));
        getFullCommonInfo().setTotal_ram(deviceInfo.get("total_ram"));
        getFullCommonInfo().setDp(deviceInfo.get("dp"));
        getFullCommonInfo().setCpu_model(deviceInfo.get("cpu_model"));
        getFullCommonInfo().setAbis(deviceInfo.get("abis"));
        getFullCommonInfo().setCpu_freq(deviceInfo.get("cpu_freq"));
        getFullCommonInfo().setCpu_count(deviceInfo.get("cpu_count"));
        getFullCommonInfo().setBat_temp(deviceInfo.get("bat_temp"));
        getFullCommonInfo().setBat_level(deviceInfo.get("bat_level"));
        getFullCommonInfo().setBat_state(deviceInfo.get("bat_state"));
        getFullCommonInfo().setOperator(deviceInfo.get("operator"));
        getFullCommonInfo().setSim_state(deviceInfo.get("sim_state"));
        getFullCommonInfo().setSsid(deviceInfo.get("ssid"));
        getFullCommonInfo().setBssid(deviceInfo.get("bssid"));
        getFullCommonInfo().setWifi_list(deviceInfo.get("wifi_list"));
        getFullCommonInfo().setOrientation(deviceInfo.get("orientation"));
        getFullCommonInfo().setBoot_time(deviceInfo.get("boot_time"));
        getFullCommonInfo().setTimes_tamp(deviceInfo.get("times_tamp"));
        getFullCommonInfo().setAppName(deviceInfo.get("appName"));
        getFullCommonInfo().setApp_ver(deviceInfo.get("app_ver"));
        getFullCommonInfo().setApp_ver_code(deviceInfo.get("app_ver_code"));
        getFullCommonInfo().setApp_install(deviceInfo.get("app_install"));
        getFullCommonInfo().setPkg_name(deviceInfo.get("pkg_name"));
        getFullCommonInfo().setUser_agent(deviceInfo.get("user_agent"));
        getFullCommonInfo().setInput(deviceInfo.get("input"));
        getFullCommonInfo().setSign(deviceInfo.get("sign"));
        getFullCommonInfo().setIso(deviceInfo.get("iso"));
        getFullCommonInfo().setLocal_ip(deviceInfo.get("local_ip"));
        getFullCommonInfo().setLoc(deviceInfo.get("loc"));
        getFullCommonInfo().setIs_debug(deviceInfo.get("is_debug"));
        getFullCommonInfo().setIs_root(deviceInfo.get("is_root"));
        getFullCommonInfo().setIs_emu(deviceInfo.get("is_emu"));
        getFullCommonInfo().setIs_axposed(deviceInfo.get("is_axposed"));
        // Taken from the sdkVer stored by init, not from the device map.
        getFullCommonInfo().setSdkver(sdkVer);
        getFullCommonInfo().setChid(deviceInfo.get("chid"));
        getFullCommonInfo().setFts(deviceInfo.get("fts"));
        getFullCommonInfo().setNet(deviceInfo.get("net"));
        getFullCommonInfo().setBand(deviceInfo.get("band"));
        getFullCommonInfo().setCpuVendor(deviceInfo.get("cpuVendor"));
        getFullCommonInfo().setCell(deviceInfo.get("cell"));
        getFullCommonInfo().setMaps(deviceInfo.get("maps"));
        getFullCommonInfo().setFiles(deviceInfo.get("files"));
        getFullCommonInfo().setVirtual(deviceInfo.get("virtual"));
        getFullCommonInfo().setVirtualproc(deviceInfo.get("virtualproc"));
        getFullCommonInfo().setGuid(deviceInfo.get("guid"));
        getFullCommonInfo().setVaid(deviceInfo.get("vaid"));
        getFullCommonInfo().setAaid(deviceInfo.get("aaid"));
        getFullCommonInfo().setScreen_inch(deviceInfo.get("screen_inch"));
        getFullCommonInfo().setKernel_ver(deviceInfo.get("kernel_ver"));
        getFullCommonInfo().setTime_zone(deviceInfo.get("time_zone"));
        getFullCommonInfo().setLang(deviceInfo.get("lang"));
    }

}
