package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in endpoints of the data/heartbeat SDK: the CDN hot config, the business config with
 * time sync (/app/time/conf), the time heartbeat (/app/v2/time/heartbeat), the host probe
 * (/app/verify.channel), the game-info state reports and the log collector.
 * <p>
 * The heartbeat keeps per uid the seconds reported online (the sum of interval_time) and answers
 * the anti-addiction events that Store.misc holds under "dataSdk.events.&lt;uid&gt;" (a JSON array
 * of {view,action}); "dataSdk.tourist.&lt;uid&gt;" = true marks a tourist account.
 * </p>
 */
public class DataSdkApi {
    static final String[] HOSTS = {"gameinfo.sdk.example", "game-info.sdk.example"};
    static final String COLLECTOR = "line1-log.sdk-reporting.example";
    /** Config, heartbeat and state requests as received (form maps), in arrival order. */
    public static final List<Map<String, String>> heartbeats = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> configs = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> states = new CopyOnWriteArrayList<>();
    /** Bodies the collector accepted. */
    public static final List<String> collectedLogs = new CopyOnWriteArrayList<>();
    /** Seconds online per uid, summed from the heartbeats' interval_time. */
    public static final Map<String, Long> onlineSeconds = new ConcurrentHashMap<>();

    public static void register(StubServer s) {
        for (String host : HOSTS) {
            s.route(host + "/app/time/conf", DataSdkApi::timeConf);
            s.route(host + "/app/v2/time/heartbeat", DataSdkApi::heartbeat);
            s.route(host + "/app/verify.channel", req -> StubServer.Resp.json("{\"code\":0}"));
            s.route(host + "//app/verify.channel", req -> StubServer.Resp.json("{\"code\":0}"));
            s.route(host + "/", DataSdkApi::state);
        }
        s.route("static.gamesdk.example/gamesdk/dataSdkHotConfig.json", DataSdkApi::hotConfig);
        s.route("static.sdk.example/gamesdk/dataSdkHotConfig.json", DataSdkApi::hotConfig);
        s.route(COLLECTOR + "/collector/api/report", DataSdkApi::collect);
    }

    static StubServer.Resp hotConfig(StubServer.Req req) {
        return StubServer.Resp.json("{\"switch\":{\"android_switch_https_v2\":1,\"android_connect_timeout\":10000,"
                + "\"android_read_timeout\":10000},\"relative_apps\":[]}");
    }

    static StubServer.Resp timeConf(StubServer.Req req) {
        configs.add(req.form);
        if (!"config".equals(req.param("action_name"))) {
            return StubServer.Resp.json("{\"code\":-400,\"message\":\"action_name must be config\"}");
        }
        if (empty(req.param("app_id")) || empty(req.param("uid"))) {
            return StubServer.Resp.json("{\"code\":-400,\"message\":\"app_id and uid required\"}");
        }
        return StubServer.Resp.json("{\"code\":0,\"timestamp\":" + System.currentTimeMillis()
                + ",\"recEnable\":true,\"recRate\":60,\"data\":{\"config_android_https_list\":\"https://"
                + req.host + "\",\"config_android_http_list\":\"http://" + req.host + "\"}}");
    }

    static StubServer.Resp heartbeat(StubServer.Req req) {
        heartbeats.add(req.form);
        String uid = req.param("uid");
        if (empty(uid) || empty(req.param("app_id"))) {
            return StubServer.Resp.json("{\"code\":-400,\"message\":\"app_id and uid required\"}");
        }
        long interval = 0;
        try {
            interval = Long.parseLong(req.param("interval_time"));
        } catch (Exception ignored) {
        }
        onlineSeconds.merge(uid, interval, Long::sum);
        Object events = Store.misc.get("dataSdk.events." + uid);
        boolean tourist = Boolean.TRUE.equals(Store.misc.get("dataSdk.tourist." + uid));
        String requestId = req.param("client_request_uuid");
        return StubServer.Resp.json("{\"code\":0,\"timestamp\":" + System.currentTimeMillis() + ",\"recRate\":60,"
                + "\"clientRequestId\":\"" + (requestId == null ? "" : requestId) + "\","
                + "\"data\":{\"sdk_type\":\"1\",\"online_time\":" + onlineSeconds.get(uid) + ","
                + "\"event_list\":" + (events == null ? "[]" : events) + ","
                + "\"user_info\":{\"tour_mark\":" + (tourist ? 1 : 0) + "}}}");
    }

    static StubServer.Resp state(StubServer.Req req) {
        if (!"dataState".equals(req.param("actionname"))) {
            return StubServer.Resp.status(404, "no such endpoint: " + req.host + req.path);
        }
        states.add(req.form);
        return StubServer.Resp.json("{\"code\":0}");
    }

    /** The body must carry logs and L-Sign must be the hex MD5 of the body. */
    static StubServer.Resp collect(StubServer.Req req) throws Exception {
        String sign = req.headers.getOrDefault("l-sign", "");
        String expected = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(req.body.getBytes(StandardCharsets.UTF_8))));
        if (!expected.equals(sign)) {
            return StubServer.Resp.json("{\"code\":-403,\"message\":\"bad sign\"}");
        }
        if (!req.body.contains("\"logs\"")) {
            return StubServer.Resp.json("{\"code\":-400,\"message\":\"no logs\"}");
        }
        collectedLogs.add(req.body);
        return StubServer.Resp.json("{\"code\":0}");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
