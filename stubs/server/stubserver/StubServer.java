/*
 * Stand-in for the SDK's game, account and union servers (they cannot be had here).
 * One JDK com.sun.net.httpserver on 127.0.0.1:80 (http) and :443 (https, certificate in stubs/certs
 * naming every host of stubs/hosts). Each area registers its endpoints from its own module class
 * (see MODULES); the handlers compute their answers from the request and a plain in-memory store.
 * Sign-in and billing services are not rebuilt here: billing always answers unpaid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Area modules; each has {@code public static void register(StubServer)}. Missing ones are skipped. */
    private static final String[] MODULES = {
            "stubserver.FoundationApi", "stubserver.UnionApi", "stubserver.BaseApi", "stubserver.CoreApi",
            "stubserver.AccountApi", "stubserver.RealPayApi", "stubserver.ObratixApi", "stubserver.ShareCloudApi",
            "stubserver.DataSdkApi"
    };

    public interface Handler {
        Resp handle(Req req) throws Exception;
    }

    /** One request: method, host, path, query and form parameters, body, headers. */
    public static final class Req {
        public String method, host, path, body;
        /** The body's bytes as sent (uploads). */
        public byte[] raw;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        /** A parameter from the form body, else from the query. */
        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    public static final class Resp {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;

        public static Resp json(String json) {
            Resp r = new Resp();
            r.body = json.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Resp status(int status, String text) {
            Resp r = json(text);
            r.status = status;
            r.contentType = "text/plain; charset=utf-8";
            return r;
        }
    }

    private static StubServer instance;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Map.Entry<String, Handler>> prefixRoutes = new CopyOnWriteArrayList<>();
    /** Every request served, newest last, for tests to look at. */
    public final List<Req> log = new CopyOnWriteArrayList<>();
    /** Switched-off hosts answer 503, so clients can be seen to move to the next host. */
    public final Map<String, Boolean> down = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.open(Integer.getInteger("stub.http.port", 80), Integer.getInteger("stub.https.port", 443));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
            for (String m : MODULES) {
                try {
                    Class.forName(m).getMethod("register", StubServer.class).invoke(null, s);
                } catch (ClassNotFoundException ignored) {
                    // that area has no endpoints yet
                } catch (Exception e) {
                    throw new IllegalStateException("module " + m, e);
                }
            }
            instance = s;
        }
        return instance;
    }

    /** Exact path, optionally with the host: {@code route("/api/x", h)} or {@code route("host.example/api/x", h)}. */
    public void route(String key, Handler h) {
        routes.put(key, h);
    }

    /** The handler now under a key of route (or "service:" + a service name), for a test to wrap and put back. */
    public Handler handler(String key) {
        return routes.get(key);
    }

    /** A union-style endpoint chosen by its {@code ?service=} query parameter. */
    public void service(String service, Handler h) {
        routes.put("service:" + service, h);
    }

    /** Every path that starts with the prefix (longest prefix wins). */
    public void prefix(String prefix, Handler h) {
        prefixRoutes.add(Map.entry(prefix, h));
    }

    private void open(int httpPort, int httpsPort) throws Exception {
        // Each test JVM may get its own loopback address (-Dstub.ip, with a hosts file naming it).
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(ip, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(System.getProperty("stub.keystore", "stubs/certs/server.jks")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(ip, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = read(ex);
            log.add(req);
            if (Boolean.TRUE.equals(down.get(req.host))) {
                resp = Resp.status(503, "host down");
            } else {
                Handler h = find(req);
                resp = h == null ? Resp.status(404, "no such endpoint: " + req.host + req.path) : h.handle(req);
            }
        } catch (Exception e) {
            resp = Resp.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private Handler find(Req req) {
        Handler h = routes.get(req.host + req.path);
        if (h == null) h = routes.get(req.path);
        if (h == null && req.query.get("service") != null) h = routes.get("service:" + req.query.get("service"));
        if (h == null) {
            int best = -1;
            for (Map.Entry<String, Handler> e : prefixRoutes) {
                String p = e.getKey();
                if ((req.path.startsWith(p) || (req.host + req.path).startsWith(p)) && p.length() > best) {
                    best = p.length();
                    h = e.getValue();
                }
            }
        }
        return h;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        r.path = ex.getRequestURI().getRawPath();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        parse(ex.getRequestURI().getRawQuery(), r.query);
        try (InputStream in = ex.getRequestBody()) {
            r.raw = in.readAllBytes();
            r.body = new String(r.raw, StandardCharsets.UTF_8);
        }
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded") || (!type.contains("json") && !type.startsWith("multipart/") && r.body.contains("="))) {
            parse(r.body, r.form);
        }
        return r;
    }

    /** Decodes {@code a=1&b=2} into the map. */
    public static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Requests served so far whose path (or host + path) contains the text. */
    public List<Req> requests(String pathPart) {
        List<Req> out = new ArrayList<>();
        for (Req r : log) if ((r.host + r.path + "?" + r.query).contains(pathPart)) out.add(r);
        return out;
    }
}
