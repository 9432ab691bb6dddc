/*
 * Tags each request with a watermark key fetched from the same server. When the SDK config enables
 * watermarking, intercept calls fetchWaterKey with the request's scheme and host, which posts the
 * UpDataModel fields to /api/client/get.key through a separate OkHttpClient and reads the key from
 * the JSON reply. The key is decoded with CipherUtils, and addWaterMark adds both values as
 * mark_key and mark_value to a GET query or form POST body. If either is empty nothing is added,
 * and the request proceeds in every case.
 */
package com.calvalio.base.interceptors;

import android.text.TextUtils;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.WaterModel;
import com.calvalio.base.utils.CipherUtils;
import com.calvalio.base.utils.CommonTools;

import copy.google.json.JSON;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class WaterInterceptors implements Interceptor {

    /**
     * The fields are added only when both strings are non-empty, and with addEncoded, so they must
     * already be URL-safe; other methods and non-form POST bodies are rebuilt unchanged.
     */
    public final synchronized Request addWaterMark(Request request, String markKey, String markValue) {
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        if ("GET".equals(request.method())) {
            if (!TextUtils.isEmpty(markKey) && !TextUtils.isEmpty(markValue)) {
                httpUrlBuilder.addEncodedQueryParameter("mark_key", markKey);
                httpUrlBuilder.addEncodedQueryParameter("mark_value", markValue);
            }
            builder.url(httpUrlBuilder.build());
        } else if ("POST".equals(request.method()) && (request.body() instanceof FormBody)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            if (!TextUtils.isEmpty(markKey) && !TextUtils.isEmpty(markValue)) {
                formBuilder.addEncoded("mark_key", markKey);
                formBuilder.addEncoded("mark_value", markValue);
            }
            builder.post(formBuilder.build());
        }
        return builder.build();
    }

    /**
     * Returns the key, or an empty string when the call fails, the reply is unsuccessful or has no
     * body, or parsing throws. The new client does not run this chain's interceptors, so the key
     * request is neither signed nor watermarked; synchronized makes concurrent callers wait here.
     */
    public final synchronized String fetchWaterKey(String url) {
        try {
            Map<String, Object> upDataBodyMap = CommonTools.params2BodyMap(new UpDataModel());
            RequestBody requestBody = buildFormBody(upDataBodyMap);
            Request request = new Request.Builder()
                    .url(url + "/api/client/get.key")
                    .post(requestBody)
                    .build();
            Call call = new OkHttpClient().newCall(request);
            Response response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                String responseBodyString = readBodyAsString(response.body());
                JSON json = new JSON();
                WaterModel waterModel = json.fromJson(responseBodyString, WaterModel.class);
                return waterModel.key;
            }
        } catch (Throwable th) {
        }
        return "";
    }

    public final synchronized RequestBody buildFormBody(Map<String, Object> params) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (params == null || params.isEmpty()) {
            return formBodyBuilder.build();
        }
        java.util.Set<String> keys = params.keySet();
        for (String key : keys) {
            // Values pass through String.valueOf, so a null value is sent as the text null, and
            // neither keys nor values are encoded further.
            formBodyBuilder.addEncoded(key, String.valueOf(params.get(key)));
        }
        return formBodyBuilder.build();
    }

    public final String readBodyAsString(ResponseBody resBody) throws IOException {
        BufferedSource mBufferedSource = resBody.source();
        // Buffers the whole body and reads a clone, leaving the original buffer unread.
        mBufferedSource.request(Long.MAX_VALUE);
        Buffer mBuffer = mBufferedSource.buffer();
        Buffer mBufferClone = mBuffer.clone();
        return mBufferClone.readString(Charset.forName("UTF-8"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String waterUrl = "";
        if (SdkConfigManager.getInstance().isWaterMarkEnabled()) {
            waterUrl = originalRequest.url().scheme() + "://" + originalRequest.url().host();
            // This is a blocking network call on every request while watermarking is on;
            // afterwards the variable holds the key, not the URL.
            waterUrl = fetchWaterKey(waterUrl);
        }
        String markKey = "";
        try {
            // Whatever decoding returns for an empty key, addWaterMark adds nothing, because its
            // first argument is then empty.
            markKey = CipherUtils.decodeWithTrailingScheme(waterUrl);
        } catch (NumberFormatException e) {
            // A key without a trailing scheme digit gives no watermark.
        }
        // The fetched key is sent as mark_key and its decoded form as mark_value.
        Request newRequest = addWaterMark(originalRequest, waterUrl, markKey);
        return chain.proceed(newRequest);
    }

}
