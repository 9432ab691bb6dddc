package stubserver;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in endpoints of the base libraries: the tracking config and event upload.
 */
public class BaseApi {
    static final String HOST = "line1-log.sdk-reporting.example";
    /** Log ids of the tracking events the upload endpoint accepted, in arrival order. */
    public static final List<String> receivedTrackLogs = new CopyOnWriteArrayList<>();

    public static void register(StubServer s) {
        s.route(HOST + "/track/api/config", BaseApi::trackConfig);
        s.route(HOST + "/track/api/report", BaseApi::trackReport);
    }

    /** Settings for the app: events are sent one by one unless the app id asks for batches. */
    static StubServer.Resp trackConfig(StubServer.Req req) throws Exception {
        String appId = req.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return StubServer.Resp.json("{\"code\":-400,\"message\":\"app_id missing\"}");
        }
        String data = "{\\\"batchCount\\\":\\\"" + (appId.startsWith("batch") ? "5" : "1") + "\\\",\\\"cacheThreshold\\\":\\\"100\\\","
                + "\\\"interval\\\":\\\"15\\\",\\\"logEnable\\\":\\\"1\\\",\\\"localMaxCount\\\":\\\"1000\\\",\\\"maxinterval\\\":\\\"60\\\"}";
        return StubServer.Resp.json("{\"code\":0,\"data\":\"" + data + "\"}");
    }

    /** Accepts {"logs":[{log_id,...}]}; answers how many rows it took. */
    static StubServer.Resp trackReport(StubServer.Req req) throws Exception {
        if (req.body == null || !req.body.contains("\"logs\"")) {
            return StubServer.Resp.json("{\"code\":-400,\"message\":\"bad body\"}");
        }
        Matcher m = Pattern.compile("\"log_id\":\"([^\"]+)\"").matcher(req.body);
        int n = 0;
        while (m.find()) {
            receivedTrackLogs.add(m.group(1));
            n++;
        }
        return StubServer.Resp.json("{\"code\":" + (n > 0 ? 0 : -400) + ",\"data\":{\"accepted\":" + n + "}}");
    }
}
