/*
 * Builds GET calls for the shared request flow. Params go into the query string of currentUrl plus
 * requestPath, headers and tag are copied onto an OkHttp builder, and no body is sent.
 */
package com.http.lib.request;

import com.http.lib.model.HttpMethod;

import java.util.List;

import okhttp3.RequestBody;

import unnamed.HttpUtils;

/**
 * <p>GET模式的请求</p>
 */
public class GetRequest extends Request {

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest(String... urls) {
        super(urls);
    }

    public GetRequest(int maxSwitchTimes, String... urls) {
        super(maxSwitchTimes, urls);
    }

    public GetRequest(List<String> urls) {
        super(urls);
    }

    public GetRequest(int maxSwitchTimes, List<String> urls) {
        super(maxSwitchTimes, urls);
    }

    @Override
    public okhttp3.Request buildRequest(RequestBody requestBody) {
        // The URL is rebuilt from currentUrl on each attempt, so after a domain switch the query
        // goes to the new host.
        String currUrL = HttpUtils.appendParams(currentUrl + requestPath, params);
        return HttpUtils.addHeaders(new okhttp3.Request.Builder(), headers)
                .get()
                .url(currUrL)
                .tag(tag).build();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }
}
