/*
 * Callback for an API call: onSuccess gets the result text, onFail the error.
 */
package com.base.gsc_data.interfaces;

public interface APICallback {

    void onSuccess(String result);

    void onFail(Throwable t);
}
