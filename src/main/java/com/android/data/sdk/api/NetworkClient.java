/*
 * Each request builds its own OkHttpClient with the common timeouts current in SdkConfig, and all
 * calls but execute run asynchronously, so callbacks arrive on OkHttp's threads. The config and
 * heartbeat posts and the state reports share postToHosts, which walks a host list by index
 * through nested callbacks and sends the params as a form body. The CDN fetch and the JSON execute
 * each go to a single URL with no failover.
 */
package com.android.data.sdk.api;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.Timeout;
import com.android.data.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.HttpClientLogTarget;

/**
 * The data SDK's HTTP calls: CDN hot config (GET getCDNUrl), business config (POST /app/time/conf
 * over the config host list), time sync heartbeat (POST /app/v2/time/heartbeat over the heartbeat
 * host list) and state reports (POST to the game-info URL). A failed host is left for the next one
 * of the list; the host that answered is moved to the front.
 */
public class NetworkClient {
    public static final String TIME_CONF_PATH = "/app/time/conf";
    public static final String TIME_HEARTBEAT_PATH = "/app/v2/time/heartbeat";

    public PreDefined preDefined;

    public NetworkClient(PreDefined preDefined) {
        this.preDefined = preDefined;
    }

    /**
     * Built per call, so a timeout changed in SdkConfig applies to the next request.
     */
    private OkHttpClient client() {
        Timeout timeout = SdkConfig.getInstance().getCommonTimeout();
        return new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(timeout.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    private static String join(String host, String path) {
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        return host + path;
    }

    private static RequestBody form(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Null keys and values are skipped; other values go out as String.valueOf, and
                // null params give an empty form.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return builder.build();
    }

    /** Synchronous POST of a JSON body to the first heartbeat host; returns the HTTP status. */
    public int execute(HttpClientLogTarget target, String requestBody) throws IOException {
        // Only the first heartbeat host is tried, and the status is returned whether or not it is
        // 2xx; network errors come out as IOException.
        List<String> hosts = SdkConfig.getInstance().getSchemaHostList().getSchemaHostList();
        Request request = new Request.Builder()
                .url(join(hosts.get(0), TIME_HEARTBEAT_PATH))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody))
                .build();
        try (Response response = client().newCall(request).execute()) {
            return response.code();
        }
    }

    /** Business config. */
    public void post(Map<String, Object> params, ResponseCallback callback) {
        // appkey is removed from the caller's own map before the form is built.
        params.remove("appkey");
        // The walk uses a copy, so a reorder of the shared list on success does not shift this
        // walk's indices.
        postToHosts(new ArrayList<>(SdkConfig.getInstance().getSchemaHostList().getConfigSchemaHostList()),
                0, TIME_CONF_PATH, params, callback);
    }

    /** Time sync heartbeat. */
    public void postData(Map<String, Object> params, ResponseCallback callback) {
        params.remove("appkey");
        postToHosts(SdkConfig.getInstance().getSchemaHostList().getSchemaHostList(),
                0, TIME_HEARTBEAT_PATH, params, callback);
    }

    /** State report to the game-info URL; the reply goes to callback when there is one. */
    public void fetch(HashMap<String, Object> params, ResponseCallback callback) {
        // With no URL the callback, if any, fails at once and nothing is sent.
        String url = gameInfoUrl();
        if (url == null) {
            if (callback != null) {
                callback.onFailure(new IOException("no game info url"));
            }
            return;
        }
        List<String> hosts = new ArrayList<>();
        hosts.add(url);
        // A one-entry list with an empty path, so the URL is used as is and there is no failover.
        postToHosts(hosts, 0, "", params, callback);
    }

    public void fetchAsync(HashMap<String, Object> params, ResponseCallback callback) {
        // Same as fetch, which already runs asynchronously.
        fetch(params, callback);
    }

    /** CDN hot config. */
    public void fetchConfig(final ResponseCallback callback) {
        // callback must be non-null here, since both outcomes call it without a check.
        Request request = new Request.Builder().url(preDefined.getCDNUrl()).get().build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    // A non-2xx reply becomes a failure carrying the status, for example "HTTP
                    // 404".
                    if (!r.isSuccessful()) {
                        callback.onFailure(new IOException("HTTP " + r.code()));
                        return;
                    }
                    callback.onSuccess(r.body().string());
                }
            }
        });
    }

    private String gameInfoUrl() {
        Map<String, Object> staticData = preDefined.getStaticData();
        if (staticData == null) {
            return null;
        }
        Object http = staticData.get("GAME_INFO_URL_NET");
        Object https = staticData.get("GAME_INFO_URL");
        // getSchema picks between the two URLs; either may be null when its key is missing.
        String chosen = SdkConfig.getInstance().getSchemaHostList().getSchema(
                http == null ? null : http.toString(), https == null ? null : https.toString());
        return chosen;
    }

    private void postToHosts(final List<String> hosts, final int index, final String path,
                             final Map<String, Object> params, final ResponseCallback callback) {
        // Past the last host, or at once for an empty list, the walk ends in a single failure
        // naming the path.
        if (index >= hosts.size()) {
            if (callback != null) {
                callback.onFailure(new IOException("all hosts failed: " + path));
            }
            return;
        }
        final String host = hosts.get(index);
        Request request = new Request.Builder().url(join(host, path)).post(form(params)).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("data sdk request failed on " + host + ": " + e.getMessage());
                // A network error moves on to the next host: with [A, B, C], A timing out and B
                // answering 500, C is tried.
                postToHosts(hosts, index + 1, path, params, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        postToHosts(hosts, index + 1, path, params, callback);
                        return;
                    }
                    // The body is read inside the try, so it is already in memory when the
                    // response closes and the callback runs.
                    body = r.body().string();
                }
                // Continuing the example, C's success calls sortSchemaHosts with C's scheme and
                // host; a first-host success leaves the order alone.
                if (index > 0) {
                    SdkConfig.getInstance().getSchemaHostList().sortSchemaHosts(
                            call.request().url().scheme(), call.request().url().host());
                }
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
