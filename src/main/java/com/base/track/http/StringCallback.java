package com.base.track.http;

import okhttp3.Response;

/**
 * A callback that reads the response body as text.
 */
public abstract class StringCallback implements Callback {
    @Override
    public Object convertResponse(Response response) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
