/*
 * Requests an upload of stored events each time any activity stops, by queuing the same no-row
 * message 2 that TrackActions uses. It acts only while registered as the application's activity
 * lifecycle callbacks.
 */
package com.base.track.dispather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.base.track.mq.EventMessage;
import com.base.track.mq.EventMessageQueue;

/**
 * Sends what is stored whenever an activity of the app is stopped (the app may be leaving).
 */
public class TrackLifecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Fires on every activity stop, not only when the app leaves, so moving between screens also
     * queues an upload.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        EventMessageQueue.getInstance().put(new EventMessage(2, null));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
