package unnamed;

/**
 * Keys of the records kept by LogRecordStore. HEART_BEAT and HEARTBEAT name the same record.
 */
public class EventType {
    public static final String HEARTBEAT = "heartbeat";
    public static final String HEART_BEAT = HEARTBEAT;
}
