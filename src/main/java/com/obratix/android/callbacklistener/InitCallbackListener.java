/*
 * Reports init as succeeded or failed, with no detail.
 */
package com.obratix.android.callbacklistener;

public interface InitCallbackListener {

    void onSuccess();

    void onFailed();
}
