/*
 * Builds POST calls for the shared request flow. The body chosen by getRequestBody is sent to
 * currentUrl plus requestPath with the stored headers and tag, and params are never added to the
 * URL.
 */
package com.http.lib.request;

import com.http.lib.model.HttpMethod;

import java.util.List;

import okhttp3.RequestBody;

import unnamed.HttpUtils;

/**
 * <p>POST模式的请求</p>
 */
public class PostRequest extends Request {

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest(String... urls) {
        super(urls);
    }

    public PostRequest(int maxSwitchTimes, String... urls) {
        super(maxSwitchTimes, urls);
    }

    public PostRequest(List<String> urls) {
        super(urls);
    }

    public PostRequest(int maxSwitchTimes, List<String> urls) {
        super(maxSwitchTimes, urls);
    }

    @Override
    public okhttp3.Request buildRequest(RequestBody requestBody) {
        return HttpUtils.addHeaders(new okhttp3.Request.Builder(), headers)
        .post(requestBody)
                .url(currentUrl + requestPath)
        .tag(tag).build();
    }

    @Override
    public RequestBody getRequestBody() {
        // A body set through setRequestBody wins; otherwise params become a form body, and
        // alreadyEncoded is passed on to the form builder.
        return requestBody == null ? HttpUtils.buildFormBody(params, alreadyEncoded) : requestBody;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}
