/*
 * Stand-in endpoints of the foundation (com.http.lib): the default host probe that the HTTP
 * library sends (HEAD) before it retries a request on the next host.
 */
package stubserver;

public final class FoundationApi {

    /** HttpClientManager.tag as set by GscSdkManager.initHttpClient. */
    static final String PROBE = "/api/client/verify_channel";

    public static void register(StubServer s) {
        StubServer.Handler probe = req -> StubServer.Resp.json("");
        s.route(PROBE, probe);
        // UrlChecker appends the probe path as a segment, so it is sent as "//api/client/verify_channel";
        // the JDK server reads "//api" of that as an authority and hands on the rest of the path.
        s.route("/client/verify_channel", probe);
    }
}
