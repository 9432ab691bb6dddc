/*
 * Lazily created singleton whose constructor builds an LruCache with a capacity taken from
 * CacheConfig's memory cache size, weighing Bitmaps and other objects through the matching
 * SizeCalculator overload.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageMemoryCache implements MemoryCacheSource {

    public static ImageMemoryCache instance;


    public ImageMemoryCache() {
        LruCache<String, Object> imageLruCache = new LruCache<String, Object>(getCacheSize()) {
            @Override
            public int sizeOf(String key, Object value) {
                // Each entry's weight is the calculated size cast to int, so the capacity is
                // counted in the same units SizeCalculator returns.
                if (Bitmap.class.isAssignableFrom(value.getClass()))
                    return (int) SizeCalculator.calculateSize((Bitmap) value);
                else
                    return (int)SizeCalculator.calculateSize(value);
            }
        };
    }


    public static ImageMemoryCache getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (ImageMemoryCache.class) {
                if (instance == null) {
                    instance = new ImageMemoryCache();
                }
            }
        }
        return instance;
    }


    public final int getCacheSize() {
        return CacheConfig.getInstance().getMemoryCacheSize();
    }


}
