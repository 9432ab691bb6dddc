/*
 * Static helpers for building and answering an OkHttp POST: they turn a parameter map into a form
 * body, copy non-empty headers onto a request builder, check a URL without throwing, post
 * callbacks through the shared delivery, and sort HTTP status codes into success or failure.
 * Request calls them in roughly that order.
 */
package com.base.track.http;

import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class HttpUtils {
    /**
     * Keys are always added as given. With decode true, each value's String.valueOf form is
     * treated as already percent-encoded. Otherwise Uri.encode escapes it first, so "a b" becomes
     * "a%20b". A null value is sent as the text "null", and a null or empty map gives an empty
     * form body.
     */
    public static RequestBody generateRequestBody(Map<String, Object> params, boolean decode) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (decode) {
                    formBuilder.addEncoded(key, String.valueOf(params.get(key)));
                } else {
                    formBuilder.addEncoded(key, Uri.encode(String.valueOf(params.get(key))));
                }
            }
        }
        return formBuilder.build();
    }

    public static okhttp3.Request.Builder appendHeaders(okhttp3.Request.Builder reqBuilder, Map<String, String> headers) {
        // A null or empty map leaves the builder untouched.
        if (headers == null || headers.isEmpty()) return reqBuilder;
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (!TextUtils.isEmpty(value)) {
                headerBuilder.add(key, value);
            }
        }
        // headers() replaces every header already on the builder with this set, and entries with a
        // null or empty value have been dropped.
        reqBuilder.headers(headerBuilder.build());
        return reqBuilder;
    }

    /**
     * Returns the problem instead of throwing it, and returns null when the URL is usable.
     */
    public static Exception checkUrl(String url) {
        Exception error = null;
        if (url == null || TextUtils.isEmpty(url)) {
            error = new NullPointerException("url == null");
        } else {
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }

            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                error = new IllegalArgumentException("unexpected url: " + url);
            }
        }
        return error;
    }


    public static void runOnUiThread(Runnable runnable) { //在主线程 执行 callback
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }

    /**
     * Accepts 200–299 except 204 and 205, the two codes defined to carry no content: 200 and 201
     * pass, while 204, 302 and 404 fail.
     */
    public static boolean httpOk(int code) {
        return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE &&
                code != HttpURLConnection.HTTP_NO_CONTENT && code != HttpURLConnection.HTTP_RESET;
    }
}
