/*
 * Lazily created singleton that owns the config module's OkHttp client under CLIENT_TAG. Timeouts
 * come from AppConfig in milliseconds and are converted to seconds, and signing is done by
 * ConfigParamsSignInterceptors. initPlugin attaches the application to AppContext and then builds
 * the client unless clientReady is already set. requestPostNet sends tagged POSTs over the given
 * host list.
 */
package com.jallevan.net;

import android.app.Application;
import android.content.Context;

import com.calvalio.base.AppConfig;
import com.http.lib.request.PostRequest;

import java.util.LinkedList;
import java.util.Map;

import okhttp3.Interceptor;

import unnamed.AppContext;
import unnamed.HttpClientManager;
import unnamed.StringResponseConverter;

/**
 * 配置模块的网络客户端：独立的OkHttpClient，使用配置模块的签名拦截器
 */
public class ConfigHttpClient {

    public static final String CLIENT_TAG = "config_tag";

    public static volatile ConfigHttpClient instance;

    /**
     * Set only after buildClient returns; initPlugin checks it so the client is built once, while
     * initConfigHttpClient itself never reads it.
     */
    public volatile boolean clientReady = false;

    public static ConfigHttpClient getInstance() {
        if (instance == null) {
            synchronized (ConfigHttpClient.class) {
                if (instance == null) {
                    instance = new ConfigHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建配置模块的client
     */
    public synchronized void initConfigHttpClient(Context context) {
        // Each AppConfig value is divided by 1000 with integer division, so 15000 ms becomes 15
        // seconds.
        new HttpClientManager.HttpClientBuilder(context)
                .setConnectTimeout(AppConfig.getInstance().getConnectTimeout() / 1000)
                .setReadTimeout(AppConfig.getInstance().getSoTimeout() / 1000)
                .setWriteTimeout(AppConfig.getInstance().getSoTimeout() / 1000)
                .setDebug(false)
                .setRetryOnConnectionFailure(true)
                .setInterceptors(new Interceptor[]{new ConfigParamsSignInterceptors()})
                .buildClient(CLIENT_TAG);
        clientReady = true;
    }

    /**
     * 网络库需要应用上下文（主线程回调）
     */
    public void initPlugin(Application application) {
        AppContext.getInstance().attach(application);
        // The application is attached before the client is built, matching the library's need for
        // an application context.
        if (!clientReady) {
            initConfigHttpClient(application);
        }
    }

    /**
     * 按域名列表发送post请求，失败时切换域名
     */
    public void requestPostNet(Map<String, Object> params, LinkedList<String> hosts, String action, StringResponseConverter callback) {
        // No timeout or switch count is set, so the library defaults apply, unlike
        // ShareHttpClient.send.
        new PostRequest(hosts)
                .setHttpClientTag(CLIENT_TAG)
                .setRequestPath(action)
                .removeHeader("User-Agent")
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")
                .setParams(params)
                .execute(callback);
    }
}
