/*
 * Part of the stand-in server (see StubServer): the union layer's server (com.bh.sdk, com.platform.sdk).
 * Every endpoint is a "?service=" POST form on the union hosts (api.sdk.example, api-pre.sdk.example,
 * unionapi-pre.example) and answers {"data":{"code":...,"msg":...,...}}, code 100 meaning success.
 *
 * - Main.checkVersion: the game's newest version and its download address (Store.misc
 *   "union.version.<gameid>" / "union.url.<gameid>" if set, else version 1.0.0).
 * - Login.memberLogin: login_data {uid, access_token} of the channel account. On the release host the
 *   access token must be a live session of that channel uid (Store.tokens); the pre-release (test
 *   channel) host takes any. Gives the union uid (one per channel + channel uid), a user token and the
 *   age type (longinext: 2 minor, 3 adult, 4 tourist, 1 unknown) from the channel user's record.
 *   authorCode + sign, when sent, must match (sign = 64-bit FNV-1a of authorCode, 16 hex digits, as
 *   stubs/native/jni_lib.c makes it).
 * - Role.roleReport, Order.createRechargeOrder: need uid + user_token of a union login.
 *   An order (Store.orders, key billno) holds uid, money (yuan), productid, playerid, serverid, status.
 * - Sign.get...Sign (pay sign of the channel order): out_trade_no must be that uid's order and total_fee
 *   its money in fen; answers sign (MD5 of the sorted fields) and total_fee.
 * - Main.dataReport: online_duration rows of a known open_id, added to its play time.
 * - Addict.checkAddict: addict_status 1 (may play) for adults, 2 (must verify) for tourists and unknown
 *   age, 3 (play time over) for minors.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class UnionApi {

    /** Hosts of the test channel (beta): channel logins are taken without a session check. */
    static final String PRE_HOST = "unionapi-pre.example";
    /** The pay sign service's name is Sign.get<channel>Sign. */
    private static final Pattern SIGN_SERVICE = Pattern.compile("Sign\\.get\\w*Sign");

    /** union uid -> {uid, channelid, channel_uid, gameid, user_token, age_type, online_seconds}. */
    public static final Map<String, Map<String, Object>> ACCOUNTS = new ConcurrentHashMap<>();
    /** "channelid:channel uid" -> union uid. */
    private static final Map<String, String> BY_CHANNEL_UID = new ConcurrentHashMap<>();
    /** union uid -> playerid -> reported role fields. */
    public static final Map<String, Map<String, Map<String, String>>> ROLES = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();

    private UnionApi() {
    }

    public static void register(StubServer s) {
        s.service("Main.checkVersion", UnionApi::checkVersion);
        s.service("Login.memberLogin", UnionApi::memberLogin);
        s.service("Role.roleReport", UnionApi::roleReport);
        s.service("Order.createRechargeOrder", UnionApi::createOrder);
        s.service("Main.dataReport", UnionApi::dataReport);
        s.service("Addict.checkAddict", UnionApi::checkAddict);
        // The sign service's name carries the channel's name; it is matched by its form.
        for (String host : new String[] {"api.sdk.example/", "api-pre.sdk.example/"}) {
            s.prefix(host, req -> {
                String service = req.query.get("service");
                if (service != null && SIGN_SERVICE.matcher(service).matches()) {
                    return paySign(req);
                }
                return StubServer.Resp.status(404, "no such endpoint: " + req.host + req.path + "?service=" + service);
            });
        }
    }

    // ---------------------------------------------------------------- version

    static StubServer.Resp checkVersion(StubServer.Req req) {
        String gameid = req.param("gameid");
        if (isEmpty(gameid) || isEmpty(req.param("channelid"))) {
            return answer(fail(0, "缺少游戏或渠道编号"));
        }
        Map<String, Object> d = ok();
        d.put("version", String.valueOf(Store.misc.getOrDefault("union.version." + gameid, "1.0.0")));
        d.put("url", String.valueOf(Store.misc.getOrDefault("union.url." + gameid,
                "https://static.sdk.example/game/" + gameid + "/latest.apk")));
        return answer(d);
    }

    // ---------------------------------------------------------------- login

    static StubServer.Resp memberLogin(StubServer.Req req) {
        String gameid = req.param("gameid");
        String channelid = req.param("channelid");
        if (isEmpty(gameid) || isEmpty(channelid)) {
            return answer(fail(0, "缺少游戏或渠道编号"));
        }
        if (req.param("authorCode") != null && !fnv1a64(req.param("authorCode")).equals(req.param("sign"))) {
            return answer(fail(100002, "授权签名错误"));
        }
        JsonObject loginData;
        try {
            loginData = JsonParser.parseString(String.valueOf(req.param("login_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(fail(100001, "登录数据格式错误"));
        }
        String channelUid = str(loginData, "uid");
        String accessToken = str(loginData, "access_token");
        if (isEmpty(channelUid) || isEmpty(accessToken)) {
            return answer(fail(100001, "登录数据不完整"));
        }
        Map<String, Object> channelUser = null;
        if (!PRE_HOST.equals(req.host)) {
            if (!channelUid.equals(Store.tokens.get(accessToken))) {
                return answer(fail(100001, "渠道登录验证失败"));
            }
            channelUser = Store.users.get(channelUid);
        }
        String key = channelid + ":" + channelUid;
        String uid = BY_CHANNEL_UID.computeIfAbsent(key, k -> "U" + Store.nextId());
        Map<String, Object> account = ACCOUNTS.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
        account.put("uid", uid);
        account.put("channelid", channelid);
        account.put("channel_uid", channelUid);
        account.put("gameid", gameid);
        account.put("user_token", Long.toHexString(Store.nextId() * 7919L) + Long.toHexString(System.nanoTime()));
        account.put("age_type", ageType(channelUser));
        Map<String, Object> d = ok();
        d.put("uid", uid);
        d.put("user_token", account.get("user_token"));
        d.put("loginext", channelid + "|" + channelUid);
        d.put("longinext", account.get("age_type"));
        return answer(d);
    }

    /** 4 tourist, 2 minor, 3 adult (verified), 1 unknown (no channel record or not verified). */
    static String ageType(Map<String, Object> channelUser) {
        if (channelUser == null) {
            return "1";
        }
        if (Boolean.parseBoolean(String.valueOf(channelUser.get("tourist")))) {
            return "4";
        }
        Object birth = channelUser.get("birth");
        if (birth == null) {
            return "1";
        }
        long age = ChronoUnit.YEARS.between(LocalDate.parse(birth.toString(), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now());
        return age < 18 ? "2" : "3";
    }

    /** The union account of uid when user_token is its current token, else null. */
    static Map<String, Object> session(StubServer.Req req) {
        Map<String, Object> account = req.param("uid") == null ? null : ACCOUNTS.get(req.param("uid"));
        if (account == null || !String.valueOf(account.get("user_token")).equals(req.param("user_token"))) {
            return null;
        }
        return account;
    }

    // ---------------------------------------------------------------- role

    static StubServer.Resp roleReport(StubServer.Req req) {
        Map<String, Object> account = session(req);
        if (account == null) {
            return answer(fail(101, "登录已失效"));
        }
        String playerid = req.param("playerid");
        if (isEmpty(playerid)) {
            return answer(fail(0, "缺少角色编号"));
        }
        Map<String, String> role = new LinkedHashMap<>();
        for (String f : new String[] {"playerid", "rolename", "rolelevel", "viplevel", "rolecreatetime", "is_adult"}) {
            role.put(f, req.param(f));
        }
        ROLES.computeIfAbsent((String) account.get("uid"), k -> new ConcurrentHashMap<>()).put(playerid, role);
        return answer(ok());
    }

    // ---------------------------------------------------------------- orders

    static StubServer.Resp createOrder(StubServer.Req req) {
        Map<String, Object> account = session(req);
        if (account == null) {
            return answer(fail(101, "登录已失效，请重新登录"));
        }
        BigDecimal money;
        try {
            money = new BigDecimal(String.valueOf(req.param("money")));
        } catch (NumberFormatException e) {
            return answer(fail(0, "金额错误"));
        }
        if (money.signum() <= 0 || isEmpty(req.param("productid")) || isEmpty(req.param("playerid"))) {
            return answer(fail(0, "订单参数错误"));
        }
        String billno = "B" + System.currentTimeMillis() + Store.nextId();
        Map<String, Object> order = new ConcurrentHashMap<>();
        order.put("billno", billno);
        order.put("uid", account.get("uid"));
        order.put("gameid", String.valueOf(req.param("gameid")));
        order.put("serverid", String.valueOf(req.param("serverid")));
        order.put("playerid", req.param("playerid"));
        order.put("productid", req.param("productid"));
        order.put("money", money.toPlainString());
        order.put("payext", String.valueOf(req.param("payext")));
        order.put("status", "unpaid");
        Store.orders.put(billno, order);
        Map<String, Object> d = ok();
        d.put("billno", billno);
        d.put("webextension", "");
        return answer(d);
    }

    static StubServer.Resp paySign(StubServer.Req req) throws Exception {
        Map<String, Object> order = req.param("out_trade_no") == null ? null : Store.orders.get(req.param("out_trade_no"));
        if (order == null) {
            return answer(fail(0, "订单不存在"));
        }
        Map<String, Object> account = ACCOUNTS.get(String.valueOf(order.get("uid")));
        String channelUid = account == null ? null : String.valueOf(account.get("channel_uid"));
        if (channelUid == null || !channelUid.equals(req.param("uid"))) {
            return answer(fail(0, "订单与用户不符"));
        }
        long fen = new BigDecimal(String.valueOf(order.get("money"))).movePointRight(2).longValue();
        if (!String.valueOf(fen).equals(req.param("total_fee"))) {
            return answer(fail(0, "金额与订单不符"));
        }
        Map<String, String> fields = new TreeMap<>(req.form);
        fields.remove("notify_url");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder sign = new StringBuilder();
        for (byte b : md5.digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        order.put("sign", sign.toString());
        Map<String, Object> d = ok();
        d.put("sign", sign.toString());
        d.put("total_fee", fen);
        return answer(d);
    }

    // ---------------------------------------------------------------- statistics

    static StubServer.Resp dataReport(StubServer.Req req) {
        Map<String, Object> account = req.param("open_id") == null ? null : ACCOUNTS.get(req.param("open_id"));
        if (account == null) {
            return answer(fail(0, "用户不存在"));
        }
        if (req.param("authorCode") != null && !fnv1a64(req.param("authorCode")).equals(req.param("sign"))) {
            return answer(fail(0, "授权签名错误"));
        }
        long seconds = 0;
        try {
            JsonArray rows = JsonParser.parseString(String.valueOf(req.param("online_duration"))).getAsJsonArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (JsonElement row : rows) {
                JsonObject r = row.getAsJsonObject();
                seconds += (format.parse(str(r, "end_time")).getTime() - format.parse(str(r, "start_time")).getTime()) / 1000;
            }
        } catch (Exception e) {
            return answer(fail(0, "在线时长数据错误"));
        }
        long total = seconds + ((Number) account.getOrDefault("online_seconds", 0L)).longValue();
        account.put("online_seconds", total);
        Map<String, Object> d = ok();
        d.put("online_seconds", total);
        return answer(d);
    }

    static StubServer.Resp checkAddict(StubServer.Req req) {
        if (isEmpty(req.param("uid")) || isEmpty(req.param("game_id"))) {
            return answer(fail(0, "缺少用户或游戏编号"));
        }
        Map<String, Object> d = ok();
        if ("1".equals(req.param("tourist"))) {
            d.put("addict_status", 2);
            d.put("msg", "游客模式需完成实名认证");
        } else if ("3".equals(req.param("is_adult"))) {
            d.put("addict_status", 1);
        } else if ("2".equals(req.param("is_adult"))) {
            d.put("addict_status", 3);
            d.put("msg", "未成年人今日游戏时间已用完");
        } else {
            d.put("addict_status", 2);
            d.put("msg", "请完成实名认证");
        }
        return answer(d);
    }

    // ---------------------------------------------------------------- helpers

    /** 64-bit FNV-1a of the UTF-8 bytes, 16 lower-case hex digits. */
    static String fnv1a64(String s) {
        long h = 0xcbf29ce484222325L;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }

    private static Map<String, Object> ok() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("code", 100);
        d.put("msg", "success");
        return d;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("code", code);
        d.put("msg", msg);
        return d;
    }

    private static StubServer.Resp answer(Map<String, Object> data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        return StubServer.Resp.json(GSON.toJson(body));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
