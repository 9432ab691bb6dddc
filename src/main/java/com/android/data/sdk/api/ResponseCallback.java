/*
 * Gets either the body text or the error of a request.
 */
package com.android.data.sdk.api;

public interface ResponseCallback {

    void onSuccess(String data);

    void onFailure(Throwable error);
}
