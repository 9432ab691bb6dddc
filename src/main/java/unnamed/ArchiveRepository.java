/*
 * Sends the cloud save service's register, list, upload, download and delete calls, plus a local
 * size check. The SDK-facing methods and the presenter-facing methods both funnel into shared
 * doUpload, doDownload, deleteRemote and fetchRemoteArchive. Each call builds a com.http.lib
 * request from the static CloudConfig values and runs it through execute, and ApiCallback turns
 * the reply envelope into one reported outcome. The archiveNames map is shared state: parseArchive
 * fills it, download and delete read from it, and delete removes the entry. The presenter-facing
 * calls use localPath, so init has to run before them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDeleteRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveDownloadRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveListRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveRegisterRequest;
import com.bilibili.game.sdk.gscloudstorage.model.request.ArchiveUploadRequest;
import com.http.lib.exception.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the cloud save service for the registered player (CloudConfig) and the save path set by
 * init. Every call reports onStart, then onSuccess, onFailure(code, message) or onException, then
 * onFinish, all on the main thread. The service answers {"code":0,"message":...,"data":...}; a
 * non-zero code is a failure. File work (zip, size, unzip) runs on a worker thread.
 */
public class ArchiveRepository {
    /**
     * Selects the same HTTP client from HttpClientManager for the service calls and for the raw
     * file fetch.
     */
    public static final String HTTP_CLIENT_TAG = "gs_cloud_storage";
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built instance.
     */
    public static volatile ArchiveRepository instance;

    /**
     * One thread, so zipping, sizing and unzipping jobs run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** archiveId -> archiveName of the archives seen in list and upload answers. */
    public final Map<String, String> archiveNames = new ConcurrentHashMap<>();
    /**
     * Null until init runs; presenter-facing calls then end in a FileNotFoundException.
     */
    public String localPath;

    public static ArchiveRepository getInstance() {
        if (instance == null) {
            synchronized (ArchiveRepository.class) {
                if (instance == null) {
                    instance = new ArchiveRepository();
                }
            }
        }
        return instance;
    }

    /** The save path the presenter-form calls work on. */
    public void init(String path) {
        this.localPath = path;
    }

    public String getUserId() {
        return CloudConfig.credentialId;
    }

    /**
     * The reply's data is ignored; success only means the service returned code 0.
     */
    public void register(final RequestCallback<Void> callback) {
        start(callback);
        // Null CloudConfig strings are sent as ""; credentialExtras is passed on as it is.
        ArchiveRegisterRequest request = new ArchiveRegisterRequest(CloudConfig.hosts, nz(CloudConfig.gameId), nz(CloudConfig.credentialId),
                nz(CloudConfig.credentialToken), nz(CloudConfig.channelId), CloudConfig.credentialExtras);
        execute(request, 0, new ApiCallback(callback) {
            @Override
            public void onData(Object data) {
                succeed(callback, null);
            }
        });
    }

    // ---- the public SDK form (CloudStorageManager) ----

    public void upload(String path, String desc, long time, RequestCallback<Void> callback) {
        // The SDK form passes its own path, while uploadArchive uses localPath.
        doUpload(path, getUserId(), desc, time, callback);
    }

    public void download(String archiveId, String localFilePath, RequestCallback<Void> callback) {
        doDownload(archiveId, localFilePath, getUserId(), callback);
    }

    public void delete(String archiveId, RequestCallback<Void> callback) {
        deleteRemote(archiveId, callback);
    }

    public void fetchCloudInfo(RequestCallback<ArchiveInfo> callback) {
        fetchRemoteArchive(callback);
    }

    // ---- the archive manager form (ArchiveManagerPresenter) ----

    public void uploadArchive(String userId, String desc, long time, RequestCallback<Void> callback) {
        doUpload(localPath, userId, desc, time, callback);
    }

    public void downloadArchive(String archiveId, String userId, RequestCallback<Void> callback) {
        doDownload(archiveId, localPath, userId, callback);
    }

    public void calculateLocalSize(final RequestCallback<Long> callback) {
        start(callback);
        // Read once here, so an init call made after this point does not change the running job.
        final String path = localPath;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null path reports an exception instead of a size.
                if (TextUtils.isEmpty(path)) {
                    error(callback, new FileNotFoundException("no save path"));
                } else {
                    succeed(callback, LocalFileUtils.getSize(new File(path)));
                }
            }
        });
    }

    /** Asks for the newest archive; onSuccess(null) when the player has none. */
    public void fetchRemoteArchive(final RequestCallback<ArchiveInfo> callback) {
        start(callback);
        ArchiveListRequest request = new ArchiveListRequest(CloudConfig.hosts, nz(CloudConfig.gameId), nz(getUserId()), nz(CloudConfig.credentialToken),
                nz(CloudConfig.channelId), CloudConfig.credentialExtras, nz(CloudConfig.gameVersion));
        execute(request, 0, new ApiCallback(callback) {
            @Override
            public void onData(Object data) {
                // A data value that is not an object, or has no list, leads to onSuccess(null).
                JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
                ArchiveInfo newest = null;
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        ArchiveInfo info = parseArchive(list.optJSONObject(i));
                        // Keeps the first entry that has an archiveId, but the loop still parses
                        // every entry so archiveNames learns each id's name.
                        if (info != null && newest == null) {
                            newest = info;
                        }
                    }
                }
                succeed(callback, newest);
            }
        });
    }

    public void deleteRemote(final String archiveId, final RequestCallback<Void> callback) {
        start(callback);
        // The name comes from archiveNames, so an archive not seen in a list or upload reply is
        // sent with an empty name; nz keeps the key non-null because ConcurrentHashMap rejects
        // null keys.
        ArchiveDeleteRequest request = new ArchiveDeleteRequest(CloudConfig.hosts, nz(CloudConfig.gameId), nz(getUserId()), nz(CloudConfig.credentialToken),
                nz(CloudConfig.channelId), CloudConfig.credentialExtras, nz(archiveId), nz(archiveNames.get(nz(archiveId))), nz(CloudConfig.gameVersion));
        execute(request, 0, new ApiCallback(callback) {
            @Override
            public void onData(Object data) {
                // Removed only after the service confirms, so a failed delete keeps the name
                // available for a retry.
                archiveNames.remove(nz(archiveId));
                succeed(callback, null);
            }
        });
    }

    // ---- the shared work ----

    /**
     * Zips the save path to a temporary file, sends it with its size and MD5, and deletes the
     * temporary file when the answer is in.
     */
    public void doUpload(final String path, final String userId, final String desc, final long time, final RequestCallback<Void> callback) {
        // Posted before the worker job is queued, so onStart reaches the main thread ahead of any
        // outcome.
        start(callback);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final File zip;
                final String md5;
                // Tracks the temp file outside the final zip variable so the catch block can
                // delete a half-written zip.
                File created = null;
                try {
                    File source = TextUtils.isEmpty(path) ? null : new File(path);
                    if (source == null || !source.exists()) {
                        throw new FileNotFoundException("no local archive at " + path);
                    }
                    zip = File.createTempFile("archive", ".zip");
                    created = zip;
                    LocalFileUtils.zip(source, zip);
                    md5 = LocalFileUtils.md5(zip);
                } catch (Exception e) {
                    if (created != null) {
                        created.delete();
                    }
                    error(callback, e);
                    return;
                }
                // Example: gameId "g1" and time 12345 give "g1_12345.zip".
                String archiveName = nz(CloudConfig.gameId) + "_" + time + ".zip";
                ArchiveUploadRequest request = new ArchiveUploadRequest(CloudConfig.hosts, nz(CloudConfig.gameId), nz(userId), nz(CloudConfig.credentialToken),
                        nz(CloudConfig.channelId), CloudConfig.credentialExtras, archiveName, nz(desc), time, zip.length(), nz(CloudConfig.gameVersion), zip, md5);
                // Uploads get a 60-second timeout; the other service calls pass 0.
                execute(request, 60, new ApiCallback(callback) {
                    @Override
                    public void onData(Object data) {
                        // On success onEnd is not called, so the temp zip is deleted here.
                        zip.delete();
                        // Parsed only to record the new archive's name in archiveNames; the result
                        // itself is dropped.
                        parseArchive(data instanceof JSONObject ? (JSONObject) data : null);
                        succeed(callback, null);
                    }

                    @Override
                    public void onEnd() {
                        // Covers failure, error, cancel and an exception thrown in onData, the
                        // paths where ApiCallback calls onEnd.
                        zip.delete();
                    }
                });
            }
        });
    }

    /**
     * Asks the service for the archive, fetches its file from the address in the answer and
     * unpacks it to localFilePath.
     */
    public void doDownload(final String archiveId, final String localFilePath, String userId, final RequestCallback<Void> callback) {
        start(callback);
        // Checked before any request, so the caller sees onStart and then the exception.
        if (TextUtils.isEmpty(localFilePath)) {
            error(callback, new FileNotFoundException("no save path"));
            return;
        }
        ArchiveDownloadRequest request = new ArchiveDownloadRequest(CloudConfig.hosts, nz(CloudConfig.gameId), nz(userId), nz(CloudConfig.credentialToken),
                nz(CloudConfig.channelId), CloudConfig.credentialExtras, nz(archiveId), nz(archiveNames.get(nz(archiveId))), nz(CloudConfig.gameVersion));
        execute(request, 0, new ApiCallback(callback) {
            @Override
            public void onData(Object data) {
                final String url = data instanceof JSONObject ? ((JSONObject) data).optString("downloadUrl") : "";
                if (TextUtils.isEmpty(url)) {
                    // The failure code is "" because the service reported success but sent no
                    // address.
                    fail(callback, "", "no download address");
                    return;
                }
                // The fetch blocks, so it runs on the worker thread, not on the thread that
                // delivered the reply.
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        File zip = null;
                        try {
                            zip = File.createTempFile("archive", ".zip");
                            fetch(url, zip);
                            // Unpacked into localFilePath only after the whole file has been
                            // fetched.
                            LocalFileUtils.unzip(zip, new File(localFilePath));
                            succeed(callback, null);
                        } catch (Exception e) {
                            error(callback, e);
                        } finally {
                            // The temp zip is removed whether fetch and unzip succeeded or threw.
                            if (zip != null) {
                                zip.delete();
                            }
                        }
                    }
                });
            }
        });
    }

    public void fetch(String url, File target) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        // A synchronous OkHttp call on the calling thread, so fetch must not run on the main
        // thread.
        Response response = HttpClientManager.getInstance().getClient(HTTP_CLIENT_TAG).newCall(request).execute();
        try {
            // A non-2xx status or a missing body is thrown as an HttpException carrying the status
            // code.
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpException(new Exception("state code error"), "state code error", response.code());
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(target);
            try {
                LocalFileUtils.copy(in, out);
            } finally {
                // The output file is closed even when the copy throws; response.close in the outer
                // finally releases the body and its stream.
                out.close();
            }
        } finally {
            response.close();
        }
    }

    public ArchiveInfo parseArchive(JSONObject json) {
        // Entries without an archiveId are dropped as null; parsing never throws.
        if (json == null || TextUtils.isEmpty(json.optString("archiveId"))) {
            return null;
        }
        ArchiveInfo info = new ArchiveInfo();
        info.setId(json.optString("archiveId"));
        info.setArchiveName(json.optString("archiveName"));
        info.setArchiveDesc(json.optString("archiveDesc"));
        info.setArchiveTime(json.optLong("archiveTime"));
        info.setArchiveSize(json.optLong("archiveSize"));
        info.setArchiveMd5(json.optString("archiveMd5"));
        // Only a non-empty name is stored, so an entry without a name does not overwrite a known
        // name with "".
        if (!TextUtils.isEmpty(info.getArchiveName())) {
            archiveNames.put(info.getId(), info.getArchiveName());
        }
        return info;
    }

    public void execute(com.http.lib.request.Request request, long timeoutSeconds, ApiCallback callback) {
        request.setHttpClientTag(HTTP_CLIENT_TAG);
        request.setTimeout(timeoutSeconds);
        // The callers post onStart themselves through start, so the request's own start
        // notification is switched off.
        request.notifyStart = false;
        request.execute(callback);
    }

    // ---- callbacks on the main thread ----

    public void start(final RequestCallback<?> callback) {
        // Every callback runs on the main looper, whichever thread made the call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    public <T> void succeed(final RequestCallback<T> callback, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onSuccess and onFinish run in one posted task, so nothing else on the main
                // thread runs between them.
                callback.onSuccess(data);
                callback.onFinish();
            }
        });
    }

    public void fail(final RequestCallback<?> callback, final String code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
                callback.onFinish();
            }
        });
    }

    public void error(final RequestCallback<?> callback, final Throwable t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onException(t);
                callback.onFinish();
            }
        });
    }

    public static String nz(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads the service's answer: code "0" hands data to onData, another code is a failure, a
     * network error or an unreadable answer an exception.
     */
    public abstract class ApiCallback extends StringResponseConverter {
        /**
         * The caller's callback that receives the one outcome.
         */
        public final RequestCallback<?> target;

        public ApiCallback(RequestCallback<?> callback) {
            this.target = callback;
        }

        public abstract void onData(Object data);

        /** Runs once whatever the outcome, before it is reported. */
        public void onEnd() {
        }

        @Override
        public void onSuccess(Request request, String result) {
            JSONObject json;
            try {
                // A body that is not JSON is reported as an exception, never as a failure code.
                json = new JSONObject(result);
            } catch (Exception e) {
                onEnd();
                error(target, new HttpException(e, "wrong result data"));
                return;
            }
            // optString turns a numeric 0 into "0", so both 0 and "0" count as success.
            if ("0".equals(json.optString("code"))) {
                try {
                    onData(json.opt("data"));
                } catch (Exception e) {
                    onEnd();
                    // An exception from onData, for example a failed temp-file step, is reported
                    // as an exception after onEnd has run.
                    error(target, e);
                }
            } else {
                onEnd();
                // The service's code is passed on as a string; a missing message arrives as "".
                fail(target, json.optString("code"), json.optString("message"));
            }
        }

        @Override
        public void onError(Request request, HttpException e) {
            onEnd();
            error(target, e);
        }

        @Override
        public void onCancel() {
            onEnd();
            // A cancelled request is reported to the caller as an IOException with the message
            // "canceled".
            error(target, new IOException("canceled"));
        }
    }
}
