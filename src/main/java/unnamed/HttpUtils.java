/*
 * Static helpers for building OkHttp requests: they append query parameters, make form bodies, set
 * headers and check URLs. The file also holds debug logging, a status-code test and a way to post
 * work to the app's shared handler.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {

    /**
     * Posts a runnable to the shared handler
     *
     * @param runnable the runnable to post
     */
    public static void postOnMainThread(Runnable runnable) {
        // The runnable runs later on the Looper of AppContext's handler, not on the calling
        // thread's stack.
        AppContext.getInstance().getHandler().post(runnable);
    }

    public static void logWithDefaultTag(String message) {
        HttpUtils.logIfDebug(CacheConfig2.TAG, message);
    }


    public static String appendParams(String url, Map<String, Object> params) {
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder sb = new StringBuilder(url);
                if (url.indexOf("?") > 0 && !url.endsWith("&")) {
                    sb.append("&");
                } else if (!url.contains("?")) {
                    sb.append("?");
                }

                for (String key : params.keySet()) {
                    // Values pass through String.valueOf, so a null value is sent as the text
                    // "null"; keys are appended without encoding.
                    String value = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
                    sb.append(key).append("=").append(value).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
        }
        // Null or empty params, or any exception while encoding, return the url unchanged.
        return url;
    }

    public static RequestBody buildFormBody(Map<String, Object> params, boolean isUrlEncoded) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null || params.isEmpty()) {
            return builder.build();
        }
        for (String key : params.keySet()) {
            // Both branches add pre-encoded pairs: when isUrlEncoded is true the values are taken
            // as already encoded, otherwise Uri.encode encodes them first; keys are never encoded
            // here.
            if (isUrlEncoded) {
                builder.addEncoded(key, String.valueOf(params.get(key)));
            } else {
                builder.addEncoded(key, Uri.encode(String.valueOf(params.get(key))));
            }
        }
        return builder.build();
    }

    public static Request.Builder addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return builder;
        }
        Headers.Builder hb = new Headers.Builder();
        for (String key : headers.keySet()) {
            String va = headers.get(key);
            if (TextUtils.isEmpty(va)) {
                continue;
            }
            hb.add(key, va);
        }
        // headers() replaces every header already on the builder with this set, and entries with
        // empty values were dropped above.
        builder.headers(hb.build());
        return builder;
    }


    /**
     * Returns the problem instead of throwing it; a null result means the url parses.
     */
    public static Exception checkUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return new NullPointerException("url == null");
        }

        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }

        return HttpUrl.parse(url) != null ? null : new IllegalArgumentException("unexpected url: " + url);
    }


    public static void logIfDebug(String tag, String log) {
        if (HttpClientManager.debug && !TextUtils.isEmpty(log)) {
            Log.e(tag, log);
        }
    }


    public static boolean isSuccessCode(int code) {
        // Only 2xx codes count, minus 204 and 205, which HTTP defines as having no response body:
        // 200 gives true, 204 false, 302 false.
        return code >= 200 && code < 300 && code != 204 && code != 205;
    }


}
