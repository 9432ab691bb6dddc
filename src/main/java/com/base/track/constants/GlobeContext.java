/*
 * Keeps the application context rather than the caller's context in a static field; passing null
 * clears it.
 */
package com.base.track.constants;

import android.content.Context;

/**
 * The application context the tracking threads use.
 */
public class GlobeContext {
    private static Context globeContext;

    public static void setGlobeContext(Context context) {
        globeContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getGlobeContext() {
        return globeContext;
    }
}
