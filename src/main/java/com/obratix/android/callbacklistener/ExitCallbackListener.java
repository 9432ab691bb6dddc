/*
 * Receives the exit notice, which carries no data.
 */
package com.obratix.android.callbacklistener;

public interface ExitCallbackListener {

    void onExit();
}
