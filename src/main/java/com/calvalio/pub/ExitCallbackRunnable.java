/*
 * Posted by ExitCallbackForwarder; on the UI thread it calls the game's exit listener held by the
 * forwarder's InitSuccessCallback.
 */
package com.calvalio.pub;

public class ExitCallbackRunnable implements Runnable {
    public final ExitCallbackForwarder forwarder;

    public ExitCallbackRunnable(ExitCallbackForwarder exitCallbackForwarder) {
        this.forwarder = exitCallbackForwarder;
    }

    @Override
    public void run() {
        this.forwarder.initCallback.exitListener.onExit();
    }
}
