package com.obratix.android.dc.buvid.file;

/**
 * Loads the data collector's id files once per process.
 */
public class BuvidFileManager {

    private static final BuvidFileManager INSTANCE = new BuvidFileManager();

    public static BuvidFileManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                BuvidCache.init();
            }
        });
    }
}
