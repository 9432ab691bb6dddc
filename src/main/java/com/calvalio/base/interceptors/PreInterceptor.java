/*
 * Rejects outgoing OkHttp requests whose encoded URL path exactly matches an entry in the shared
 * AppConfig limit list, so they fail before reaching the network. All other requests continue down
 * the chain unchanged.
 */
package com.calvalio.base.interceptors;

import com.calvalio.base.AppConfig;

import java.io.IOException;
import java.util.LinkedList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求前置拦截：CDN配置 android_limit_request 中列出的接口路径不再发出
 */
public class PreInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (isLimited(request.url().encodedPath())) {
            // Throwing IOException fails the call through OkHttp's normal error path, so callers
            // handle it like any network failure.
            throw new IOException("request limited: " + request.url().encodedPath());
        }
        return chain.proceed(request);
    }

    public final boolean isLimited(String path) {
        LinkedList<String> limitRequestList = AppConfig.getInstance().limitRequestList;
        if (limitRequestList == null || path == null) {
            return false;
        }
        // Iterates over a snapshot copy rather than the shared list. Matching is exact and
        // case-sensitive, so "/a/b" does not match "/a/b/".
        for (String limited : new LinkedList<String>(limitRequestList)) {
            if (path.equals(limited)) {
                return true;
            }
        }
        return false;
    }
}
