package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Settings of the cloud save service: the game (set by CloudStorageManager.init), the player's
 * credentials (set at registration, cleared at logout) and the service hosts.
 */
public class CloudConfig {
    public static String gameId;
    public static String gameVersion;
    public static String channelId;
    public static String credentialId;
    public static String credentialToken;
    public static Map<String, String> credentialExtras;
    /** HEAD-probed on a host before a request is retried there. */
    public static String probePath = "/config/getConfig";
    /** Cloud save hosts, first one tried first. */
    public static List<String> hosts = Arrays.asList("https://api.gamesdk.example", "https://game.gamesdk.example");
}
