/*
 * Part of the stand-in server (see StubServer): the login-SDK core endpoints - the static hot config
 * (CDN switches and the gray rules that choose the new SDK), the SDK config, activation, country and
 * notice lists, token renewal, role and zone reports, order resume, the free-flow lines and URL, the
 * watermark key and the RSA cipher. Signed calls are checked the way the client signs them: the
 * values sorted by name, joined, salted with the game's app key, MD5.
 */
package stubserver;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the login-SDK endpoints by path: register first loads one game's app key from
 * union_config.xml into APP_KEYS, then maps the hot config under its plain path and every other
 * handler through route, which also maps it under each host in HOSTS. Most handlers run checkSign
 * first, and it only verifies games whose key is in APP_KEYS. Replies are mostly built from the
 * ok() map and serialized with AccountApi.json. State lives in static maps that tests can change
 * (SETTINGS, ACTIVATED, ROLES) and in Store's tokens, orders and misc maps, which are shared with
 * the account endpoints. cipher creates one RSA key pair on first use and stores it in Store.misc.
 */
public final class CoreApi {

    public static final String CODE_SIGN = "-3";
    public static final String CODE_NOT_LOGGED_IN = "-101";
    public static final String CODE_BAD_PARAM = "-400";

    private static final long DAY = 24L * 3600 * 1000;
    private static final Random RANDOM = new Random();

    /** game id -> app key; read from the project's union config, tests may add more. */
    public static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>();
    /** Switches a test may change: "gray" (hot config gray block as JSON), "open_login", "captcha", "cooperation_mode", "agreement_mode", "water_mark". */
    public static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();
    /** udid -> first activation time. */
    public static final Map<String, Long> ACTIVATED = new ConcurrentHashMap<>();
    /** "uid|role_id" -> role name / server. */
    public static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();

    private static KeyPair rsaKey;

    private CoreApi() {
    }

    /** The new SDK's default hosts (login, pay, reg, app-api); the legacy SDK uses some of the same paths elsewhere. */
    static final String[] HOSTS = {"portal.example", "login-east.example", "login-main.example", "pay-east.example",
            "pay-server.example", "pay-main.example", "interface.example", "app-api-1.example", "app-api-3.example"};

    public static void register(StubServer s) {
        loadAppKeys();
        s.route("/gamesdk/sdkHotConfig_v2.json", CoreApi::hotConfig);
        route(s, "/api/external/config/v3", CoreApi::config);
        route(s, "/api/client/activate", CoreApi::activate);
        route(s, "/api/client/country.list", CoreApi::countryList);
        route(s, "/api/client/notice.list", CoreApi::noticeList);
        route(s, "/api/external/token.renewal/v3", CoreApi::tokenRenewal);
        route(s, "/api/client/createrole", CoreApi::createRole);
        route(s, "/api/client/notify.zone", CoreApi::notifyZone);
        route(s, "/api/client/v2/purchase/resume", CoreApi::purchaseResume);
        route(s, "/api/config", CoreApi::freeConfig);
        route(s, "/api/verify_channel", CoreApi::verifyChannel);
        route(s, "/api/free_flow/unicom/product/get_free_url", CoreApi::freeUrl);
        route(s, "/api/client/get.key", CoreApi::getKey);
        route(s, "/api/external/issue/cipher/v3", CoreApi::cipher);
    }

    /** The path on every host of the new SDK (host routes win over another module's plain path). */
    static void route(StubServer s, String path, StubServer.Handler h) {
        s.route(path, h);
        for (String host : HOSTS) {
            s.route(host + path, h);
        }
    }

    // ---- signing ----

    static void loadAppKeys() {
        try {
            File f = new File("src/main/assets/union_config.xml");
            if (!f.exists()) return;
            String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            String appId = param(xml, "appid");
            String appKey = param(xml, "appkey");
            if (appId != null && appKey != null) APP_KEYS.putIfAbsent(appId, appKey);
        } catch (Exception ignored) {
        }
    }

    private static String param(String xml, String name) {
        Matcher m = Pattern.compile("<param name=\"" + name + "\" value=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** All form and query values but the signatures, sorted by name and joined, then MD5 with the app key. */
    static String expectedSign(StubServer.Req req, String appKey) {
        Map<String, String> all = new LinkedHashMap<>(req.query);
        all.putAll(req.form);
        all.remove("sign");
        all.remove("feign_sign");
        List<String> keys = new ArrayList<>(all.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (k.equalsIgnoreCase("item_name") || k.equalsIgnoreCase("item_desc")) continue;
            sb.append(all.get(k));
        }
        return md5(sb.toString() + appKey);
    }

    /**
     * null when the call is signed with the key of its game; else the error reply. Only games whose
     * key this stand-in holds (APP_KEYS) can be checked; calls of other games pass unchecked.
     */
    static StubServer.Resp checkSign(StubServer.Req req) {
        String game = req.param("app_id") != null && !req.param("app_id").isEmpty() ? req.param("app_id") : req.param("game_id");
        String appKey = game == null ? null : APP_KEYS.get(game);
        if (appKey == null) return null;
        String sign = req.param("sign");
        if (sign == null || !sign.equals(expectedSign(req, appKey))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", CODE_SIGN);
            m.put("message", "sign error");
            return StubServer.Resp.json(AccountApi.json(m));
        }
        return null;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("message", "");
        m.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    static StubServer.Resp error(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return StubServer.Resp.json(AccountApi.json(m));
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + AccountApi.escape(s) + "\"";
    }

    // ---- static hot config (CDN) ----

    /** The connectors' tracking switches (baseCmptConfigNew), served in both SDKs' configs. */
    static final String TRACK_CONFIG = "{\"heartbeats\":60,\"fingerprint\":0,\"trackData\":\"{\\\"logState\\\":\\\"1\\\","
            + "\\\"androidPercent\\\":101,\\\"deviceInitInfo\\\":\\\"1\\\",\\\"deviceInfo\\\":\\\"1\\\",\\\"strategy\\\":[],\\\"key\\\":\\\"\\\"}\"}";

    static StubServer.Resp hotConfig(StubServer.Req req) {
        // Gray block: by default every game runs the new SDK; a test may hand in its own rules.
        String gray = SETTINGS.getOrDefault("gray",
                "{\"android_gray\":{\"sdk_new_switch\":\"1\",\"main_new_switch\":\"1\",\"games_switch\":[],"
                        + "\"gray_games_switch\":[],\"black_list\":{},\"udids\":[],\"white_list\":[]}}");
        String json = "{"
                + "\"sdk_switch\":{\"auto_login_use_cache\":1,\"config_init_timeout\":5000,\"config_init_switch_times\":-1,"
                + "\"config_login_timeout\":5000,\"config_activate_interval_time\":180000,\"config_login_switch_times\":-1,"
                + "\"android_head_connect_timeout\":1500,\"android_head_so_timeout\":1500,\"android_connect_timeout\":5000,"
                + "\"android_so_timeout\":5000,\"userinfo_switch_count\":2,\"login_switch_nocache_count\":2,"
                + "\"login_switch_cache_count\":2,\"guest_update_realname_verified\":1,\"useNewSSOLogin\":1,"
                + "\"oaid_switch_new\":0,\"fingerprint_switch\":0,\"android_https_error_intercept_switch\":false,"
                + "\"queryOrderDelayMillis\":2000,\"oaid2ActivateDelayMillis\":0,\"retryCount\":2,\"delayMillis\":5000,"
                + "\"licenceUrl\":\"https://www.provider.example/blackboard/account-useragreement.html\","
                + "\"privacyUrl\":\"https://www.provider.example/blackboard/privacy-h5.html\","
                + "\"serviceUrl\":\"https://game.provider.example/yhxy/\","
                + "\"sdkYHXYUrl\":\"https://game.provider.example/sdkyhxy/h5/\","
                + "\"realNameUrl\":\"https://game.provider.example/sdk/authentication\","
                + "\"sdkYHXYJointUrl\":\"https://game.provider.example/sdkyhxy/joint/h5/\","
                + "\"android_limit_request\":[]},"
                + "\"sdk_gray\":" + gray + ","
                + "\"channelConfig\":{\"readCache\":false,\"version\":\"1.5.4\",\"coverCache\":{}},"
                + "\"relative_apps\":[],\"disable_exit_gameid_android\":[],"
                + "\"error_code\":{\"-101\":\"账号未登录或登录已过期\",\"-3\":\"API校验密匙错误\"},"
                + "\"baseCmptConfigNew\":" + TRACK_CONFIG
                + "}";
        return StubServer.Resp.json(json);
    }

    // ---- SDK config ----

    static StubServer.Resp config(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        Map<String, Object> m = ok();
        m.put("config_https", "1");
        m.put("config_dns", "1");
        m.put("config_waterMark", SETTINGS.getOrDefault("water_mark", "0"));
        m.put("config_realname", "1");
        m.put("config_login_realname", "1");
        m.put("agreement_status", "1");
        m.put("game_name", "Game " + req.param("app_id"));
        m.put("cp_name", "Game Studio");
        m.put("config_tourist_register", "1");
        m.put("config_namepwd_register", "0");
        m.put("config_login_android_https", "1");
        m.put("config_pay_android_https", "1");
        m.put("config_reg_android_https", "1");
        m.put("effective_agreement_version", "1.0.0");
        m.put("gjoa_lasted_version", "1");
        m.put("joint_operation_agreement", SETTINGS.getOrDefault("joint_operation_agreement", "0"));
        m.put("cooperation_mode", SETTINGS.getOrDefault("cooperation_mode", "0"));
        m.put("agreement_mode", SETTINGS.getOrDefault("agreement_mode", "0"));
        m.put("config_apple_login_switch", "0");
        m.put("device_fingerprint_scope", "");
        m.put("login_option", SETTINGS.getOrDefault("login_option", "[{\"name\":\"账号密码\",\"level\":\"1\",\"loginType\":\"ACCT\"},"
                + "{\"name\":\"游客登录\",\"level\":\"2\",\"loginType\":\"VISITOR\"}]"));
        return StubServer.Resp.json(AccountApi.json(m));
    }

    // ---- activation, lists ----

    static StubServer.Resp activate(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String device = req.param("udid") != null && !req.param("udid").isEmpty() ? req.param("udid") : req.param("cur_buvid");
        if (device == null || device.isEmpty()) return error(CODE_BAD_PARAM, "missing device id");
        ACTIVATED.putIfAbsent(device, System.currentTimeMillis());
        Map<String, Object> m = ok();
        m.put("first_time", String.valueOf(ACTIVATED.get(device)));
        return StubServer.Resp.json(AccountApi.json(m));
    }

    static StubServer.Resp countryList(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String[][] rows = {{"1", "中国大陆", "86"}, {"2", "中国香港特别行政区", "852"}, {"3", "中国澳门特别行政区", "853"},
                {"4", "中国台湾", "886"}, {"5", "美国", "1"}, {"6", "日本", "81"}, {"7", "韩国", "82"}};
        StringBuilder list = new StringBuilder("{\"list\":[");
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) list.append(',');
            list.append("{\"id\":\"").append(rows[i][0]).append("\",\"cname\":\"").append(rows[i][1])
                    .append("\",\"country_id\":\"").append(rows[i][2]).append("\"}");
        }
        list.append("]}");
        Map<String, Object> m = ok();
        m.put("countryList", list.toString());
        return StubServer.Resp.json(AccountApi.json(m));
    }

    static StubServer.Resp noticeList(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        // Risk control: with "captcha" set, the list is given only to a call that carries a solved image captcha.
        if (SETTINGS.containsKey("captcha") && !AccountApi.captchaPassed(req)) return error("200000", "请完成验证");
        Map<String, Object> m = ok();
        m.put("open_login", SETTINGS.getOrDefault("open_login", "1"));
        return StubServer.Resp.json(AccountApi.json(m));
    }

    // ---- session ----

    static StubServer.Resp tokenRenewal(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String accessKey = req.param("access_key");
        String uid = accessKey == null ? null : Store.tokens.get(accessKey);
        if (uid == null) return error(CODE_NOT_LOGGED_IN, "账号未登录或登录已过期");
        Map<String, Object> m = ok();
        m.put("expires", String.valueOf(System.currentTimeMillis() + 30 * DAY));
        return StubServer.Resp.json(AccountApi.json(m));
    }

    // ---- role and zone ----

    static StubServer.Resp createRole(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String roleId = req.param("role_id");
        if (roleId == null || roleId.isEmpty()) return error(CODE_BAD_PARAM, "missing role_id");
        Map<String, String> role = ROLES.computeIfAbsent(req.param("uid") + "|" + roleId, k -> new ConcurrentHashMap<>());
        role.put("role", String.valueOf(req.param("role")));
        role.put("server_id", String.valueOf(req.param("server_id")));
        return StubServer.Resp.json(AccountApi.json(ok()));
    }

    static StubServer.Resp notifyZone(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String roleId = req.param("role_id");
        String userId = req.param("user_id");
        if (roleId == null || roleId.isEmpty()) return error(CODE_BAD_PARAM, "missing role_id");
        Map<String, String> role = ROLES.computeIfAbsent(userId + "|" + roleId, k -> new ConcurrentHashMap<>());
        role.put("server_id", String.valueOf(req.param("server_id")));
        role.put("server_name", String.valueOf(req.param("server_name")));
        role.put("role_name", String.valueOf(req.param("role_name")));
        return StubServer.Resp.json(AccountApi.json(ok()));
    }

    // ---- orders ----

    /** Unfinished orders of the user: billing never pays here, so this lists the user's orders that are not paid. */
    static StubServer.Resp purchaseResume(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String uid = req.param("uid");
        String accessKey = req.param("access_key");
        if (uid == null || accessKey == null || !uid.equals(Store.tokens.get(accessKey))) {
            return error(CODE_NOT_LOGGED_IN, "账号未登录或登录已过期");
        }
        StringBuilder list = new StringBuilder("{\"list\":[");
        int n = 0;
        for (Map.Entry<String, Map<String, Object>> e : Store.orders.entrySet()) {
            Map<String, Object> o = e.getValue();
            if (!uid.equals(String.valueOf(o.get("uid")))) continue;
            if ("1".equals(String.valueOf(o.get("paid")))) continue;
            if (n++ > 0) list.append(',');
            list.append("{\"order_no\":").append(quote(e.getKey()))
                    .append(",\"out_trade_no\":").append(quote(o.get("out_trade_no") == null ? null : String.valueOf(o.get("out_trade_no"))))
                    .append(",\"money\":").append(quote(o.get("money") == null ? null : String.valueOf(o.get("money"))))
                    .append(",\"status\":\"unpaid\"}");
        }
        list.append("],\"page_token\":").append(quote(String.valueOf(req.param("page_token")))).append('}');
        Map<String, Object> m = ok();
        m.put("data", list.toString());
        return StubServer.Resp.json(AccountApi.json(m));
    }

    // ---- free flow ----

    static StubServer.Resp freeConfig(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String json = "{\"code\":\"0\",\"message\":\"\",\"data\":{\"free_flow_android_https\":\"1\","
                + "\"free_flow_http_list\":\"\",\"free_flow_https_list\":\"\"}}";
        return StubServer.Resp.json(json);
    }

    static StubServer.Resp verifyChannel(StubServer.Req req) {
        return StubServer.Resp.json("{\"code\":\"0\",\"message\":\"\"}");
    }

    /** A free-traffic link for the source URL: flag 1 and the URL behind the free-flow gateway. */
    static StubServer.Resp freeUrl(StubServer.Req req) {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String source = req.param("source_url");
        if (source == null || source.isEmpty()) return error(CODE_BAD_PARAM, "missing source_url");
        Map<String, Object> m = ok();
        boolean http = source.startsWith("http://") || source.startsWith("https://");
        m.put("flag", http ? "1" : "0");
        m.put("target_url", http ? "https://free.gamesdk.example/redirect?game_id=" + req.param("game_id")
                + "&pip=" + req.param("pip") + "&url=" + java.net.URLEncoder.encode(source, StandardCharsets.UTF_8) : "");
        return StubServer.Resp.json(AccountApi.json(m));
    }

    // ---- watermark key, cipher ----

    static StubServer.Resp getKey(StubServer.Req req) {
        // A random value with '-' between its parts and a scheme digit (1-4) at the end.
        String key = Long.toHexString(RANDOM.nextLong()) + "-" + Long.toHexString(RANDOM.nextLong()) + (1 + RANDOM.nextInt(4));
        Map<String, Object> m = ok();
        m.put("key", key);
        return StubServer.Resp.json(AccountApi.json(m));
    }

    static synchronized KeyPair rsaKey() throws Exception {
        if (rsaKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsaKey = g.generateKeyPair();
            // Shared so the account endpoints can read what the client encrypts with it.
            Store.misc.put("core.cipher_key", rsaKey);
        }
        return rsaKey;
    }

    /** The public key (PEM) and a one-off hash that the client puts before the secret it encrypts. */
    static StubServer.Resp cipher(StubServer.Req req) throws Exception {
        StubServer.Resp bad = checkSign(req);
        if (bad != null) return bad;
        String hash = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        Store.misc.put("core.cipher_hash:" + hash, hash);
        String pem = "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(rsaKey().getPublic().getEncoded()) + "-----END PUBLIC KEY-----";
        Map<String, Object> m = ok();
        m.put("hash", hash);
        m.put("cipher_key", pem);
        return StubServer.Resp.json(AccountApi.json(m));
    }
}
