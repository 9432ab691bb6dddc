/*
 * An OkHttp interceptor that rewrites each GET or POST before passing it down the chain. It adds a
 * timestamp and the target host, merges in the shared ConfigUpDataModel values, URL-encodes each
 * value and appends an MD5 "sign" computed over the plain values with appKey as salt. sign calls
 * computeSign, which calls buildSignString. Requests using any other method pass through with
 * their URL and body unchanged.
 */
package com.jallevan.net;

import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.Md5Utils;
import com.jallevan.common.ConfigUpDataModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器，处理get/post参数设置
 */
public class ConfigParamsSignInterceptors implements Interceptor {
    public static final String SIGN = "sign";
    public static final String TIME_STAMP = "timestamp";
    public static final String DOMAIN = "domain";
    public static final String ITEM_NAME = "item_name";
    public static final String ITEM_DESC = "item_desc";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(signRequest(chain.request()));
    }

    /**
     * 处理请求
     */
    public final Request signRequest(Request request) throws UnsupportedEncodingException {
        String method = request.method();
        Request.Builder requestBuilder = request.newBuilder();
        // Holds the values before encoding, and the signature is computed over these, while the
        // values sent on the wire are encoded. A later put replaces an earlier one, so a request
        // parameter wins over a shared field with the same name.
        Map<String, String> signParamsMap = new HashMap<>();
        if (METHOD_GET.equals(method)) {
            HttpUrl.Builder newBuilder = request.url().newBuilder();
            newBuilder.addEncodedQueryParameter(TIME_STAMP, String.valueOf(System.currentTimeMillis()));
            newBuilder.addEncodedQueryParameter(DOMAIN, request.url().host());
            HttpUrl oldUrl = newBuilder.build();
            // Built from the URL that already has timestamp and domain, so both are both signed
            // and sent.
            Set<String> productNames = oldUrl.queryParameterNames();
            Map cmMap = CommonTools.params2BodyMap(new ConfigUpDataModel());

            for (Object key : cmMap.keySet()) {
                signParamsMap.put("" + key, cmMap.get(key) + "");
            }

            for (String product : productNames) {
                signParamsMap.put(product, oldUrl.queryParameter(product));
            }
            // query(null) clears the original query, so each parameter appears once, rebuilt from
            // the merged map.
            HttpUrl.Builder builder = request.url().newBuilder().query(null);
            for (String string : signParamsMap.keySet()) {
                builder.addEncodedQueryParameter(string, URLEncoder.encode(signParamsMap.get(string), "UTF-8"));
            }

            // The sign is added after the loop, so it is never part of its own input.
            builder.addEncodedQueryParameter(SIGN, sign(signParamsMap));
            requestBuilder.url(builder.build());
        } else if (METHOD_POST.equals(method)) {
            // Only the entries of a FormBody are carried over; any other body type is dropped, and
            // the rebuilt body is always a form body.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            //拷贝原有的form body
            if (request.body() instanceof FormBody) {
                FormBody oldBody = (FormBody) request.body();
                for (int i = 0; i < oldBody.size(); i++) {
                    formBodyBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
                }
            }
            formBodyBuilder.addEncoded(TIME_STAMP, String.valueOf(System.currentTimeMillis()));
            formBodyBuilder.addEncoded(DOMAIN, request.url().host());


            Map cmMap = CommonTools.params2BodyMap(new ConfigUpDataModel());

            // value(i) returns the decoded value, so the signature map receives plain text even
            // though addEncoded stored encoded pairs.
            FormBody tempBody = formBodyBuilder.build();
            for (Object key : cmMap.keySet()) {
                signParamsMap.put("" + key, cmMap.get(key) + "");
            }
            for (int i = 0; i < tempBody.size(); i++) {
                signParamsMap.put(tempBody.name(i), tempBody.value(i));
            }

            FormBody.Builder builder = new FormBody.Builder();
            for (String keyA : signParamsMap.keySet()) {
                // Each plain value is encoded exactly once here; a value already encoded in the
                // original body was decoded in the step above, which keeps it from being encoded
                // twice.
                builder.addEncoded(keyA, CommonTools.params2Str(URLEncoder.encode(signParamsMap.get(keyA), "UTF-8")));
            }

            builder.addEncoded(SIGN, sign(signParamsMap));
            requestBuilder.post(builder.build());
        }
        return requestBuilder.build();
    }

    public final String sign(Map<String, String> params) {
        return computeSign(params);
    }

    /**
     * 生成签名
     */
    public final String computeSign(Map<String, String> params) {
        // The string to sign is the values alone, so the salt held in appKey is what ties the
        // signature to this client.
        String signString = buildSignString(params);
        return Md5Utils.md5WithSalt(signString, ConfigUpDataModel.appKey);
    }

    /**
     * 生成签名字符串
     * 1.过滤item_name,item_desc
     * 2.升序排序
     */
    public final String buildSignString(Map<String, String> parameters) {
        // Sorts the keys in String natural order, which is case-sensitive with uppercase first,
        // and concatenates only the values, with no keys or separators. item_name and item_desc
        // are skipped in any letter case. For example {b:"2", a:"1", ITEM_NAME:"x"} gives "12".
        StringBuilder stringBuilder = new StringBuilder();
        List<String> keys = new ArrayList<String>(parameters.keySet());
        Collections.sort(keys);       //升序
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (key == null || key.equalsIgnoreCase(ITEM_NAME) || key.equalsIgnoreCase(ITEM_DESC)) {
                continue;
            }
            stringBuilder.append(parameters.get(key));

        }
        return stringBuilder.toString();
    }
}
