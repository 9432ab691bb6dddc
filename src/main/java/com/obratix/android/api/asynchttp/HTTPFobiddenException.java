package com.obratix.android.api.asynchttp;

import org.apache.http.HttpException;

/**
 * HTTP 403 from an API host; the failover request calls SdkCore.onForbidden and retries once.
 */
public class HTTPFobiddenException extends HttpException {

    public HTTPFobiddenException(String message) {
        super(message);
    }
}
