/*
 * Retries a request against a backup server when the response body is a JSON object whose code is
 * -500 and which names a backup_server. intercept reads the body through a cloned buffer so the
 * original response stays readable, parses it into CodeModel and, when shouldRetryWithBackup
 * agrees, rebuilds the request with rebuildRequestWithHost and proceeds once more. Any read or
 * parse failure returns the original response.
 */
package com.calvalio.base.interceptors;

import android.net.Uri;
import android.text.TextUtils;

import com.calvalio.base.model.CodeModel;

import copy.google.json.JSON;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class RetryInterceptor implements Interceptor {

    /**
     * An empty or unparseable backup_server leaves the request unchanged, so the retry then
     * repeats the original request.
     */
    public final synchronized Request rebuildRequestWithHost(String backupServer, Request original) {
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
            ResponseBody originalBody = originalResponse.body();
            if (originalBody != null) {
                String responseBodyString = readBodyAsString(originalBody);
                // Only text that starts with { and ends with } is parsed; arrays, plain text and
                // bodies with trailing whitespace skip the retry.
                if (responseBodyString.startsWith("{") && responseBodyString.endsWith("}")) {
                    JSON json = new JSON();
                    CodeModel codeModel = json.fromJson(responseBodyString, CodeModel.class);
                    if (shouldRetryWithBackup(codeModel)) {
                        // There is a single retry with no loop, so a second -500 reply is returned
                        // as it is.
                        Request newRequest = rebuildRequestWithHost(codeModel.backup_server, originalRequest);
                        return chain.proceed(newRequest);
                    }
                }
            }
        } catch (Throwable th) {
        }
        return originalResponse;
    }

    public final boolean shouldRetryWithBackup(CodeModel codeModel) {
        // code is compared as text, so only exactly "-500" matches.
        return TextUtils.equals("-500", codeModel.code) && !TextUtils.isEmpty(codeModel.backup_server);
    }

    public final String readBodyAsString(ResponseBody responseBody) throws IOException {
        BufferedSource mBufferedSource = responseBody.source();
        // request(Long.MAX_VALUE) buffers the whole body; reading a clone leaves that buffer
        // intact, so the returned response can still be consumed.
        mBufferedSource.request(Long.MAX_VALUE);
        Buffer mBuffer = mBufferedSource.buffer();
        Buffer mBufferClone = mBuffer.clone();
        return mBufferClone.readString(Charset.forName("UTF-8"));
    }

}
