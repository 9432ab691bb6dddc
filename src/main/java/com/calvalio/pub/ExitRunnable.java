/*
 * Posted by ExitForwarder; calls the game's exit listener from the UI thread.
 */
package com.calvalio.pub;

public class ExitRunnable implements Runnable {
    public final ExitForwarder forwarder;

    public ExitRunnable(ExitForwarder exitForwarder) {
        this.forwarder = exitForwarder;
    }

    @Override
    public void run() {
        this.forwarder.initCallback.exitListener.onExit();
    }
}
