package com.android.data.sdk.domain.interfaces;

import android.app.Activity;

/**
 * Lifecycle hooks the data SDK follows: foreground, background, stop and destroy.
 */
public interface ILifeCycle {

    void appOnline(Activity activity);

    void appOffline(Activity activity);

    void stop(Activity activity);

    void appDestroy(Activity activity);
}
