package unnamed;

/**
 * Default heartbeat intervals (ms) of DataService; the same values as DataSdkDefaults.
 */
public class TimeDefaults {
    public static final long DEFAULT_INTERVAL = DataSdkDefaults.intervalTime;
    public static final long DEFAULT_MIN_INTERVAL = DataSdkDefaults.minimumIntervalTime;
}
