package unnamed;

import com.base.gsc_data.service.DataService;

/**
 * Defaults of the data SDK: heartbeat intervals (ms), the heartbeat/config host lists and the
 * reporting service.
 */
public class DataSdkDefaults {
    public static final long intervalTime = 60000L;
    public static final long minimumIntervalTime = 30000L;
    public static String[] defaultHttpList = {"http://game-info.sdk.example"};
    public static String[] defaultHttpsList = {"https://gameinfo.sdk.example"};
    public static String[] defaultFreeHttpList = {"http://game-info.sdk.example"};
    public static String[] defaultFreeHttpsList = {"https://gameinfo.sdk.example"};
    public static Class<?> serviceClass = DataService.class;
}
