package com.obratix.android.buvid;

import android.app.Activity;

/**
 * Loads the shared buvid files and starts building this device's buvid, so both are ready when
 * the SDK first asks.
 */
public class BuvidLoader {

    public static void init(Activity activity) {
        BackgroundExecutor.schedule(2, new Runnable() {
            @Override
            public void run() {
                BuvidCache.init();
            }
        });
        BuvidManager.getInstance().getBuvid(activity.getApplicationContext());
    }
}
