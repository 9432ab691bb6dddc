/*
 * Forwards SDK tracking calls to a class loaded by name at run time, so this module runs whether
 * or not that class is present. Each call lazily ensures the shared trackObject, looks up the
 * target method by name and parameter types, and invokes it. Any failure is swallowed and leaves a
 * default result. Configuration runs in order: initTrack stores identity fields, setTrackConfig
 * parses server JSON, and onConfigSuccess decides the triggers and calls the tracker's init with
 * the stored fields.
 */
package com.bilibili.baseconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseSDKConnectManager implements BaseSDKConnect {
    /**
     * Cached once Class.forName succeeds; while the class is absent it stays null, so every
     * reflective call fails inside its try and does nothing.
     */
    public static Class<?> trackClazz;
    /**
     * One tracker instance shared by all calls; whenever it is found null it is rebuilt, so a
     * failed load is retried on the next call.
     */
    public static Object trackObject;

    public String sdkType;
    public String sdkVer;
    public Application context;
    public String buvid;
    public String appId;
    public String udid;
    public String serverId;
    public String channelId;
    public String merchatId;
    public boolean isOpen;
    public boolean isOpenFingerPrint;
    /**
     * These defaults mean nothing is tracked until setTrackConfig succeeds: logState "0" and
     * androidPercent 0 each make isTrigger false, and fingerprint "0" leaves the fingerprint
     * trigger off.
     */
    public String logState = "0";
    public int androidPercent = 0;
    public String fingerprint = "0";
    public String proId;
    public JSONArray strategy = null;

    public static BaseSDKConnectManager baseSDKConnectImp;

    /**
     * Lazy singleton under the class lock; trackObject is first created when the singleton is
     * built, and stays null if the Track class cannot be loaded.
     */
    public static BaseSDKConnectManager getInstance() {
        synchronized (BaseSDKConnectManager.class) {
            if (baseSDKConnectImp == null) {
                baseSDKConnectImp = new BaseSDKConnectManager();
                trackObject = gettrackClazz();
            }
        }
        return baseSDKConnectImp;
    }


    /**
     * The fingerprint and track switches are stored as booleans under separate SPUtil keys. The
     * getters return false for a null context or an unset key, and the savers do nothing for a
     * null context.
     */
    public boolean getFingerprintConfig(Context context) {
        if (null != context) {
            boolean open = (boolean) SPUtil.get(context, BaseSDKConstant.FIGERPRINT, false);
            return open;
        }
        return false;
    }

    public void saveFingerprintConfig(Context context, boolean isOpen) {
        if (null != context) {
            SPUtil.put(context, BaseSDKConstant.FIGERPRINT, isOpen);
        }
    }


    public boolean getTrackConfig(Context context) {
        if (null != context) {
            boolean open = (boolean) SPUtil.get(context, BaseSDKConstant.TRACKOPEN, false);
            return open;
        }
        return false;
    }

    public void saveTrackConfig(Context context, boolean isOpen) {
        if (null != context) {
            SPUtil.put(context, BaseSDKConstant.TRACKOPEN, isOpen);
        }
    }

    /**
     * Only stores the identity fields; nothing is sent to the tracker here, and isOpen is not
     * kept. onConfigSuccess later passes these fields to init, so this must run before
     * setTrackConfig or they arrive as null.
     */
    @Override
    public void initTrack(boolean isOpen, Application context, String proId, String buvid, String appId, String udid,
                          String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint) {
        try {
            this.context = context;

            if (null == trackObject) {
                trackObject = gettrackClazz();
            }

            this.context = context;
            this.buvid = buvid;
            this.appId = appId;
            this.udid = udid;
            this.serverId = serverId;
            this.channelId = channelId;
            this.merchatId = merchatId;
            this.sdkType = sdkType;
            this.sdkVer = sdkVer;
            this.isOpenFingerPrint = isOpenFingerPrint;
            this.proId = proId;
        } catch (Exception e) {
        }
    }

    /**
     * Builds a StrategyInfo from each element's type and value, and optString yields empty strings
     * for missing keys. The try wraps the whole loop, so a non-object element ends parsing early:
     * [obj, "x", obj] yields one entry. Null or empty input gives an empty list.
     */
    private List<StrategyInfo> getStrategies(JSONArray strategies) {
        List<StrategyInfo> strategyInfos = new ArrayList<StrategyInfo>();
        if (strategies != null && strategies.length() > 0) {
            try {
                for (int i = 0; i < strategies.length(); i++) {
                    JSONObject data = (JSONObject) strategies.get(i);
                    StrategyInfo info = new StrategyInfo(data.optString("type"), data.optString("value"));
                    strategyInfos.add(info);
                }
            } catch (Exception e) {

            }
        }
        return strategyInfos;
    }

    @Override
    public void onConfigSuccess(Context context,String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategyInfos) {
        // Math.random() * 100 lies in [0, 100), so tracking is on with probability
        // androidPercent%: 50 gives 50%, 0 or less never, 100 or more always. It also requires
        // logState to be exactly "1".
        boolean isTrigger = logState != null && logState.equals("1") && Math.random() * 100 < androidPercent;
        // Fingerprint collection is switched on only by the exact string "1", independently of
        // logState and androidPercent.
        boolean isFingerprintTrigger = fingerprint != null && fingerprint.equals("1");

        // 任一策略命中当前 sdkVer 时不初始化
        if (strategyInfos != null && !strategyInfos.isEmpty()) {
            for (StrategyInfo strategy : strategyInfos) {
                if(!strategy.needInit(sdkVer)){
                    return;
                }
            }
        }

        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            // The parameter types must match the tracker's 15-parameter init exactly, or getMethod
            // throws and init is silently skipped. init receives this.context stored by initTrack
            // rather than the context argument, and gets an empty list and two false flags in its
            // last three slots.
            trackClazz.getMethod("init", boolean.class, Application.class, String.class, String.class, String.class, String.class
                            , String.class, String.class, String.class, String.class, String.class, boolean.class, List.class, boolean.class, boolean.class).
                    invoke(trackObject, isTrigger, this.context, proId, buvid, appId, udid, serverId,
                            channelId, merchatId, sdkType, sdkVer, isFingerprintTrigger, new ArrayList<String>(), false, false);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportCustomEvent(boolean isTrigger, String category, String action, String label, String value,
                                  Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            // Each report method follows this pattern: ensure the tracker, resolve the method by
            // exact name and types, then invoke. If the class is missing, trackClazz is null and
            // the catch absorbs the resulting NullPointerException. isTrigger is forwarded as
            // given and is not combined with the config triggers.
            trackClazz.getMethod("reportCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportClickEvent(boolean isTrigger, String category, String action, String label, String value,
                                 Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportClickEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportClickH5Event(boolean isTrigger, String category, String action, String label, String value,
                                   Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportClickH5Event", boolean.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportExposureEvent(boolean isTrigger, String category, String action, String label, String value,
                                    Map<String, String> extra, long startTime, long endTime) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportExposureEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class, long.class, long.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra, startTime, endTime);
        } catch (Exception e) {
        }

    }

    @Override
    public void reportExposureH5Event(boolean isTrigger, String category, String action, String label, String value,
                                      String h5event, String h5url, Map<String, String> extra, long startTime, long endTime) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportExposureH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class, long.class, long.class).
                    invoke(trackObject, isTrigger,category, action, label, value, h5event, h5url, extra, startTime, endTime);
        } catch (Exception e) {
        }

    }

    @Override
    public void reportFlutterEvent(boolean isTrigger, String category, String action, String label, String value,
                                   Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            // The tracker-side method is named reportFlutterCustomEvent, which differs from this
            // method's name.
            trackClazz.getMethod("reportFlutterCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra);
        } catch (Exception e) {
        }
    }


    @Override
    public void trackLogin(String userId) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("trackLogin", String.class).invoke(trackObject, userId);
        } catch (Exception e) {
        }
    }


    @Override
    public void reportPageViewEvent(boolean isTrigger, String category, String action, String label, String value,
                                    Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportPageViewEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportPageViewH5Event(boolean isTrigger, String category, String action, String label, String value,
                                      String h5event, String h5url, Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportPageViewH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, h5event, h5url, extra);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportSystemEvent(boolean isTrigger, String category, String action, String label, String value,
                                  Map<String, String> extra) {
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("reportSystemEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).
                    invoke(trackObject, isTrigger,category, action, label, value, extra);
        } catch (Exception e) {
        }
    }


    public Map<String, Object> getBsDeviceInfo(String proId) {
        Map<String, Object> deviceMaps = new HashMap<String, Object>();
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            // If anything fails, the empty map created above is returned. On success the tracker's
            // map is returned unchecked.
            deviceMaps = (Map<String, Object>) trackClazz.getMethod("getBsGameDeviceInfo", String.class).
                    invoke(trackObject, proId);
        } catch (Exception e) {
        }
        return deviceMaps;
    }

    @Override
    public void getOaid(Context context,OaidCallback oaidCallback) {
        // A null callback argument keeps whichever callback was stored earlier. Here the tracker's
        // getOaid is only invoked; the value reaches the caller only when getOaidCallBack runs.
        if(oaidCallback!=null){
            callback = oaidCallback;
        }
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            trackClazz.getMethod("getOaid",Context.class).
                    invoke(trackObject, context);
        } catch (Exception e) {
        }
    }
    /**
     * Static, so it is shared by all instances, and each getOaid call with a non-null callback
     * replaces it.
     */
    public static OaidCallback callback;
    public void getOaidCallBack(String oaid){
        if(callback!=null){
            callback.callback(oaid);
        }
    }

    public void setTrackConfig(Context context,String config) {
        try {
            // Fields are assigned one at a time, so a parse failure keeps the values already set.
            // For example, without a "strategy" array, logState and androidPercent update but
            // strategy keeps its old value. A missing baseCmptConfigNew throws before any
            // assignment. trackData is JSON text and is parsed a second time.
            JSONObject data = new JSONObject(config);

            JSONObject baseCmptConfigNew = data.optJSONObject("baseCmptConfigNew");

            fingerprint = baseCmptConfigNew.optString("fingerprint");

            String trackData = baseCmptConfigNew.optString("trackData");

            JSONObject trackDataJson = new JSONObject(trackData);

            logState = trackDataJson.optString("logState");

            androidPercent = trackDataJson.optInt("androidPercent");

            strategy = trackDataJson.getJSONArray("strategy");

        } catch (Exception e) {
        }

        // onConfigSuccess runs only for an Activity context, and then on its UI thread. With any
        // other context the parsed values are stored, but init is never called from here. The
        // runnable reads the fields when it runs, not when it is posted.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<StrategyInfo> tmpStrategy = getStrategies(strategy);
                    onConfigSuccess(context,logState, androidPercent, fingerprint, tmpStrategy);
                }
            });
        }
    }

    public String getBeanInfo(Context context, String beanname){
        String beanInfo = "";
        try {
            if (null == trackObject) {
                trackObject = gettrackClazz();
            }
            // Returns "" on any failure. A successful call returns whatever string the tracker
            // gives, which may be null.
            beanInfo = (String) trackClazz.getMethod("queryLatestBean", Context.class, String.class).
                    invoke(trackObject, context, beanname);
        } catch (Exception e) {
        }

        return beanInfo;
    }

    /**
     * 通过反射加载 Track 类并创建实例，失败时返回 null
     */
    public static Object gettrackClazz(){
        Object trackObject = null;
        try {
            // Only the class lookup is synchronized. Every call still creates a new instance
            // through newInstance, which needs an accessible no-argument constructor and otherwise
            // throws, and then null is returned.
            synchronized (BaseSDKConnectManager.class) {
                if (null == trackClazz) {
                    trackClazz = Class.forName("com.base.track.Track");
                }
            }
            trackObject = trackClazz.newInstance();
        } catch (Exception e) {
        }
        return trackObject;
    }
}
