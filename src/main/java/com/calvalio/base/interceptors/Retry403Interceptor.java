/*
 * Retries a request once when the server answers 403, after asking the config service to refresh.
 * intercept passes the request on, returns non-403 responses and the config, time-config and
 * channel-verification URLs as they are, and otherwise looks up IConfigService through the Router,
 * calls doGetConfig, rebuilds the request with rebuildRequestWithHost and proceeds again. A
 * failure during these steps returns the original 403 response.
 */
package com.calvalio.base.interceptors;

import android.net.Uri;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.service.IConfigService;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Retry403Interceptor implements Interceptor {

    /**
     * Copies the request onto the scheme and host parsed from backupServer, keeping path, query,
     * method and body; an empty string or one without a scheme or host returns original.
     */
    public final Request rebuildRequestWithHost(String backupServer, Request original) {
        if (!TextUtils.isEmpty(backupServer)) {
            Uri uri = Uri.parse(backupServer);
            if (uri != null) {
                String backupServerScheme = uri.getScheme();
                String backupServerHost = uri.getHost();
                if (!TextUtils.isEmpty(backupServerScheme) && !TextUtils.isEmpty(backupServerHost)) {
                    HttpUrl newUrl = original.url().newBuilder()
                            .scheme(backupServerScheme)
                            .host(backupServerHost)
                            .build();
                    Request newRequest = original.newBuilder().url(newUrl).build();
                    return newRequest;
                }
            }
        }
        return original;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        try {
            if (originalResponse.code() != 403) {
                return originalResponse;
            }
            // The checks use contains on the whole URL text, so a match anywhere in it, the query
            // included, excludes the request from the retry.
            String url = originalRequest.url().toString();
            if (url.contains(ApiEndpoints.configV3Path)) {
                return originalResponse;
            }
            if (url.contains(ApiEndpoints.timeConfPath) || url.contains(ApiEndpoints.configPath)) {
                return originalResponse;
            }
            if (url.contains("/api/client/verify_channel")) {
                return originalResponse;
            }
            if (url.contains("/app/verify.channel")) {
                return originalResponse;
            }
            if (url.contains("/api/verify_channel")) {
                return originalResponse;
            }
            // Refresh the config, then retry the request once
            Object obj = Router.getInstance()
                    .build("/jallevan_library/ConfigInterface")
                    .navigation();
            IConfigService service = (IConfigService) obj;
            service.doGetConfig();
            // The host string is built from the original URL, so the retry targets the same scheme
            // and host as the first attempt.
            Request newRequest = rebuildRequestWithHost(originalRequest.url().scheme() + "://" + originalRequest.url().host(), originalRequest);
            // The 403 is not handed on, so its connection is freed before the retry.
            originalResponse.close();
            return chain.proceed(newRequest);

        } catch (Throwable th) {
            // A failed Router lookup, cast or doGetConfig call ends here and the 403 is handed
            // back.
            return originalResponse;
        }
    }

}
