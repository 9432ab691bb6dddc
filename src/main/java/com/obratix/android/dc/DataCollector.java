/*
 * Wraps a data-collection engine in a process-wide singleton that passes app lifecycle events to
 * it. init stores the listener and builds the engine. It first clears the "onExit" preference and
 * sets up the buvid helpers. It then creates a Main whose PreDefined answers configuration queries
 * from DcConfig and identifier queries from the stored buvid record, and starts it through
 * dCInitV2. The lifecycle methods all delegate to that engine, so init must run first: before it,
 * sdkMain is null, and the delegated call throws a NullPointerException that the method's own
 * catch logs. appDestroy also drops the singleton, so the next getInstance builds a new one.
 */
package com.obratix.android.dc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.data.sdk.Main;
import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;
import com.obratix.android.dc.buvid.BuvidInitializer;
import com.obratix.android.dc.buvid.BuvidStore;
import com.obratix.android.dc.buvid.file.BuvidFileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCollector implements ILifeCycle {
    /**
     * Engine built by initInternal; null until init runs, and replaced on every later init call.
     */
    private Main sdkMain;
    /**
     * Shared instance, created lazily by getInstance and cleared by reset at the end of
     * appDestroy.
     */
    private static DataCollector sInstance;
    private DataCollectListener listener;

    /**
     * Creates the collector on first use under the class lock. After reset, the next call returns
     * a fresh instance with no engine, so init has to be called again on it.
     */
    public static DataCollector getInstance() {
        if (sInstance == null) {
            synchronized (DataCollector.class) {
                if (sInstance == null) {
                    synchronized (DataCollector.class) {
                        sInstance = new DataCollector();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the configuration callback handed to Main. Most getters return a DcConfig constant;
     * the activity is captured only so the two buvid getters can read the stored record.
     */
    private PreDefined createPreDefined(final Activity activity) {
        return new PreDefined() {

            @Override
            public String[] getDefaultHttpList() {
                return DcConfig.DEFAULT_HTTP_LIST;
            }

            @Override
            public String[] getDefaultHttpsList() {
                return DcConfig.DEFAULT_HTTPS_LIST;
            }

            @Override
            public String[] getDefaultFreeHttpList() {
                return DcConfig.DEFAULT_FREE_HTTP_LIST;
            }

            @Override
            public String[] getDefaultFreeHttpsList() {
                return DcConfig.DEFAULT_FREE_HTTPS_LIST;
            }

            @Override
            public String getCDNUrl() {
                return DcConfig.CDN_URL;
            }

            @Override
            public String getSdkVersion() {
                return DcConfig.SDK_VERSION;
            }


            @Override
            public int getEnv() {
                return DcConfig.ENV;
            }

            @Override
            public long getIntervalTime() {
                return DcConfig.INTERVAL_TIME;
            }

            @Override
            public long getMinimumIntervalTime() {
                return DcConfig.MINIMUM_INTERVAL_TIME;
            }

            @Override
            public Class<?> getServiceClass() {
                return DcConfig.SERVICE_CLASS;
            }

            @Override
            public Class<?> getActivity1Class() {
                return DcConfig.ACTIVITY1_CLASS;
            }

            // Leaves jDevice unchanged, so no telephony fields are added through this hook.
            @Override
            @SuppressLint({"MissingPermission", "HardwareIds"})
            public void getDeviceInfoWithPermission(TelephonyManager tm,
                                                              JSONObject jDevice) {
            }


            // Returns an empty string when no valid "buvid" record is stored. loadBuvid returns
            // null then, and the NullPointerException from reading its field is swallowed.
            @Override
            public String getCurBuvid() {
                String id = "";
                try {
                    id = BuvidStore.loadBuvid(activity).curBuvid;
                } catch (Throwable ignore) {
                }
                return id;
            }

            // Same lookup as getCurBuvid, but for the previous id.
            @Override
            public String getOldBuvid() {
                String id = "";
                try {
                    id = BuvidStore.loadBuvid(activity).oldBuvid;
                } catch (Throwable ignore) {
                }
                return id;
            }

            // Builds a new map on every call, holding three DcConfig values under their constant
            // names.
            @Override
            public Map<String, Object> getStaticData() {
                Map<String, Object> map = new HashMap<>();
                map.put("DEFAULT_RELATIVE_APPS", DcConfig.DEFAULT_RELATIVE_APPS);
                map.put("GAME_INFO_URL", DcConfig.GAME_INFO_URL);
                map.put("GAME_INFO_URL_NET", DcConfig.GAME_INFO_URL_NET);
                return map;
            }
        };
    }

    /**
     * Clears only the static reference; the instance already handed out keeps its engine.
     */
    private synchronized void reset() {
        sInstance = null;
    }

    /**
     * The listener is stored before the engine is built, and init always takes the dCInitV2 path.
     */
    public void init(final Activity activity, final DataParamsModel modelParams, final String data, DataCollectListener listener) {
        this.listener = listener;
        initInternal(activity, modelParams, data, false);
    }


    /**
     * Each step depends on the previous one, and the order matters: clear the exit flag, prepare
     * the buvid helpers, build the engine, then start it. An Exception anywhere after the first
     * step is logged, and sdkMain keeps whatever it held before the failure.
     */
    private void initInternal(final Activity activity, final DataParamsModel modelParams, final String data, final boolean legacyInit) {

        // 剥离onExit的逻辑
        try {
            // Runs in its own try so a preference failure cannot stop the engine from being built.
            BuvidStore.removePref(activity, "onExit");
        } catch (Throwable e) {
            // ignore
        }
        try {
            BuvidInitializer.init(activity);
            BuvidFileManager.getInstance().init();
            final PreDefined preDefined = createPreDefined(activity);
            // Prefers the channel id from the APK meta-data under DcConfig.CHANNEL_META_KEY, and
            // then also sets sdk_log_type to 2. The engine's own readChannelId runs only if the
            // model still has no channel id, whether the lookup returned null or threw. Example:
            // if the meta value is Integer 1234, channel_id becomes "1234" and the superclass is
            // skipped.
            sdkMain = new Main(preDefined) {
                @Override
                public void readChannelId(Activity at, DataUpModel dataUpModel) {
                    try {
                        Object apkChannelId = CommonTools.getInstance().readApplicationMeta(at, DcConfig.CHANNEL_META_KEY);
                        if (apkChannelId != null) {
                            dataUpModel.setChannel_id(String.valueOf(apkChannelId));
                            dataUpModel.setSdk_log_type(2);
                        }
                    } catch (Throwable e) {
                        if (TextUtils.isEmpty(dataUpModel.getChannel_id())) {
                            super.readChannelId(at, dataUpModel);
                        }
                        return;
                    }

                    if (!TextUtils.isEmpty(dataUpModel.getChannel_id())) {
                        return;
                    }
                    super.readChannelId(at, dataUpModel);
                }
            };
            // Only init calls this method, and it passes false, so dCInit is not reached from the
            // code here.
            if (legacyInit) {
                sdkMain.dCInit(activity, modelParams, data);
            } else {
                sdkMain.dCInitV2(activity, modelParams, data);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void appDestroy(Activity activity) {
        try {
            // Daily counters are reset before the engine is torn down. reset runs last, so if the
            // engine call throws, the singleton is kept.
            SdkConfig.getInstance().resetDailyCounters();
            sdkMain.appDestroy(activity);
            reset();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void appOffline(Activity activity) {
        try {
            sdkMain.appOffline(activity);
            // The retry count is copied into the fallback count only after appOffline returns; if
            // the engine throws, the count is left unchanged.
            SdkConfig.getInstance().setFallbackCount(SdkConfig.getInstance().getRetryCount());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void appOnline(Activity activity) {
        try {
            sdkMain.appOnline(activity);
            // Mirrors appOffline: the exact count takes the retry count only after appOnline
            // succeeds.
            SdkConfig.getInstance().setExactCount(SdkConfig.getInstance().getRetryCount());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void startHeartBeat(Activity activity) {
        try {
            // Failures, including a missing engine, are logged rather than thrown to the caller.
            sdkMain.startHeartBeat(activity);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void stop(Activity activity) {
        try {
            // Resets daily counters the same way appDestroy does, but keeps the singleton and
            // engine so they can be used again.
            SdkConfig.getInstance().resetDailyCounters();
            sdkMain.stop(activity);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

}
