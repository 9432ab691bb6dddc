/*
 * A lazily created singleton that holds the HTTP cache path and a memory budget for the image
 * cache.
 */
package unnamed;

import android.app.Application;

/**
 * Where the HTTP and image caches live and how much memory the image cache may take.
 */
public class CacheConfig {

    public static String cacheDirName = "/http_cache";
    public static String cachePath;

    private static volatile CacheConfig instance;

    /**
     * One eighth of the maximum heap, so a 256 MB heap gives 33554432 bytes (32 MB).
     */
    private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

    public static CacheConfig getInstance() {
        if (instance == null) {
            synchronized (CacheConfig.class) {
                if (instance == null) {
                    instance = new CacheConfig();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        // The path is set only by the first init with a non-null app. It stays null until then,
        // and later calls keep the first value.
        if (app != null && cachePath == null) {
            cachePath = app.getCacheDir().getPath() + cacheDirName;
        }
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }
}
