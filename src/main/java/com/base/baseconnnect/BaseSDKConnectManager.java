/*
 * A process-wide singleton that forwards every tracking call by reflection to an instance of a
 * class loaded by name. Any failure, including that class being absent, is caught, so the call
 * does nothing or returns a default. Identifiers arrive first through initTrack and are held in
 * fields. Remote configuration text later reaches setTrackConfig, which parses it into more fields
 * and posts onConfigSuccess to the main thread. There, sampling, device strategies and keys decide
 * whether and how the loaded class's init method runs. OAID results go through getOaidCallBack to
 * the callback stored by getOaid.
 */
package com.base.baseconnnect;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseSDKConnectManager implements BaseSDKConnect {
    public Application context;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static BaseSDKConnectManager baseSDKConnectImp;
    /**
     * Loaded once by gettrackClazz and null while loading fails; every forwarding method then
     * throws inside its try and does nothing.
     */
    public static Class<?> trackClazz;
    /**
     * Receives every reflective call; set by the first successful gettrackClazz.
     */
    public static Object trackObject;
    /**
     * Static, so the last non-null callback given to getOaid is kept until replaced.
     */
    public static OaidCallback callback;
    /**
     * Defaults of "0" keep each feature off until setTrackConfig reads real values, because
     * onConfigSuccess enables a feature only for "1".
     */
    public String logState = "0";
    public String deviceInfo = "0";
    public String deviceInitInfo = "0";
    /**
     * Share of onConfigSuccess calls, out of 100, that enable privileged logging when logState is
     * "1". 0 never enables it; 100 or more always does.
     */
    public int androidPercent = 0;
    public String buvid;
    public String appId;
    public String udid;
    public String serverId;
    public String channelId;
    public String merchatId;
    public String sdkType;
    public String sdkVer;
    public String fingerprint = "0";
    /**
     * Raw array from the configuration; converted into StrategyInfo objects only when the posted
     * onConfigSuccess runs.
     */
    public JSONArray strategy = null;
    /**
     * Comma-separated text from the configuration, split into the List passed to init.
     */
    public String keys;
    public String proId;

    /**
     * Creating the manager and making the first attempt at trackObject both happen under the class
     * lock, so concurrent first calls share one manager. If loading fails here, the forwarding
     * methods retry through gettrackClazz.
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

    @Override
    public void initTrack(Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer) {
        try {
            this.context = context;
            // Retries loading after an earlier failure. gettrackClazz stores the instance itself,
            // so its return value is not needed.
            if (trackObject == null) gettrackClazz();
            this.context = context;
            this.buvid = buvid;
            this.appId = appId;
            this.udid = udid;
            this.serverId = serverId;
            this.channelId = channelId;
            this.merchatId = merchatId;
            this.sdkType = sdkType;
            this.sdkVer = sdkVer;
            this.proId = proId;
            // Starts OAID setup on the loaded class. The identifiers above are not sent now; they
            // wait for init in onConfigSuccess.
            Method method = trackClazz.getMethod("initOaid", Context.class);
            method.invoke(trackObject, context);

        } catch (Exception e) {
        }
    }

    @Override
    public void getOaid(Context context, OaidCallback oaidCallback) {
        try {
            // A null callback keeps the one stored before, so a later getOaidCallBack still
            // reaches it.
            if (oaidCallback != null)
                BaseSDKConnectManager.callback = oaidCallback;
            if (trackObject == null) gettrackClazz();
            // The OAID is not returned here; getOaidCallBack is the path by which an OAID string
            // reaches the stored callback.
            Method method = trackClazz.getMethod("getNewOaid", Context.class);
            method.invoke(trackObject, context);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportPageViewEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            // The lookup needs exactly the primitive boolean.class and the raw Map.class. Any
            // mismatch throws NoSuchMethodException, which is swallowed, so the event is dropped.
            Method method = trackClazz.getMethod("reportPageViewEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageLocation, content, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportCustomEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("reportCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageLocation, content, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportFlutterEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            // The interface method reportFlutterEvent maps onto the loaded class's
            // reportFlutterCustomEvent.
            Method method = trackClazz.getMethod("reportFlutterCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageLocation, content, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportClickEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("reportClickEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageLocation, content, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportExposureEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms, long exposureDuration, long exposureCreate) {
        try {
            if (trackObject == null) gettrackClazz();
            // Both exposure values must be looked up as long.class. invoke unboxes the Long
            // arguments to match.
            Method method = trackClazz.getMethod("reportExposureEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class, long.class, long.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageLocation, content, parms, exposureDuration, exposureCreate);
        } catch (Exception e) {
        }
    }


    @Override
    public void reportSystemEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("reportSystemEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageLocation, content, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigSuccess(Context context, String deviceInitInfo, String deviceInfo, String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategy) {
        // Each flag starts false and becomes true only for the exact string "1". null or any other
        // value leaves it off.
        boolean privilegeLoglog = false;
        boolean deviceInitInfoOpen = false;
        boolean deviceInfoOpen = false;
        boolean isFingerprint = false;
        if (null != logState && logState.equals("1")) {
            // m is uniform over 1..100 and must not exceed androidPercent. With 50, only m
            // from 1 to 50 enables the privileged log (50 of 100). A value of 0 never enables
            // it.
            int m = (int) (Math.random() * 100 + 1);
            if (m <= androidPercent) {
                privilegeLoglog = true;
            }
        } else {
            privilegeLoglog = false;
        }
        if (null != fingerprint && fingerprint.equals("1")) {
            isFingerprint = true;
        } else {
            isFingerprint = false;
        }
        // Every strategy must pass needInit for the stored SDK version. The first one that fails
        // ends the method before init, so nothing is initialised. A null or empty list skips the
        // check.
        if (strategy != null && !strategy.isEmpty()) {
            boolean flag = true;
            for (StrategyInfo info : strategy) {
                if (!info.needInit(sdkVer)) {
                    flag = false;
                    break; // 只要发现不匹配就立即跳出循环
                }
            }
            if (!flag)
                return;
        }
        // keys "a,b" becomes ["a","b"], a key without a comma becomes a one-item list, and null or
        // empty keys give an empty list. String.split drops trailing empty parts, so "a," gives
        // just ["a"].
        List<String> arrayLists = new ArrayList<>();
        if (!TextUtils.isEmpty(keys)) {
            if (keys.contains(",")) {
                String[] array = keys.split(",");
                for (int i = 0; i < array.length; i++) {
                    arrayLists.add(array[i]);
                }
            } else {
                arrayLists.add(keys);
            }
        }
        if (null != deviceInitInfo && deviceInitInfo.equals("1")) {
            deviceInitInfoOpen = true;
        }
        if (null != deviceInfo && deviceInfo.equals("1")) {
            deviceInfoOpen = true;
        } else {
            deviceInfoOpen = false;
        }
        try {
            if (trackObject == null) gettrackClazz();

            // The looked-up init takes fifteen parameters in this exact order, and the Object[]
            // below must match it slot by slot. The Application passed is the one stored by
            // initTrack, not the context argument, so it is null unless initTrack ran first.
            Method method = trackClazz.getMethod("init", boolean.class, Application.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class, List.class, boolean.class, boolean.class);
            method.invoke(trackObject, new Object[]{privilegeLoglog, this.context, proId, this.buvid, this.appId, this.udid, this.serverId, this.channelId, this.merchatId, this.sdkType, this.sdkVer, isFingerprint, arrayLists, deviceInitInfoOpen, deviceInfoOpen});
        } catch (Exception e) {
        }

    }

    @Override
    public void reportPageViewH5Event(boolean subInfo, String pageSource, String pageDestination, String pageId, String webViewHash, String webViewUrl, String webViewTitle, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("reportPageViewH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageId, webViewHash, webViewTitle, webViewUrl, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportClickH5Event(boolean subInfo, String pageSource, String pageDestination, String pageId, String webViewHash, Map<String, String> parms) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("reportClickH5Event", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageId, webViewHash, parms);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportExposureH5Event(boolean subInfo, String pageSource, String pageDestination, String pageId, String webViewHash, String webViewUrl, String webViewTitle, Map<String, String> parms, long exposureDuration, long exposureCreate) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("reportExposureH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class, long.class, long.class);
            method.invoke(trackObject, subInfo, pageSource, pageDestination, pageId, webViewHash, webViewTitle, webViewUrl, parms, exposureDuration, exposureCreate);
        } catch (Exception e) {
        }
    }

    /**
     * Stored as a Boolean under the fingerprint key in SPUtil's default file; a null context does
     * nothing.
     */
    public void saveFingerprintConfig(Context context, boolean value) {
        if (context != null)
            SPUtil.put(context, BaseSDKConstant.FIGERPRINT, value);
    }

    /**
     * False when nothing is stored yet or the context is null.
     */
    public boolean getFingerprintConfig(Context context) {
        if (context != null)
            return (boolean) SPUtil.get(context, BaseSDKConstant.FIGERPRINT, false);
        else
            return false;
    }

    public void saveTrackConfig(Context context, boolean value) {
        if (context != null)
            SPUtil.put(context, BaseSDKConstant.TRACKOPEN, value);
    }

    /**
     * False when nothing is stored yet or the context is null.
     */
    public boolean getTrackConfig(Context context) {
        if (context != null)
            return (boolean) SPUtil.get(context, BaseSDKConstant.TRACKOPEN, false);
        else
            return false;

    }


    /**
     * The empty map is returned when the call fails. On success it is replaced, unchecked, by
     * whatever the loaded class returns, which may be null.
     */
    public Map<String, Object> getBsDeviceInfo(String key) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("getBsGameDeviceInfo", String.class);
            map = (Map<String, Object>) method.invoke(trackObject, key);
        } catch (Exception e) {
        }
        return map;
    }

    @Override
    public void trackLogin(String userId) {
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("trackLogin", String.class);
            method.invoke(trackObject, userId);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when the call fails, otherwise the string the loaded class returns for refer.
     */
    public String getLatestBeanInfo(Context context, String refer) {
        String latestbean = "";
        try {
            if (trackObject == null) gettrackClazz();
            Method method = trackClazz.getMethod("queryLatestBean", Context.class, String.class);
            latestbean = (String) method.invoke(trackObject, context, refer);
        } catch (Exception ignored) {
        }
        return latestbean;
    }

    /**
     * Loads the class once under the lock. Every call then builds a new instance, which is kept
     * in trackObject when that is still null. Any failure returns null.
     */
    public static Object gettrackClazz() {
        Object object = null;
        try {
            synchronized (BaseSDKConnectManager.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.track.Track");
                }
            }
            // newInstance needs an accessible no-argument constructor; without one the exception
            // is swallowed and null is returned.
            object = trackClazz.newInstance();
            if (trackObject == null) trackObject = object;
        } catch (Exception ignored) {
        }
        return object;
    }

    /**
     * Does nothing until getOaid has stored a callback.
     */
    public void getOaidCallBack(String oaid) {
        if (callback != null)
            callback.callback(oaid);
    }


    /**
     * Expects a JSON object whose baseCmptConfigNew holds fingerprint and trackData. trackData is
     * read as text and parsed as its own object with logState, deviceInitInfo, deviceInfo,
     * androidPercent, strategy and key. Parsing stops at the first failure, and fields not yet
     * reached keep their previous values. For example, a missing strategy array throws in
     * getJSONArray, so keys is left unchanged.
     */
    public void setTrackConfig(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject cmptConfigNew = jsonObject.optJSONObject("baseCmptConfigNew");
            // A missing baseCmptConfigNew leaves cmptConfigNew null, and this line throws. A
            // missing fingerprint becomes "", which onConfigSuccess treats as off.
            fingerprint = cmptConfigNew.optString("fingerprint");
            String trackData = cmptConfigNew.optString("trackData");
            // This local trackObject holds the parsed JSON and hides the static field of the same
            // name within this method.
            JSONObject trackObject = new JSONObject(trackData);
            logState = trackObject.optString("logState");
            deviceInitInfo = trackObject.optString("deviceInitInfo");
            deviceInfo = trackObject.optString("deviceInfo");
            // optInt gives 0 when androidPercent is missing, which disables privileged logging.
            androidPercent = trackObject.optInt("androidPercent");
            strategy = trackObject.getJSONArray("strategy");
            keys = trackObject.getString("key");
        } catch (Exception ignored) {
        }
        // Posted whether or not parsing succeeded, so onConfigSuccess runs on the main looper with
        // whatever values the fields hold.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // strategy is converted when the Runnable executes, so it reflects the field's
                // value at that moment.
                onConfigSuccess(context, deviceInitInfo, deviceInfo, logState, androidPercent, fingerprint, getStrategies(strategy));
            }
        });

    }

    /**
     * Builds one StrategyInfo per element from its "type" and "value" strings. The loop stops at a
     * non-object element, or at a part that StrategyInfo cannot parse as a number, and the
     * strategies built so far are returned.
     */
    private List<StrategyInfo> getStrategies(JSONArray strategyArray) {
        List<StrategyInfo> strategies = new ArrayList<>();
        try {
            if (strategyArray != null && strategyArray.length() > 0) {
                for (int i = 0; i < strategyArray.length(); i++) {
                    JSONObject strategyObj = (JSONObject) strategyArray.get(i);
                    strategies.add(new StrategyInfo(strategyObj.optString("type"), strategyObj.optString("value")));
                }
            }
        } catch (Exception ignored) {
        }
        return strategies;
    }
}
