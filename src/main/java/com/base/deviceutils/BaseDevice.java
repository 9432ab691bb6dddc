/*
 * Collects device, app and environment values by string key on a worker thread and delivers them
 * as a map to a callback on the thread that owns the Handler. init stores the Application context,
 * may register a battery-change receiver, builds the DeviceUtilIm source, creates the Handler and
 * starts a tag-0 pass over a fixed list of keys. Each request removes the keys in removeListKey,
 * resolves each remaining key in getDeviceInfoThread (many values are cached in shared preferences
 * through SPUtils), and posts the map with the caller's tag in arg1. The Handler looks the tag up
 * in callBackMap. For results with more than one key it first merges in the static intMap and
 * commonMap, which hold init values and values set from outside. init must run before any request,
 * because the Handler only exists after it.
 */
package com.base.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.StringUtils;
import com.base.deviceutils.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDevice {
    /**
     * Static, so the context stored by the latest init call is shared by every instance and by the
     * worker threads that read shared preferences.
     */
    public static Context mContext;
    public boolean isDebug = false;

    /**
     * Guards only the lazy creation in getInstance. The static maps and fields below are written
     * without this lock.
     */
    public static final Object mLock = new Object();
    public static BaseDevice deviceUtils;

    /**
     * Maps a callback's tag to the callback. The Handler routes a result to the entry whose tag
     * matches the message's arg1. Registering a second callback with the same tag replaces the
     * first.
     */
    public Map<Integer, BaseDeviceCallBack> callBackMap = new HashMap<>();

    /**
     * Value of Message.what for result messages. The Handler ignores messages with any other what.
     */
    public static final int DEVICE_HANDLE = 1;

    /**
     * Created once, by createHandle during the first init. Until then it is null, and
     * getDeviceInfo fails at sendMessage.
     */
    public static Handler deviceMessagHandle;

    /**
     * Supplies the raw values read in getDeviceInfoThread. It is built in init, or lazily there if
     * a lookup runs first.
     */
    public static DeviceUtilIm deviceUtilIm;

    /**
     * Keys filtered out of every request. It also decides whether init registers the battery
     * receiver: that happens only when the list is non-null and lacks bat_state.
     */
    public static List<String> removeListKey;

    /**
     * Values pushed in from outside through setValue, setValues, the id setters and setBatterInfo.
     * The Handler merges them last into multi-key results, so they override both collected values
     * and intMap entries with the same key.
     */
    public static Map<String, String> commonMap = new HashMap<>();

    /**
     * Holds sdkVer and udid from the four-argument init. These are merged into multi-key results
     * before commonMap.
     */
    public static Map<String, String> intMap = new HashMap<>();

    public static boolean isInitEntry = false;

    public static boolean isInited = false;


    /**
     * Never null. The four-argument init replaces a null or empty version with "".
     */
    public static String sdkVer = "";

    public static String udid = "";

    /**
     * Mirrors the last value passed to setOaid. The same value also goes into commonMap.
     */
    public static String oaid = "";

    public static String aaid = "";

    public static String vaid = "";

    /**
     * Listens for ACTION_BATTERY_CHANGED once init registers it.
     */
    public BatterReciever reciever = new BatterReciever();

    /**
     * Per-instance flag that stops the same receiver from being registered twice when init is
     * called repeatedly.
     */
    private boolean recieverRegistered = false;


    /**
     * Lazy singleton guarded by mLock.
     */
    public static BaseDevice getInstance() {
        // The check and the creation both happen under mLock, so concurrent first calls all get
        // the same instance.
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BaseDevice();
            }
        }
        return deviceUtils;
    }

    /**
     * The static null check means only the first caller creates the Handler. The new Handler()
     * constructor binds it to the calling thread's Looper, so init has to run on a thread that has
     * one, such as the main thread.
     */
    private void createHandle() {
        if (deviceMessagHandle == null) {
            deviceMessagHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // arg1 carries the request tag, and msg.obj carries the HashMap built by
                    // getDeviceInfo.
                    if (msg.what == DEVICE_HANDLE) {
                        int tag = msg.arg1;
                        BaseDeviceCallBack deviceCallBack = callBackMap.get(tag);
                        if (deviceCallBack != null) {
                            Map<String, String> msgValue = (Map) msg.obj;
                            // A single-key request gets back exactly its own key, with no merge.
                            // For example, asking only for "model" yields {model=...}. Asking for
                            // "model" and "brand" also gets intMap and commonMap. This count is
                            // taken after filtering, so a two-key request narrowed to one key by
                            // removeListKey is not merged either.
                            if (msgValue.size() == 1) {
                                deviceCallBack.success(ExceptionUtils.SUCCESS.getExecptionCode(), msgValue);
                            } else {
                                // Multi-key results also carry the init and externally set values
                                msgValue.putAll(intMap);
                                msgValue.putAll(commonMap);
                                deviceCallBack.success(ExceptionUtils.SUCCESS.getExecptionCode(), msgValue);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Registers the callback under its tag before the work is queued, so the Handler can find it
     * when the result arrives.
     */
    public void getDeviceInfoAsync(BaseDeviceCallBack deviceCallBack) {
        callBackMap.put(deviceCallBack.getTag(), deviceCallBack);
        getAllDeviceInfo(deviceCallBack.getTag());
    }

    public void getDeviceInfoAsync(BaseDeviceCallBack deviceCallBack, String... keys) {
        // Only an explicit null array reaches this branch. Calling with no keys passes an empty
        // array, which leads to an empty request; the worker then does nothing and the callback is
        // never called.
        if (keys == null) {
            deviceCallBack.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
        } else {
            callBackMap.put(deviceCallBack.getTag(), deviceCallBack);
            // Copies the varargs into a list because the filtering step and getDeviceInfo both
            // take a List.
            List<String> param = new ArrayList<>();
            for (String key : keys) {
                param.add(key);
            }

            getDeviceInfo(param, deviceCallBack.getTag());
        }

    }

    /**
     * The value appears in every later multi-key result and overrides any collected value with the
     * same key.
     */
    public void setValue(String key, String value) {
        commonMap.put(key, value);
    }

    public void setValues(Map<String, String> maps) {
        commonMap.putAll(maps);
    }

    /**
     * Static, so it can be called before init. The oaid cached in shared preferences is kept
     * separately; in multi-key results this value wins over the cached one through the commonMap
     * merge.
     */
    public static void setOaid(String mOaid) {
        commonMap.put("oaid", mOaid);
        oaid = mOaid;
    }

    public static void setAaid(String mAaid) {
        commonMap.put("aaid", mAaid);
        aaid = mAaid;
    }

    public static void setVaid(String mVaid) {
        commonMap.put("vaid", mVaid);
        vaid = mVaid;
    }

    /**
     * Requests every key in the full list under the caller's tag.
     */
    private void getAllDeviceInfo(int tag) {
        List<String> param = getAllDeviceInfoType();
        getDeviceInfo(param, tag);
    }

    /**
     * Stores six battery readings under the bat_ keys used by getDeviceInfoThread. Because
     * commonMap is merged last, these readings replace the live battery values in multi-key
     * results. bat_level is also copied into BaseDeviceGame.bsGameMap when that map exists.
     */
    public static void setBatterInfo(String batterState, String batterLevel, String batterTemp, String batterVolt, String batter_type, String batterMax) {
        commonMap.put("bat_state", batterState);
        commonMap.put("bat_level", batterLevel);
        commonMap.put("bat_temp", batterTemp);
        commonMap.put("bat_volt", batterVolt);
        commonMap.put("bat_type", batter_type);
        commonMap.put("bat_max", batterMax);
        Map<String,Object> gameMap = BaseDeviceGame.bsGameMap;
        if (gameMap != null) {
            gameMap.put("bat_level",batterLevel);
        }
    }

    public static String app_id;
    public static String app_key;
    public static String merchant_ids;
    public static String server_id;

    public void init(Application application) {
        // Fails before any state changes, so a null application leaves mContext and the flags
        // untouched.
        if (application == null) {
            throw new NullPointerException();
        }
        mContext = application;
        // When only the one-argument init is used and removeListKey was never set, no receiver is
        // registered and no key is filtered.
        if (removeListKey != null) {
            if (!removeListKey.contains("bat_state") && !recieverRegistered) {
                // This is checked on every init call, not only the first, because it sits outside
                // the isInited guard, but each instance registers its receiver only once.
                IntentFilter batter_filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                application.registerReceiver(reciever, batter_filter);
                recieverRegistered = true;
            }
        }

        // The static flag makes the worker setup, the handler and the initial fixed-value pass
        // happen once per process. Later calls only replace mContext and may register the receiver
        // if it is not registered yet.
        if (!isInited) {
            isInited = true;
            deviceUtilIm = new DeviceUtilIm(mContext);
            // The handler is created on the instance that init is called on.
            createHandle();
            getNoChangeDeviceInfo();
        }

    }

    /**
     * Sets removeListKey and intMap before delegating. The receiver check and the tag-0 pass
     * inside init then already see the removal list. mUdid is stored as given, even when null.
     */
    public void init(Application mPapplication, String mSdkVer, String mUdid, List<String> mRemoveKey) {
        removeListKey = mRemoveKey;
        sdkVer = TextUtils.isEmpty(mSdkVer) ? "" : mSdkVer;
        intMap.put("sdkVer", sdkVer);
        intMap.put("udid", mUdid);
        init(mPapplication);
    }

    /**
     * Runs at init under tag 0. Its main effect is to fill the shared-preference cache for the
     * cached keys in the fixed list. The result reaches a callback only if one is registered with
     * tag 0.
     */
    private void getNoChangeDeviceInfo() {
        List<String> param = getNoChangeDeviceInfoList();
        getDeviceInfo(param, 0);
    }


    /**
     * Filtering happens on the calling thread before the work is queued. Each call posts one task
     * to the executor returned by ThreadManager.
     */
    private void getDeviceInfo(List<String> list, int tag) {
        List<String> param = StringUtils.filtrateList(list, removeListKey);
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or fully filtered list posts no message and calls no callback.
                if (param != null) {
                    if (!param.isEmpty()) {
                        try {
                            // Keys are resolved one after another in this task. An exception on
                            // any key abandons the whole map, and the request ends in the catch
                            // branch instead.
                            Map<String, String> typeValue = new HashMap<>();
                            for (String key : param) {
                                String value = getDeviceInfoThread(key);
                                // Duplicate keys in the list collapse into one entry holding the
                                // value from the later lookup.
                                typeValue.put(key, value);
                            }
                            Message message = new Message();
                            message.obj = typeValue;
                            message.what = DEVICE_HANDLE;
                            // The tag rides in arg1 so the Handler can pick the matching callback.
                            message.arg1 = tag;
                            deviceMessagHandle.sendMessage(message);
                        } catch (Exception e) {
                            // A failed collection, or a request made before init created the
                            // handler, is reported to the callback from this worker thread.
                            BaseDeviceCallBack deviceCallBack = callBackMap.get(tag);
                            if (deviceCallBack != null) {
                                deviceCallBack.error(ExceptionUtils.NULL.getExecptionCode(), String.valueOf(e));
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Returns a string for one key, and never null or empty. Live keys call their getter, keeping
     * "unknown" if it returns null; each of these calls the getter twice, once to test and once to
     * read. Cached keys return the value stored in shared preferences; when none is stored they
     * compute one and store it if non-empty, so later calls repeat the first good value. fts and
     * frist are recomputed each time.
     */
    private String getDeviceInfoThread(String key) {
        if (deviceUtilIm == null) {
            // Covers a lookup that runs before init has built the source. It uses whatever
            // mContext holds at that moment.
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        String value = "unknown";
        switch (key) {
            case "bat_level":
                if (deviceUtilIm.getBatteryLevel() != null) {
                    value = deviceUtilIm.getBatteryLevel();
                }
                break;
            case "avail_ram":
                if (deviceUtilIm.getAvailableSM() != null) {
                    value = deviceUtilIm.getAvailableSM();
                }
                break;
            case "avail_rom":
                if (deviceUtilIm.getAvailableSystem() != null) {
                    value = deviceUtilIm.getAvailableSystem();
                }
                break;
            case "brightness":
                if (deviceUtilIm.getBrightness() != null) {
                    value = deviceUtilIm.getBrightness();
                }
                break;
            case "bat_state":
                if (deviceUtilIm.getBatteryHealt() != null) {
                    value = deviceUtilIm.getBatteryHealt();
                }
                break;
            case "bat_temp":
                if (deviceUtilIm.getBatteryTemp() != null) {
                    value = deviceUtilIm.getBatteryTemp();
                }
                break;
            case "boot_time":
                if (deviceUtilIm.getBoot() != null) {
                    value = deviceUtilIm.getBoot();
                }
                break;
            case "sensor":
                // sensor is computed once and then served from shared preferences. An empty result
                // is not stored, so it is computed again on the next request.
                if (TextUtils.isEmpty(getSpValue(mContext, "sensor"))) {
                    value = deviceUtilIm.getSensors();
                    putSpValue(mContext, "sensor", value);
                } else {
                    value = getSpValue(mContext, "sensor");
                }
                break;
            case "sim_state":
                if (deviceUtilIm.getSimState() != null) {
                    value = deviceUtilIm.getSimState();
                }
                break;
            case "operator":
                if (deviceUtilIm.getSimOperator() != null) {
                    value = deviceUtilIm.getSimOperator();
                }
                break;
            case "times_tamp":
                if (deviceUtilIm.getSysTime() != null) {
                    value = deviceUtilIm.getSysTime();
                }
                break;
            case "total_ram":
                if (deviceUtilIm.getTotalMemory() != null) {
                    value = deviceUtilIm.getTotalMemory();
                }
                break;
            case "total_rom":
                if (deviceUtilIm.getTotalStorage() != null) {
                    value = deviceUtilIm.getTotalStorage();
                }
                break;
            case "sd_memory":
                if (deviceUtilIm.getSdMemory() != null) {
                    value = deviceUtilIm.getSdMemory();
                }
                break;
            case "appName":
                if (deviceUtilIm.getAppName() != null) {
                    value = deviceUtilIm.getAppName();
                }
                break;
            case "app_ver_code":
                if (deviceUtilIm.getAppVc() != null) {
                    value = deviceUtilIm.getAppVc();
                }
                break;
            case "app_ver":
                if (deviceUtilIm.getAppVn() != null) {
                    value = deviceUtilIm.getAppVn();
                }
                break;
            case "app_install":
                if (deviceUtilIm.getAppIT() != null) {
                    value = deviceUtilIm.getAppIT();
                }
                break;
            case "pkg_name":
                if (deviceUtilIm.getAppPN() != null) {
                    value = deviceUtilIm.getAppPN();
                }
                break;
            case "input":
                if (deviceUtilIm.getInput() != null) {
                    value = deviceUtilIm.getInput();
                }
                break;
            case "sign":
                if (deviceUtilIm.getSigndn() != null) {
                    value = deviceUtilIm.getSigndn();
                }
                break;
            case "build_time":
                if (TextUtils.isEmpty(getSpValue(mContext, "build_time"))) {
                    value = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, "build_time", value);
                } else {
                    value = getSpValue(mContext, "build_time");
                }
                break;
            case "osapi":
                if (TextUtils.isEmpty(getSpValue(mContext, "osapi"))) {
                    value = deviceUtilIm.getOsApi();
                    putSpValue(mContext, "osapi", value);
                } else {
                    value = getSpValue(mContext, "osapi");
                }
                break;
            case "model":
                if (TextUtils.isEmpty(getSpValue(mContext, "model"))) {
                    value = deviceUtilIm.getModle();
                    putSpValue(mContext, "model", value);
                } else {
                    value = getSpValue(mContext, "model");
                }
                break;
            case "host":
                if (TextUtils.isEmpty(getSpValue(mContext, "host"))) {
                    value = deviceUtilIm.getHost();
                    putSpValue(mContext, "host", value);
                } else {
                    value = getSpValue(mContext, "host");
                }
                break;
            case "board":
                if (TextUtils.isEmpty(getSpValue(mContext, "board"))) {
                    value = deviceUtilIm.getBoard();
                    putSpValue(mContext, "board", value);
                } else {
                    value = getSpValue(mContext, "board");
                }
                break;
            case "brand":
                if (TextUtils.isEmpty(getSpValue(mContext, "brand"))) {
                    value = deviceUtilIm.getBrand();
                    putSpValue(mContext, "brand", value);
                } else {
                    value = getSpValue(mContext, "brand");
                }
                break;
            case "fts":
                // Not cached: the result of getFts is converted with String.valueOf on every call.
                value = String.valueOf(deviceUtilIm.getFts());
                break;
            case "a_id":
                // Same caching pattern as above. It compares against "" instead of using
                // TextUtils.isEmpty, relying on getSpValue's "" default when nothing is stored.
                if (getSpValue(mContext, "a_id").equals("")) {
                    value = deviceUtilIm.getAndroId();
                    putSpValue(mContext, "a_id", value);
                } else {
                    value = getSpValue(mContext, "a_id");
                }
                break;
            case "imei":
                if (getSpValue(mContext, "imei").equals("")) {
                    value = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, "imei", value);
                } else {
                    value = getSpValue(mContext, "imei");
                }
                break;
            case "bid":
                if (getSpValue(mContext, "bid").equals("")) {
                    value = deviceUtilIm.getBid();
                    putSpValue(mContext, "bid", value);
                } else {
                    value = getSpValue(mContext, "bid");
                }
                break;
            case "is_emu":
                if (deviceUtilIm.getBsEmu() != null) {
                    value = deviceUtilIm.getBsEmu();
                }
                break;
            case "cam_pa":
                if (TextUtils.isEmpty(getSpValue(mContext, "cam_pa"))) {
                    value = deviceUtilIm.getCampa();
                    putSpValue(mContext, "cam_pa", value);
                } else {
                    value = getSpValue(mContext, "cam_pa");
                }
                break;
            case "cam_px":
                if (TextUtils.isEmpty(getSpValue(mContext, "cam_px"))) {
                    value = deviceUtilIm.getCampx();
                    putSpValue(mContext, "cam_px", value);
                } else {
                    value = getSpValue(mContext, "cam_px");
                }
                break;
            case "cpu_count":
                if (TextUtils.isEmpty(getSpValue(mContext, "cpu_count"))) {
                    value = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, "cpu_count", value);
                } else {
                    value = getSpValue(mContext, "cpu_count");
                }
                break;
            case "cpu_freq":
                if (TextUtils.isEmpty(getSpValue(mContext, "cpu_freq"))) {
                    value = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, "cpu_freq", value);
                } else {
                    value = getSpValue(mContext, "cpu_freq");
                }
                break;
            case "cam_zoom":
                if (TextUtils.isEmpty(getSpValue(mContext, "cam_zoom"))) {
                    value = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, "cam_zoom", value);
                } else {
                    value = getSpValue(mContext, "cam_zoom");
                }
                break;
            case "cam_cnt":
                if (TextUtils.isEmpty(getSpValue(mContext, "cam_cnt"))) {
                    value = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, "cam_cnt", value);
                } else {
                    value = getSpValue(mContext, "cam_cnt");
                }
                break;
            case "cam_light":
                if (TextUtils.isEmpty(getSpValue(mContext, "cam_light"))) {
                    value = deviceUtilIm.getCamLight();
                    putSpValue(mContext, "cam_light", value);
                } else {
                    value = getSpValue(mContext, "cam_light");
                }
                break;

            case "dp":
                if (TextUtils.isEmpty(getSpValue(mContext, "dp"))) {
                    value = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, "dp", value);
                } else {
                    value = getSpValue(mContext, "dp");
                }
                break;
            case "abis":
                if (TextUtils.isEmpty(getSpValue(mContext, "abis"))) {
                    value = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, "abis", value);
                } else {
                    value = getSpValue(mContext, "abis");
                }
                break;
            case "cpu_model":
                if (TextUtils.isEmpty(getSpValue(mContext, "cpu_model"))) {
                    value = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, "cpu_model", value);
                } else {
                    value = getSpValue(mContext, "cpu_model");
                }
                break;
            case "user_agent":
                if (TextUtils.isEmpty(getSpValue(mContext, "user_agent"))) {
                    value = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, "user_agent", value);
                } else {
                    value = getSpValue(mContext, "user_agent");
                }
                break;
            case "chid":
                if (getSpValue(mContext, "chid").equals("")) {
                    value = deviceUtilIm.getChannelName();
                    putSpValue(mContext, "chid", value);
                } else {
                    value = getSpValue(mContext, "chid");
                }
                break;
            case "cpuVendor":
                if (getSpValue(mContext, "cpuVendor").equals("")) {
                    value = deviceUtilIm.getBsCPUInfo("cpuVendor");
                    putSpValue(mContext, "cpuVendor", value);
                } else {
                    value = getSpValue(mContext, "cpuVendor");
                }
                break;
            case "cell":
                if (getSpValue(mContext, "cell").equals("")) {
                    value = deviceUtilIm.getCellId();
                    putSpValue(mContext, "cell", value);
                } else {
                    value = getSpValue(mContext, "cell");
                }
                break;
            case "maps":
                if (getSpValue(mContext, "maps").equals("")) {
                    value = deviceUtilIm.getMaps();
                    putSpValue(mContext, "maps", value);
                } else {
                    value = getSpValue(mContext, "maps");
                }
                break;
            case "files":
                if (getSpValue(mContext, "files").equals("")) {
                    value = deviceUtilIm.getfile();
                    putSpValue(mContext, "files", value);
                } else {
                    value = getSpValue(mContext, "files");
                }
                break;
            case "virtual":
                if (getSpValue(mContext, "virtual").equals("")) {
                    value = deviceUtilIm.getvirtual();
                    putSpValue(mContext, "virtual", value);
                } else {
                    value = getSpValue(mContext, "virtual");
                }
                break;
            case "virtualproc":
                if (getSpValue(mContext, "virtualproc").equals("")) {
                    value = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, "virtualproc", value);
                } else {
                    value = getSpValue(mContext, "virtualproc");
                }
                break;
            case "guid":
                if (getSpValue(mContext, "guid").equals("")) {
                    value = deviceUtilIm.getGuid();
                    putSpValue(mContext, "guid", value);
                } else {
                    value = getSpValue(mContext, "guid");
                }
                break;
            case "uid":
                if (getSpValue(mContext, "uid").equals("")) {
                    value = deviceUtilIm.getUid();
                    putSpValue(mContext, "uid", value);
                } else {
                    value = getSpValue(mContext, "uid");
                }
                break;
            case "screen_inch":
                if (getSpValue(mContext, "screen_inch").equals("")) {
                    value = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, "screen_inch", value);
                } else {
                    value = getSpValue(mContext, "screen_inch");
                }
                break;
            case "kernel_ver":
                if (getSpValue(mContext, "kernel_ver").equals("")) {
                    value = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, "kernel_ver", value);
                } else {
                    value = getSpValue(mContext, "kernel_ver");
                }
                break;
            case "time_zone":
                if (getSpValue(mContext, "time_zone").equals("")) {
                    value = deviceUtilIm.getTimeZone();
                    putSpValue(mContext, "time_zone", value);
                } else {
                    value = getSpValue(mContext, "time_zone");
                }
                break;
            case "lang":
                if (getSpValue(mContext, "lang").equals("")) {
                    value = deviceUtilIm.getLang();
                    putSpValue(mContext, "lang", value);
                } else {
                    value = getSpValue(mContext, "lang");
                }
                break;
            case "oaid":
                // Once a non-empty oaid is stored, this key keeps returning it regardless of later
                // setOaid calls. Those calls still reach multi-key results through commonMap.
                if (getSpValue(mContext, "oaid").equals("")) {
                    // The oaid arrives later through setOaid; cache whatever is known so far
                    value = deviceUtilIm.getOaid();
                    putSpValue(mContext, "oaid", value);
                } else {
                    value = getSpValue(mContext, "oaid");
                }
                break;
            case "aid":
                if (deviceUtilIm.getGadid() != null) {
                    value = deviceUtilIm.getGadid();
                }
                break;
            case "os":
                if (getSpValue(mContext, "os").equals("")) {
                    value = deviceUtilIm.getOs();
                    putSpValue(mContext, "os", value);
                } else {
                    value = getSpValue(mContext, "os");
                }
                break;
            case "sys_ver":
                if (getSpValue(mContext, "sys_ver").equals("")) {
                    value = deviceUtilIm.getOsVer();
                    putSpValue(mContext, "sys_ver", value);
                } else {
                    value = getSpValue(mContext, "sys_ver");
                }
                break;
            case "display":
                if (getSpValue(mContext, "display").equals("")) {
                    value = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, "display", value);
                } else {
                    value = getSpValue(mContext, "display");
                }
                break;
            case "incremental":
                if (TextUtils.isEmpty(getSpValue(mContext, "incremental"))) {
                    value = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, "incremental", value);
                } else {
                    value = getSpValue(mContext, "incremental");
                }
                break;
            case "code_name":
                if (TextUtils.isEmpty(getSpValue(mContext, "code_name"))) {
                    value = deviceUtilIm.getCodeName();
                    putSpValue(mContext, "code_name", value);
                } else {
                    value = getSpValue(mContext, "code_name");
                }
                break;
            case "mac":
                // A cached placeholder MAC is refreshed as if nothing were cached
                if (getSpValue(mContext, "mac").equals("") || getSpValue(mContext, "mac").equals("02:00:00:00:00:00")) {
                    value = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, "mac", value);
                } else {
                    value = getSpValue(mContext, "mac");
                }
                break;
            case "serial":
                if (deviceUtilIm.getSerial() != null) {
                    value = deviceUtilIm.getSerial();
                }
                break;
            case "manu":
                if (TextUtils.isEmpty(getSpValue(mContext, "manu"))) {
                    value = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, "manu", value);
                } else {
                    value = getSpValue(mContext, "manu");
                }
                break;
            case "device":
                if (getSpValue(mContext, "device").equals("")) {
                    value = deviceUtilIm.getDevice();
                    putSpValue(mContext, "device", value);
                } else {
                    value = getSpValue(mContext, "device");
                }
                break;
            case "iso":
                if (deviceUtilIm.getSimCountryIso() != null) {
                    value = deviceUtilIm.getSimCountryIso();
                }
                break;
            // Live value: read from isEnableADB on every request and not cached.
            case "is_debug":
                if (deviceUtilIm.isEnableADB() != null) {
                    value = deviceUtilIm.isEnableADB();
                }
                break;
            case "loc":
                if (deviceUtilIm.getLocation() != null) {
                    value = deviceUtilIm.getLocation();
                }
                break;
            case "net":
                if (getSpValue(mContext, "net").equals("")) {
                    value = deviceUtilIm.getNetworkType();
                    putSpValue(mContext, "net", value);
                } else {
                    value = getSpValue(mContext, "net");
                }
                break;
            case "band":
                if (getSpValue(mContext, "band").equals("")) {
                    value = deviceUtilIm.getBand();
                    putSpValue(mContext, "band", value);
                } else {
                    value = getSpValue(mContext, "band");
                }
                break;
            case "mcc":
                if (deviceUtilIm.getMcc() != null) {
                    value = deviceUtilIm.getMcc();
                }
                break;
            case "mnc":
                if (deviceUtilIm.getMnc() != null) {
                    value = deviceUtilIm.getMnc();
                }
                break;
            case "finger_print":
                if (deviceUtilIm.getFinger() != null) {
                    value = deviceUtilIm.getFinger();
                }
                break;
            case "hardware":
                if (deviceUtilIm.getHard() != null) {
                    value = deviceUtilIm.getHard();
                }
                break;
            case "radio_ver":
                if (deviceUtilIm.getRadio() != null) {
                    value = deviceUtilIm.getRadio();
                }
                break;
            case "product":
                if (deviceUtilIm.getProduct() != null) {
                    value = deviceUtilIm.getProduct();
                }
                break;
            case "is_axposed":
                if (deviceUtilIm.getAxposed() != null) {
                    value = deviceUtilIm.getAxposed();
                }
                break;
            case "local_ip":
                if (deviceUtilIm.getLocalIp() != null) {
                    value = deviceUtilIm.getLocalIp();
                }
                break;
            case "is_root":
                if (deviceUtilIm.getIsRoot() != null) {
                    value = deviceUtilIm.getIsRoot();
                }
                break;
            // Recomputed on every request and converted with String.valueOf.
            case "frist":
                value = String.valueOf(deviceUtilIm.isFirst());
                break;
            // Keys with no case, such as udid, vaid, aaid, imsi, emu and sdk_ver from the full
            // list, resolve to "unknown" here. A real udid, vaid or aaid reaches multi-key results
            // only through the later intMap or commonMap merge. sdk_ver is not replaced, because
            // intMap stores the version under sdkVer.
            default:
                value = "unknown";
                break;
        }

        // Turns both null and "" into "unknown", so callbacks always get a non-empty string per
        // key.
        if (TextUtils.isEmpty(value)) {
            value = "unknown";
        }
        return value;
    }

    /**
     * Keys resolved during init under tag 0. Most of them are served from the shared-preference
     * cache afterwards. iso is the exception: it is read live each time.
     */
    private List<String> getNoChangeDeviceInfoList() {
        List<String> param = new ArrayList<>();
        param.add("imei");
        param.add("a_id");
        param.add("board");
        param.add("brand");
        param.add("host");
        param.add("device");
        param.add("manu");
        param.add("display");
        param.add("sys_ver");
        param.add("os");
        param.add("incremental");
        param.add("code_name");
        param.add("model");
        param.add("osapi");
        param.add("sensor");
        param.add("cam_zoom");
        param.add("cam_cnt");
        param.add("cam_light");
        param.add("cam_px");
        param.add("cam_pa");
        param.add("iso");
        param.add("dp");
        param.add("cpu_model");
        param.add("abis");
        param.add("cpu_count");
        param.add("cpu_freq");
        param.add("user_agent");

        return param;
    }

    /**
     * The full key set used by getDeviceInfoAsync without keys. mcc and net appear twice, but the
     * result map keeps only one entry for each. Several keys have no case in getDeviceInfoThread
     * and come back as "unknown".
     */
    private List<String> getAllDeviceInfoType() {
        List<String> param = new ArrayList<>();
        param.add("a_id");
        param.add("board");
        param.add("brand");
        param.add("host");
        param.add("device");
        param.add("manu");
        param.add("display");
        param.add("sys_ver");
        param.add("os");
        param.add("incremental");
        param.add("code_name");
        param.add("model");
        param.add("osapi");
        param.add("cam_zoom");
        param.add("cam_cnt");
        param.add("cam_light");
        param.add("cam_px");
        param.add("cam_pa");
        param.add("iso");
        param.add("dp");
        param.add("cpu_model");
        param.add("abis");
        param.add("cpu_count");
        param.add("cpu_freq");
        param.add("user_agent");
        param.add("oaid");
        param.add("aid");
        param.add("mac");
        param.add("serial");
        param.add("build_time");
        param.add("brightness");
        param.add("avail_rom");
        param.add("avail_ram");
        param.add("sd_memory");
        param.add("total_rom");
        param.add("total_ram");
        param.add("net");
        param.add("operator");
        param.add("sim_state");
        param.add("boot_time");
        param.add("times_tamp");
        param.add("appName");
        param.add("app_ver_code");
        param.add("app_ver");
        param.add("app_install");
        param.add("pkg_name");
        param.add("input");
        param.add("sign");
        param.add("is_debug");
        param.add("bat_state");
        param.add("bat_level");
        param.add("bat_temp");
        param.add("loc");
        param.add("local_ip");
        param.add("is_axposed");
        param.add("is_emu");
        param.add("is_root");
        param.add("imei");
        param.add("bid");
        param.add("product");
        param.add("mcc");
        param.add("mnc");
        param.add("finger_print");
        param.add("hardware");
        param.add("radio_ver");
        param.add("mcc");
        param.add("sdk_ver");
        param.add("chid");
        param.add("fts");
        param.add("frist");
        param.add("net");
        param.add("band");
        param.add("emu");
        param.add("cpuVendor");
        param.add("cell");
        param.add("imsi");
        param.add("maps");
        param.add("files");
        param.add("virtual");
        param.add("virtualproc");
        param.add("guid");
        param.add("uid");
        param.add("udid");
        param.add("vaid");
        param.add("aaid");
        param.add("screen_inch");
        param.add("kernel_ver");
        param.add("time_zone");
        param.add("lang");

        return param;
    }


    /**
     * Reads a stored string with "" as the default when the key is absent.
     */
    private String getSpValue(Context cx, String key) {
        return (String) SPUtils.get(cx, key, "");
    }


    private void putSpValue(Context cx, String key, String value) {
        // Empty keys and empty values are never stored. An empty lookup therefore leaves the cache
        // unset, and the next request for that key recomputes it.
        if (TextUtils.isEmpty(key)) {
            return;
        } else if (TextUtils.isEmpty(value)) {
            return;
        }
        SPUtils.put(cx, key, value);
    }

}
