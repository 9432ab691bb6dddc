/*
 * Signals that a step with no result value has finished.
 */
package com.android.data.sdk.api;

public interface CompletionCallback {

    void onComplete();
}
