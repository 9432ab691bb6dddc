package unnamed;

/**
 * A memory cache whose size limit comes from the cache settings.
 */
public interface MemoryCacheSource {
    int getCacheSize();
}
