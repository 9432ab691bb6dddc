/*
 * Holds one shared manager that sets up and drives a data-reporting service. init registers the
 * application context, prepares the runtime, builds a PreDefined of defaults, creates the
 * DataServiceManager, starts loading the hot config and then passes the caller's parameters to the
 * service. The lifecycle callbacks forward to that service and to the EventReporter, and they
 * swallow every exception. init must run before attach or any lifecycle call, because sdk stays
 * null until then; the NullPointerException that follows is caught, and the rest of that call is
 * skipped. appDestroy clears the static reference, so the next getInstance builds a new manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.base.gsc_data.interfaces.CDNCallback;
import com.base.gsc_data.interfaces.ExitCallbackListener;
import com.base.gsc_data.interfaces.ILifeCycle;
import com.base.gsc_data.interfaces.PreDefined;
import com.base.gsc_data.model.DataParamsModel;

import java.util.HashMap;
import java.util.Map;

public class DataSdkManager implements ILifeCycle {
    public static DataSdkManager instance;
    public       DataServiceManager   sdk;

    /**
     * 获取单例
     */
    public static DataSdkManager getInstance() {
        // The check outside the lock avoids locking once the instance exists. The check repeated
        // under the class lock means only the first thread to get the lock creates the manager.
        if (instance == null) {
            synchronized (DataSdkManager.class) {
                if (instance == null) {
                    synchronized (DataSdkManager.class) {
                        instance = new DataSdkManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns a PreDefined whose getters read DataSdkDefaults or fixed values on every call. The
     * two buvid getters reload from BuvidStore each time with the captured context, so they see
     * values stored after this object was created.
     */
    public final PreDefined createPreDefined(final Context context) {
        return new PreDefined() {

            //把默认值填充到SDK
            @Override
            public long getIntervalTime() {
                return DataSdkDefaults.intervalTime;
            }

            @Override
            public long getMinimumIntervalTime() {
                return DataSdkDefaults.minimumIntervalTime;
            }

            @Override
            public int getEnv() {
                return 0;
            }

            @Override
            public String getSdkVersion() {
                return "4.6.0";
            }

            @Override
            public String getCDNUrl() {
                return "https://static.sdk.example/gamesdk/dataSdkHotConfig.json";
            }

            @Override
            public String[] getDefaultHttpList() {
                return DataSdkDefaults.defaultHttpList;
            }

            @Override
            public String[] getDefaultHttpsList() {
                return DataSdkDefaults.defaultHttpsList;
            }

            @Override
            public String[] getDefaultFreeHttpList() {
                return DataSdkDefaults.defaultFreeHttpList;
            }

            @Override
            public String[] getDefaultFreeHttpsList() {
                return DataSdkDefaults.defaultFreeHttpsList;
            }

            @Override
            public String getOldBuvid() {
                String oldBuvid = "";
                // Any Throwable from loading the store or reading its field leaves the result as
                // the empty string instead of propagating.
                try {
                    oldBuvid = BuvidStore.loadBuvid(context).oldBuvid;
                } catch (Throwable throwable) {
                }
                return oldBuvid;
            }

            @Override
            public String getCurBuvid() {
                String curBuvid = "";
                try {
                    curBuvid = BuvidStore.loadBuvid(context).curBuvid;
                } catch (Throwable throwable) {
                }
                return curBuvid;
            }

            @Override
            public Class<?> getServiceClass() {
                return DataSdkDefaults.serviceClass;
            }

            @Override
            public Map<String, Object> getStaticData() {
                // A new map is built on every call, so a caller that changes it does not affect
                // later calls.
                Map<String, Object> t = new HashMap<>();
                // The value is one JSON array held as a string, not a Java list.
                t.put("DEFAULT_RELATIVE_APPS", "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]");
                t.put("GAME_INFO_URL", "http://game-info.sdk.example/");
                t.put("GAME_INFO_URL_NET", "https://gameinfo.sdk.example/");
                return t;
            }
        };
    }


    @Override
    public void appDestroy(Activity activity) {
        // The reporter stops before the service is destroyed, and the singleton is dropped last.
        // If either earlier call throws, clearInstance is skipped and the old instance stays
        // registered.
        try {
            EventReporter.getInstance().stop();
            sdk.appDestroy(activity);
            clearInstance();
        } catch (Exception e) {
        }
    }

    @Override
    public void appOffline(Activity activity) {
        try {
            sdk.appOffline(activity);
            // The reporter gets the context it already holds, not the activity passed in.
            EventReporter.getInstance().onOffline(EventReporter.getInstance().getContext());
        } catch (Exception e) {
        }
    }

    @Override
    public void appOnline(Activity activity) {
        try {
            sdk.appOnline(activity);
            EventReporter.getInstance().onOnline(EventReporter.getInstance().getContext());
        } catch (Exception e) {
        }
    }

    @Override
    public void stop(Activity activity) {
        try {
            // Stops the same two parts as appDestroy but keeps the singleton, so a later call can
            // use this manager again.
            EventReporter.getInstance().stop();
            sdk.stop(activity);
        } catch (Exception e) {
        }
    }
    /**
     * The order of steps matters: ContextProvider and SdkRuntime are prepared before the service
     * is built, and sdk is assigned before updateParams uses it. An exception at any step silently
     * skips the remaining ones. If the config load throws, sdk is set but never receives the
     * parameters.
     */
    public final void init(Context applicationContext, DataParamsModel dataParamsModel, String appKey) {
        try {
            ContextProvider.init(applicationContext);
            SdkRuntime.getInstance().prepare();
            PreDefined preDefined = createPreDefined(applicationContext);
            sdk = new DataServiceManager(preDefined);
            // The CDN hot config (stored copy first, then the network) sets the https switch of the
            // heartbeat hosts.
            new ConfigManager(preDefined).loadConfig(applicationContext, new CDNCallback() {
                // Nothing is done on success.
                @Override
                public void onSuccess() {
                }
            });
            sdk.updateParams(applicationContext, dataParamsModel, appKey);
        } catch (Exception e) {
         }

    }

    /**
     * exitCallbackListener is ignored, so this behaves exactly like init.
     */
    public void initUser(Context applicationContext, DataParamsModel dataParamsModel, String appKey,
        ExitCallbackListener exitCallbackListener) {
        init(applicationContext, dataParamsModel, appKey);
    }

    public void attach(Activity activity) {
        try {
            // Starts a session on the service. It has no effect if init has not assigned sdk.
            sdk.startSession(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Only the static reference is cleared. This object and its sdk stay usable by anyone who
     * still holds them.
     */
    public final synchronized void clearInstance() {
        instance = null;
    }
}
