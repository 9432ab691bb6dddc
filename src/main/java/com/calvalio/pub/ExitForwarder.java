/*
 * The new SDK's exit callback: forwards onExit to the game's exit listener on the activity's UI
 * thread via ExitRunnable, and does nothing when none was given.
 */
package com.calvalio.pub;

public class ExitForwarder implements ExitListener {
    public final InitSuccessCallback initCallback;

    public ExitForwarder(InitSuccessCallback initSuccessCallback) {
        this.initCallback = initSuccessCallback;
    }

    @Override
    public void onExit() {
        InitSuccessCallback callback = this.initCallback;
        if (callback.exitListener != null) {
            callback.activity.runOnUiThread(new ExitRunnable(this));
        }
    }
}
