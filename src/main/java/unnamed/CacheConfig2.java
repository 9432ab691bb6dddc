package unnamed;

/**
 * Log tag of the HTTP library.
 */
public class CacheConfig2 {
    public static final String TAG = "HttpLib";
}
