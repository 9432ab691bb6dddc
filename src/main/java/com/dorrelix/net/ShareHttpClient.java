/*
 * Lazily created singleton that owns the share module's OkHttp client, which HttpClientManager
 * registers under CLIENT_TAG. initShareHttpClient builds that client with 5-second timeouts and
 * ShareParamsSignInterceptors. The GET and POST entry points differ only in the request type they
 * pass to send, which tags each request with CLIENT_TAG. Because the client is found only by that
 * tag, requests rely on initShareHttpClient having run first.
 */
package com.dorrelix.net;

import android.content.Context;

import com.http.lib.request.GetRequest;
import com.http.lib.request.PostRequest;
import com.http.lib.request.Request;

import java.util.LinkedList;
import java.util.Map;

import okhttp3.Interceptor;

import unnamed.HttpClientManager;
import unnamed.StringResponseConverter;

/**
 * 分享模块的网络客户端：独立的OkHttpClient，使用分享模块的签名拦截器
 */
public class ShareHttpClient {

    /**
     * The same key is passed to buildClient and to setHttpClientTag, and that shared key is what
     * links a request to this client.
     */
    public static final String CLIENT_TAG = "share_tag";

    public static volatile ShareHttpClient instance;

    /**
     * Double-checked locking; the volatile field guarantees other threads see a fully constructed
     * instance.
     */
    public static ShareHttpClient getInstance() {
        if (instance == null) {
            synchronized (ShareHttpClient.class) {
                if (instance == null) {
                    instance = new ShareHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two concurrent calls do not build at the same moment; nothing here skips a
     * repeat build, unlike ConfigHttpClient's clientReady flag.
     */
    public synchronized void initShareHttpClient(Context context) {
        new HttpClientManager.HttpClientBuilder(context)
                .setConnectTimeout(5)
                .setReadTimeout(5)
                .setWriteTimeout(5)
                .setDebug(false)
                .setRetryOnConnectionFailure(true)
                .setInterceptors(new Interceptor[]{new ShareParamsSignInterceptors()})
                .buildClient(CLIENT_TAG);
    }

    public void requestGetNet(Map<String, Object> params, LinkedList<String> hosts, String path, int timeoutMs, int switchTimes, StringResponseConverter callback) {
        send(new GetRequest(hosts), params, path, timeoutMs, switchTimes, callback);
    }

    public void requestPostNet(Map<String, Object> params, LinkedList<String> hosts, String path, int timeoutMs, int switchTimes, StringResponseConverter callback) {
        send(new PostRequest(hosts), params, path, timeoutMs, switchTimes, callback);
    }

    /**
     * switchTimes小于0时按域名数量切换；超时为毫秒，网络库按秒计
     */
    public final void send(Request request, Map<String, Object> params, String path, int timeoutMs, int switchTimes, StringResponseConverter callback) {
        // The timeout is cut to whole seconds by integer division, so 2500 ms becomes 2 and any
        // value under 1000 becomes 0.
        request.setHttpClientTag(CLIENT_TAG)
                .setRequestPath(path)
                .removeHeader("User-Agent")
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")
                .setParams(params)
                .setTimeout(timeoutMs / 1000);
        // A negative switchTimes leaves the library's own switch limit in place.
        if (switchTimes >= 0) {
            request.setMaxSwitchTimes(switchTimes);
        }
        request.execute(callback);
    }
}
