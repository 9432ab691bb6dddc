package com.base.track.http;

import okhttp3.Response;

/**
 * Result of a tracking request.
 */
public interface Callback {
    Object convertResponse(Response response) throws Exception;

    void onSuccess(String response);

    void onError(Exception e);
}
