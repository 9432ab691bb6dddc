/*
 * Gathers a URL, form parameters, headers, an optional prebuilt body and a timeout through chained
 * setters, then sends them as one asynchronous POST with OkHttp. execute checks the URL, builds
 * the body and request, derives a client with the per-request timeout and enqueues the call. Every
 * outcome (bad URL, network failure, bad status, conversion error or success) reaches the Callback
 * through HttpUtils.runOnUiThread. The form body is built before the call is enqueued, so map
 * changes made after execute returns do not reach that request.
 */
package com.base.track.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Request {
    public String url;

    public Request(String url) {
        this.url = url;
    }

    /**
     * When set, this body is sent as is and mParams is ignored.
     */
    public transient RequestBody requestBody;

    /**
     * Values keep their boxed type here and are turned into text with String.valueOf only when the
     * form body is built. A repeated key keeps the last value.
     */
    public Map<String, Object> mParams = new HashMap<>();

    public Map<String, String> mHeaders = new HashMap<>();


    /**
     * In seconds, and applied separately to connect, read and write. The default is 5.
     */
    public transient long customTimeout = 5;

    public Request setParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Integer value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Double value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Float value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Long value) {
        mParams.put(key, value);
        return this;
    }

    public Request setParams(String key, Boolean value) {
        mParams.put(key, value);
        return this;
    }


    /**
     * HashMap.putAll throws NullPointerException on a null map. Keys already present are
     * overwritten.
     */
    public Request setParams(Map<String, Object> params) {
        mParams.putAll(params);
        return this;
    }

    public Request setHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    public Request setHeaders(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public Request setTimeout(long timeout) {
        this.customTimeout = timeout;
        return this;
    }

    public Request removeParams(String key) {
        mParams.remove(key);
        return this;
    }

    public Request removeAllParams() {
        mParams.clear();
        return this;
    }

    public Request removeAllHeaders() {
        mHeaders.clear();
        return this;
    }

    public Request removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    public Request setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    private RequestBody generateRequestBody() {
        // Parameters go through with decode true, so their values are sent without any further
        // escaping.
        return requestBody == null ? HttpUtils.generateRequestBody(mParams, true) : requestBody;
    }


    private okhttp3.Request generateRequest(RequestBody requestBody) {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        HttpUtils.appendHeaders(requestBuilder, mHeaders);
        // Every request is a POST, and its headers come only from mHeaders.
        okhttp3.Request request = requestBuilder
                .post(requestBody)
                .url(url).build();
        return request;
    }


    public void execute(Callback mcallback) {
        // An invalid url goes to onError, posted to the main thread like every other answer.
        Exception error = HttpUtils.checkUrl(url);
        if (error == null) {
            okhttp3.Request request = generateRequest(generateRequestBody());
            // newBuilder keeps the shared client's settings and resources and overrides only the
            // three timeouts, so each call can use its own timeout without changing the shared
            // client.
            OkHttpClient client = HttpConfig.getInstance()
                    .getHttpClient()
                    .newBuilder()
                    .connectTimeout(customTimeout, TimeUnit.SECONDS)
                    .readTimeout(customTimeout, TimeUnit.SECONDS)
                    .writeTimeout(customTimeout, TimeUnit.SECONDS)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                // Runs on an OkHttp thread. A message containing "canceled" in any case passes the
                // original exception to onError. Any other IOException is replaced by a plain
                // Exception("IOException"), so its detail and cause do not reach the callback.
                @Override
                public void onFailure(Call call, IOException e) {
                    //load fail
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().contains("canceled")) { //请求被取消掉了。
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mcallback.onError(e);
                            }
                        });
                    } else {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mcallback.onError(new Exception("IOException"));
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body is converted on the OkHttp thread before the status is checked,
                        // so error responses are converted too. A null result makes toString
                        // throw, and that case ends in the catch below.
                        final Object resObj = mcallback.convertResponse(response);
                        String res = resObj.toString();
                        final int httpCode = response.code();
                        if (HttpUtils.httpOk(httpCode)) {
                            // Like every onError path, onSuccess is posted to the main thread.
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mcallback.onSuccess(res);
                                }
                            });
                        } else {
                            // For example, a 404 reaches the callback as "http state error: 404",
                            // and the converted body is not passed on.
                            HttpUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mcallback.onError(new Exception("http state error: " + httpCode));
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // Any throwable from conversion or the status check is reported as a
                        // generic "unknown exception".
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mcallback.onError(new Exception("unknown exception"));
                            }
                        });
                    }

                }
            });
        } else {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mcallback.onError(error);
                }
            });
        }
    }

}
