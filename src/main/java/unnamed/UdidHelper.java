package unnamed;

import com.obratix.android.utils.udid.UdidCache;

/**
 * The device udid, as kept by UdidCache.
 */
public class UdidHelper {
    public static String getUdid() {
        return UdidCache.getUdid();
    }
}
