/*
 * A singleton front end for cloud save archives. `init` stores the game, version and channel ids
 * in `CloudConfig` static fields and keeps the activity as the shared context. It also sets up
 * `AppContext`, `Router` and `ArchiveRepository`. Each later operation passes its arguments to
 * `ArchiveRepository` with an anonymous `RequestCallback` that forwards results to the caller's
 * `CallbackHolder<Bundle>`. After the repository call returns, each operation reports an analytics
 * event through `BaseSDKConnectManager`, whatever the callback later reports. `init` must run
 * first, because the failure toasts in `register` read the stored context and `open` depends on
 * `Router`.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

import java.util.HashMap;
import java.util.Map;

public class CloudStorageManager {
    /**
     * Published through double-checked locking in `getInstance`; `volatile` makes a fully built
     * instance visible to threads that skip the lock.
     */
    public static volatile CloudStorageManager instance;
    public Context context;

    /**
     * Static accessor that the anonymous callbacks in `register` use to reach the context; it
     * returns null until `init` has run.
     */
    public static Context getContext(CloudStorageManager cloudStorageManager) {
        return cloudStorageManager.context;
    }

    /**
     * The null check outside the lock avoids locking on every call, and the check inside stops two
     * racing threads from each creating an instance.
     */
    public static CloudStorageManager getInstance() {
        if (instance == null) {
            synchronized (CloudStorageManager.class) {
                if (instance == null) {
                    instance = new CloudStorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the activity itself as `context`, not its application context, so the toasts shown on
     * register failure use this activity.
     */
    public void init(Activity activity, String str, String str2, String str3) {
        CloudConfig.gameId = str;
        CloudConfig.gameVersion = str2;
        CloudConfig.channelId = str3;
        this.context = activity;
        AppContext.getInstance().init(activity);
        Router.init(activity.getApplication());
        // The repository is initialised with a null argument.
        ArchiveRepository.getInstance().init(null);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("gameId", str);
        hashMap.put("gameVersion", str2);
        hashMap.put("channelId", str3);
        // The init event carries the three ids under the same keys written into `CloudConfig`
        // above.
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init", "GSCloudStorage", "1", hashMap);
    }

    /**
     * Credentials are written to `CloudConfig` before the repository call, so `isRegistered`
     * returns true while registration is still pending.
     */
    public void register(String str, String str2, Map<String, String> map, final CallbackHolder<Bundle> callbackHolder) {
        CloudConfig.credentialId = str;
        CloudConfig.credentialToken = str2;
        CloudConfig.credentialExtras = map;
        ArchiveRepository.getInstance().register(new RequestCallback<Void>() {
            @Override
            public void onFinish() {
                callbackHolder.onComplete();
            }

            @Override
            public void onSuccess(Void r3) {
                callbackHolder.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String str, String str2) {
                // A failed registration wipes all three credential fields, so `isRegistered`
                // returns false afterwards; the toast shows `str`, followed by `str2` only when
                // `str2` is non-empty.
                saveCredentials(null, null, null);
                ToastUtils.showToast(CloudStorageManager.getContext(CloudStorageManager.this), str + (TextUtils.isEmpty(str2) ? "" : str2));
                // Arguments go to the caller in the reverse order from the one in which
                // `onFailure` received them.
                callbackHolder.onFailed(str2, str);
            }

            @Override
            public void onException(Throwable th) {
                // Exceptions are not passed to the caller; the caller gets empty strings for both
                // failure values, and the credentials are cleared as in `onFailure`.
                saveCredentials(null, null, null);
                ToastUtils.showToast(CloudStorageManager.getContext(CloudStorageManager.this), "");
                callbackHolder.onFailed("", "");
            }

            @Override
            public void onStart() {
            }
        });
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register", "GSCloudStorage", "1", null);
    }

    /**
     * Both id and token must be non-null and non-empty, while the extras map is not checked. For
     * example, id "a" with token "" gives false.
     */
    public boolean isRegistered() {
        if (CloudConfig.credentialId == null || CloudConfig.credentialId.isEmpty() || CloudConfig.credentialToken == null || CloudConfig.credentialToken.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * `register`'s failure paths call this with nulls to clear the stored state.
     */
    public void saveCredentials(String str, String str2, Map<String, String> map) {
        CloudConfig.credentialId = str;
        CloudConfig.credentialToken = str2;
        CloudConfig.credentialExtras = map;
    }

    /**
     * Navigates to the archive manager route, passing the local file path, description and time as
     * extras; the time is also logged as a decimal string in the event.
     */
    public void open(String str, String str2, long j) {
        Router.getInstance().build("/gs_cloud_storage/ArchiveManagerActivity").withString("localFilePath", str).withString("localArchiveDesc", str2).withLong("localArchiveTime", j).navigation();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("localFilePath", str);
        hashMap.put("localArchiveDesc", str2);
        hashMap.put("localArchiveTime", String.valueOf(j));
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "open", "GSCloudStorage", "1", hashMap);
    }

    /**
     * `onComplete` is called from `onFinish`, separately from `onSuccess` and `onFailed`. Callers
     * therefore get a completion signal in addition to the result.
     */
    public void upload(String str, String str2, long j, final CallbackHolder<Bundle> callbackHolder) {
        ArchiveRepository.getInstance().upload(str, str2, j, new RequestCallback<Void>() {
            @Override
            public void onStart() {
                ErrorReporter.log((Object) "ArchiveManager upload onStart");
            }

            @Override
            public void onFinish() {
                ErrorReporter.log((Object) "ArchiveManager upload onFinish");
                callbackHolder.onComplete();
            }

            @Override
            public void onSuccess(Void r3) {
                callbackHolder.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String str, String str2) {
                // Like `register`, this forwards the two failure values to the caller in swapped
                // order.
                callbackHolder.onFailed(str2, str);
            }

            @Override
            public void onException(Throwable th) {
                // The `Throwable` is dropped, and the caller only sees empty strings.
                callbackHolder.onFailed("", "");
            }
        });
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("localFilePath", str);
        // The event keys here are `archiveDesc` and `archiveTime`, unlike the `localArchiveDesc`
        // and `localArchiveTime` keys that `open` uses.
        hashMap.put("archiveDesc", str2);
        hashMap.put("archiveTime", String.valueOf(j));
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "upload", "GSCloudStorage", "1", hashMap);
    }

    /**
     * `str` is the cloud archive id and `str2` is the local file path, as the event keys below
     * show.
     */
    public void download(String str, String str2, final CallbackHolder<Bundle> callbackHolder) {
        ArchiveRepository.getInstance().download(str, str2, new RequestCallback<Void>() {
            @Override
            public void onFinish() {
                ErrorReporter.log((Object) "ArchiveManager download onFinish");
                callbackHolder.onComplete();
            }

            @Override
            public void onSuccess(Void r3) {
                callbackHolder.onSuccess(new Bundle());
            }

            @Override
            public void onStart() {
                ErrorReporter.log((Object) "ArchiveManager download onStart");
            }

            @Override
            public void onFailure(String str, String str2) {
                callbackHolder.onFailed(str2, str);
            }

            @Override
            public void onException(Throwable th) {
                callbackHolder.onFailed("", "");
            }
        });
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("archiveId", str);
        hashMap.put("localFilePath", str2);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download", "GSCloudStorage", "1", hashMap);
    }

    /**
     * Deletes by archive id alone, and the success bundle is empty.
     */
    public void delete(String str, final CallbackHolder<Bundle> callbackHolder) {
        ArchiveRepository.getInstance().delete(str, new RequestCallback<Void>() {
            @Override
            public void onFinish() {
                ErrorReporter.log((Object) "ArchiveManager delete onFinish");
                callbackHolder.onComplete();
            }

            @Override
            public void onSuccess(Void r3) {
                callbackHolder.onSuccess(new Bundle());
            }

            @Override
            public void onStart() {
                ErrorReporter.log((Object) "ArchiveManager delete onStart");
            }

            @Override
            public void onFailure(String str, String str2) {
                callbackHolder.onFailed(str2, str);
            }

            @Override
            public void onException(Throwable th) {
                callbackHolder.onFailed("", "");
            }
        });
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("archiveId", str);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "delete", "GSCloudStorage", "1", hashMap);
    }

    /**
     * The only operation whose success bundle carries data; the archive fields are copied into it.
     */
    public void fetchCloudInfo(final CallbackHolder<Bundle> callbackHolder) {
        ArchiveRepository.getInstance().fetchCloudInfo(new RequestCallback<ArchiveInfo>() {
            @Override
            public void onFinish() {
                ErrorReporter.log((Object) "ArchiveManager fetchCloudInfo onFinish");
                callbackHolder.onComplete();
            }

            @Override
            public void onSuccess(ArchiveInfo archiveInfo) {
                // A null `ArchiveInfo` reaches the caller as a null `Bundle` on the success path,
                // so success handlers must allow for null.
                if (archiveInfo == null) {
                    callbackHolder.onSuccess(null);
                    return;
                }
                // Bundle keys are `archiveId`, `archiveDesc`, `archiveTime` and `archiveSize`;
                // time and size are stored as longs.
                Bundle bundle = new Bundle();
                bundle.putString("archiveId", archiveInfo.getId());
                bundle.putString("archiveDesc", archiveInfo.getArchiveDesc());
                bundle.putLong("archiveTime", archiveInfo.getArchiveTime());
                bundle.putLong("archiveSize", archiveInfo.getArchiveSize());
                callbackHolder.onSuccess(bundle);
            }

            @Override
            public void onStart() {
                ErrorReporter.log((Object) "ArchiveManager fetchCloudInfo onStart");
            }

            @Override
            public void onFailure(String str, String str2) {
                callbackHolder.onFailed(str2, str);
            }

            @Override
            public void onException(Throwable th) {
                callbackHolder.onFailed("", "");
            }
        });
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchCloudInfo", "GSCloudStorage", "1", null);
    }
}
