/*
 * Adapts the legacy SDK's exit callback: if the game gave an exit listener, its onExit is posted
 * to the activity's UI thread through ExitCallbackRunnable.
 */
package com.calvalio.pub;

import com.obratix.android.callbacklistener.ExitCallbackListener;

public class ExitCallbackForwarder implements ExitCallbackListener {
    public final InitSuccessCallback initCallback;

    public ExitCallbackForwarder(InitSuccessCallback initSuccessCallback) {
        this.initCallback = initSuccessCallback;
    }

    @Override
    public void onExit() {
        InitSuccessCallback callback = this.initCallback;
        if (callback.exitListener != null) {
            callback.activity.runOnUiThread(new ExitCallbackRunnable(this));
        }
    }
}
