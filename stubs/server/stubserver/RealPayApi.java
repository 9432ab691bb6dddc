/*
 * Part of the stand-in server (see StubServer): the real-name, anti-addiction and payment endpoints
 * of the SDK's account and pay servers, the H5 real-name page and the H5 cashier page.
 *
 * Real-name: the ID number comes RSA-encrypted. This server keeps its own key pair; a cipher it
 * cannot open is answered -662 with its public key and a one-time hash, as the client expects,
 * and the client then sends hash + number under that key. Numbers are checked (GB 11643 check
 * digit, birth date); the age decides the minor reminder and the pay limits.
 * Billing is not rebuilt: every order stays unpaid (pay_status "0", PayPal status "1") unless a
 * test sets its "pay_status" / "paypal_status" in Store.orders.
 *
 * User fields read and written in Store.users: realname (name once verified; an empty value means
 * "must verify before paying"), realname_verified ("1" once verified), id_card, birth (yyyyMMdd),
 * tourist (true: must upgrade before paying), banned (true: answered 500051).
 */
package stubserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class RealPayApi {

    private static final KeyPair KEYS;
    /** The public key as the client takes it: PEM markers around one Base64 line. */
    static final String CIPHER_KEY;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CIPHER_KEY = "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded())
                + "-----END PUBLIC KEY-----";
    }

    /** uid -> the hash handed out with the last -662 answer. */
    private static final Map<String, String> HASHES = new ConcurrentHashMap<>();

    private RealPayApi() {
    }

    public static void register(StubServer s) {
        s.route("/api/external/real.name/v3", RealPayApi::realName);
        s.route("/api/client/confirm_auth", RealPayApi::confirmAuth);
        s.route("/api/client/can_pay", RealPayApi::canPay);
        s.route("/api/client/add.pay.order", RealPayApi::addOrder);
        s.route("/api/client/query_pay_order", RealPayApi::queryOrder);
        s.route("/api/client/paypal_verify", RealPayApi::paypalVerify);
        s.route("/cashier/h5", RealPayApi::cashierPage);
        s.route("game.provider.example/sdk/authentication", RealPayApi::realNamePage);
        s.route("game.provider.example/sdk/authentication/submit", RealPayApi::realNamePageSubmit);
    }

    // ---------------------------------------------------------------- real name

    /** E1: uid, real_name (Base64 UTF-8), id_card (URL-encoded RSA cipher, Base64), version 3. */
    static StubServer.Resp realName(StubServer.Req req) {
        String uid = req.param("uid");
        Map<String, Object> user = uid == null ? null : Store.users.get(uid);
        if (user == null) {
            return StubServer.Resp.json(json("code", "-626", "message", "用户不存在"));
        }
        String name;
        try {
            name = new String(Base64.getDecoder().decode(nz(req.param("real_name")).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return StubServer.Resp.json(json("code", "60003", "message", "姓名格式不正确"));
        }
        String card = decryptCard(uid, nz(req.param("id_card")));
        if (card == null) {
            String hash = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(Store.nextId());
            HASHES.put(uid, hash);
            return StubServer.Resp.json(json("code", "-662", "message", "加密信息已过期，请重试", "cipher_key", CIPHER_KEY, "hash", hash));
        }
        return StubServer.Resp.json(verify(user, name, card));
    }

    /**
     * The card number inside the cipher, or null when it cannot be opened. The cipher is hash +
     * number under this server's key (after a -662) or under the key the client fetched from the
     * cipher endpoint (a KeyPair kept in Store.misc, its hashes as "core.cipher_hash:" + hash).
     */
    private static String decryptCard(String uid, String sent) {
        byte[] data;
        try {
            String b64 = URLDecoder.decode(sent, StandardCharsets.UTF_8).replace(' ', '+');
            data = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        List<PrivateKey> keys = new ArrayList<>();
        keys.add(KEYS.getPrivate());
        for (Object v : Store.misc.values()) {
            if (v instanceof KeyPair) {
                keys.add(((KeyPair) v).getPrivate());
            } else if (v instanceof PrivateKey) {
                keys.add((PrivateKey) v);
            }
        }
        for (PrivateKey k : keys) {
            String plain;
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, k);
                plain = new String(c.doFinal(data), StandardCharsets.UTF_8);
            } catch (Exception e) {
                continue;
            }
            // the number follows the hash whatever its length: a malformed one is verify's to answer
            String hash = HASHES.get(uid);
            if (hash != null && plain.startsWith(hash)) {
                HASHES.remove(uid);
                return plain.substring(hash.length());
            }
            for (String key : Store.misc.keySet()) {
                String h = key.substring(key.indexOf(':') + 1);
                if (key.startsWith("core.cipher_hash:") && plain.startsWith(h) && Store.misc.remove(key) != null) {
                    return plain.substring(h.length());
                }
            }
            return null;
        }
        return null;
    }

    /** Checks name and number and records them on the user; the answer of the submit. */
    static String verify(Map<String, Object> user, String name, String card) {
        if (truthy(user.get("banned"))) {
            return json("code", "500051", "message", "您的账号因违反用户协议已被封禁，暂时无法登录游戏。");
        }
        if (name.isEmpty() || name.length() > 30 || name.matches(".*\\d.*")) {
            return json("code", "60003", "message", "请输入正确的姓名");
        }
        LocalDate birth = birthOf(card);
        if (birth == null) {
            return json("code", "60003", "message", "请输入正确的身份证号码");
        }
        user.put("realname", name);
        user.put("id_card", card.toUpperCase());
        user.put("birth", birth.format(DateTimeFormatter.BASIC_ISO_DATE));
        user.put("realname_verified", "1");
        String reminder = ageOf(user) < 18
                ? "您是未成年人，仅可在周五、周六、周日和法定节假日的20时至21时进入游戏，且充值受到限制。" : "";
        return json("code", "0", "message", "认证成功", "friendly_reminder", reminder);
    }

    /** The birth date of an 18-character resident ID number with a valid check character, else null. */
    static LocalDate birthOf(String card) {
        if (card == null || !card.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(card.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) || birth.getYear() < 1900 ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Whole years of a verified user; 99 when no birth date is on record. */
    static long ageOf(Map<String, Object> user) {
        Object b = user.get("birth");
        if (b == null) {
            return 99;
        }
        return ChronoUnit.YEARS.between(LocalDate.parse(b.toString(), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now());
    }

    /** E2: access_key of a live session. */
    static StubServer.Resp confirmAuth(StubServer.Req req) {
        Map<String, Object> user = userOf(req.param("access_key"));
        if (user == null) {
            return StubServer.Resp.json(json("code", "-101", "message", "账号未登录"));
        }
        return StubServer.Resp.json(json("code", "0", "message", ""));
    }

    // ---------------------------------------------------------------- pay

    /** The limit a minor's single payment (in fen) may not pass: an answer code and text, or null when it may pay. */
    static String[] minorLimit(Map<String, Object> user, long money) {
        long age = ageOf(user);
        if (age >= 18) {
            return null;
        }
        if (age < 8) {
            return new String[]{"500027", "根据国家规定，未满8周岁的用户不能使用游戏充值服务。"};
        }
        long cap = age < 16 ? 5000 : 10000;
        if (money > cap) {
            return new String[]{"500030", "根据国家规定，" + (age < 16 ? "8周岁以上未满16周岁" : "16周岁以上未满18周岁")
                    + "的用户，单次充值金额不得超过" + (cap / 100) + "元。"};
        }
        return null;
    }

    /** E3: money (fen) and product_id, for the user of the common access_key; a known product is checked at its price. */
    static StubServer.Resp canPay(StubServer.Req req) {
        Map<String, Object> user = userOf(req.param("access_key"));
        Map<String, Object> product = Store.products.get(nz(req.param("product_id")));
        long money = product != null ? (Long) product.get("price") : toLong(req.param("money"));
        if (user == null) {
            return StubServer.Resp.json(json("code", "-101", "message", "账号未登录"));
        }
        String[] limit = minorLimit(user, money);
        if (limit != null) {
            return StubServer.Resp.json(json("code", limit[0], "message", "充值受限", "limit_message", limit[1]));
        }
        return StubServer.Resp.json(json("code", "0", "message", ""));
    }

    /**
     * E4: creates the order and hands back the cashier page for it. A product of the catalogue
     * (Store.products) is priced and named by the server and needs no out_trade_no.
     */
    static StubServer.Resp addOrder(StubServer.Req req) {
        String uid = req.param("uid");
        Map<String, Object> user = userOf(req.param("access_key"));
        if (user == null || uid == null || !uid.equals(String.valueOf(user.get("uid")))) {
            return StubServer.Resp.json(json("code", "-101", "message", "账号未登录"));
        }
        if (truthy(user.get("tourist"))) {
            return StubServer.Resp.json(json("code", "-15", "message", "游客账号请先升级为正式账号"));
        }
        if (user.containsKey("realname") && !truthy(user.get("realname"))) {
            return StubServer.Resp.json(json("code", "200003", "message", "请先完成实名认证"));
        }
        Map<String, Object> product = Store.products.get(nz(req.param("product_id")));
        long money = product != null ? (Long) product.get("price") : toLong(req.param("money"));
        if (money <= 0 || product == null && nz(req.param("out_trade_no")).isEmpty()) {
            return StubServer.Resp.json(json("code", "800400", "message", "订单参数错误"));
        }
        String[] limit = minorLimit(user, money);
        if (limit != null) {
            return StubServer.Resp.json(json("code", "-410", "message", limit[1]));
        }
        String orderNo = "O" + Store.nextId();
        String requestId = UUID.randomUUID().toString();
        Map<String, Object> order = new ConcurrentHashMap<>();
        order.put("order_no", orderNo);
        order.put("request_id", requestId);
        order.put("uid", uid);
        order.put("money", money);
        order.put("game_money", toLong(req.param("game_money")));
        order.put("out_trade_no", nz(req.param("out_trade_no")));
        order.put("product_id", nz(req.param("product_id")));
        order.put("item_name", product != null ? String.valueOf(product.get("name")) : nz(req.param("item_name")));
        order.put("app_id", nz(req.param("app_id")));
        order.put("pay_status", "0");
        order.put("created", LocalDateTime.now().toString());
        Store.orders.put(orderNo, order);
        String cashier = "https://" + req.host + "/cashier/h5?order_no=" + orderNo;
        return StubServer.Resp.json(json("code", "0", "message", "", "requestId", requestId, "order_no", orderNo,
                "wx_appid", wxAppId(nz(req.param("app_id"))), "cashier_url", cashier));
    }

    /** E5: order_no of the caller's order. */
    static StubServer.Resp queryOrder(StubServer.Req req) {
        Map<String, Object> user = userOf(req.param("access_key"));
        Map<String, Object> order = Store.orders.get(nz(req.param("order_no")));
        if (user == null) {
            return StubServer.Resp.json(json("code", "-101", "message", "账号未登录"));
        }
        if (order == null || !String.valueOf(order.get("uid")).equals(String.valueOf(user.get("uid")))) {
            return StubServer.Resp.json(json("code", "800404", "message", "订单不存在"));
        }
        return StubServer.Resp.json(json("code", "0", "message", "", "pay_status", String.valueOf(order.get("pay_status"))));
    }

    /** E6: payment_id and recharge_order_no; no PayPal payment is ever captured here. */
    static StubServer.Resp paypalVerify(StubServer.Req req) {
        Map<String, Object> order = Store.orders.get(nz(req.param("recharge_order_no")));
        if (order == null || nz(req.param("payment_id")).isEmpty()) {
            return StubServer.Resp.json(json("code", "800404", "message", "订单不存在"));
        }
        order.put("paypal_payment_id", req.param("payment_id"));
        Object status = order.get("paypal_status");
        return StubServer.Resp.json(json("code", "0", "message", "", "paypal_status", status == null ? "1" : status.toString()));
    }

    /**
     * The H5 cashier of an order. Each pay channel is a link to the pseudo-URL the app catches;
     * the WeChat app link only when the app said WeChat is there (isSupportWechat).
     */
    static StubServer.Resp cashierPage(StubServer.Req req) {
        Map<String, Object> order = Store.orders.get(nz(req.query.get("order_no")));
        // the legacy SDK opens the cashier_url as handed out, without accessKey: the order names its owner
        Map<String, Object> user = req.query.get("accessKey") == null && order != null
                ? Store.users.get(String.valueOf(order.get("uid"))) : userOf(req.query.get("accessKey"));
        if (order == null || user == null || !String.valueOf(order.get("uid")).equals(String.valueOf(user.get("uid")))) {
            return html(404, "<html><body><p>订单不存在</p></body></html>");
        }
        String orderNo = order.get("order_no").toString();
        long money = (Long) order.get("money");
        String yuan = String.format("%d.%02d", money / 100, money % 100);
        String appId = String.valueOf(order.get("app_id"));
        String item = String.valueOf(order.get("item_name"));
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String nonce = md5(orderNo + time).substring(0, 16);
        String alipayOrder = "app_id=2021" + md5(appId).substring(0, 12) + "&method=alipay.trade.app.pay&charset=utf-8"
                + "&timestamp=" + time + "&biz_content=" + enc("{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + yuan
                + "\",\"subject\":\"" + item + "\"}") + "&sign=" + md5(orderNo + "alipay");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>");
        b.append("<p id=\"order\">").append(orderNo).append("</p><p id=\"amount\">").append(yuan).append("</p>");
        b.append("<a id=\"alipay\" href=\"http://quickpay_alipay/?")
                .append(Base64.getEncoder().encodeToString(alipayOrder.getBytes(StandardCharsets.UTF_8))).append("\">支付宝</a>");
        if ("true".equals(req.query.get("isSupportWechat"))) {
            b.append("<a id=\"wechat\" href=\"http://quickpay_wechat/appid=").append(wxAppId(appId))
                    .append("&noncestr=").append(nonce).append("&partnerid=1900").append(md5(appId).substring(0, 6))
                    .append("&prepayid=wx").append(md5(orderNo).substring(0, 20)).append("&sign=").append(md5(orderNo + nonce).toUpperCase())
                    .append("&timestamp=").append(System.currentTimeMillis() / 1000).append("\">微信</a>");
        }
        b.append("<a id=\"wechath5\" href=\"http://quickpay_wechath5/appid=").append(wxAppId(appId)).append("&mch_id=1900")
                .append(md5(appId).substring(0, 6)).append("&mweb_url=")
                .append(enc("https://wechat-h5.shop.example/pay/h5?prepay_id=wx" + md5(orderNo).substring(0, 20) + "&package=" + nonce))
                .append("\">微信H5</a>");
        b.append("<a id=\"heepay\" href=\"http://quickpay_heepay/version=1&agent_id=").append(1000000 + Math.abs(appId.hashCode() % 900000))
                .append("&agent_bill_id=").append(orderNo).append("&agent_bill_time=").append(time).append("\">汇付宝</a>");
        b.append("<a id=\"paypal\" href=\"http://quickpay_paypal/amount=").append(yuan).append("&cry=CNY&subject=").append(enc(item))
                .append("&clientId=A").append(md5("paypal" + appId).toUpperCase()).append("&rechargeOrderNo=").append(orderNo)
                .append("\">PayPal</a>");
        b.append("</body></html>");
        return html(200, b.toString());
    }

    // ---------------------------------------------------------------- H5 real-name page

    /** The page the real-name screen loads: ?uid&user_token&game_id&merchant_id&server_id&timestamp. */
    static StubServer.Resp realNamePage(StubServer.Req req) {
        Map<String, Object> user = userOf(req.query.get("user_token"));
        if (user == null || !String.valueOf(user.get("uid")).equals(req.query.get("uid"))) {
            return html(200, "<html><body><script>BiliJsObject.finishWithResult('{\"type\":\"1\"}');</script></body></html>");
        }
        return html(200, "<html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body>"
                + "<form id=\"f\"><input name=\"name\"><input name=\"id_card\"><button>提交</button></form><p id=\"err\"></p>"
                + "<script>document.getElementById('f').onsubmit=function(e){e.preventDefault();"
                + "var d=new URLSearchParams(new FormData(this));d.append('uid','" + user.get("uid") + "');"
                + "d.append('user_token','" + req.query.get("user_token") + "');"
                + "fetch('/sdk/authentication/submit',{method:'POST',body:d}).then(function(r){return r.json();})"
                + ".then(function(j){if(j.type){BiliJsObject.finishWithResult(JSON.stringify(j));}"
                + "else{document.getElementById('err').textContent=j.message;}});};</script></body></html>");
    }

    /**
     * The page's submit: uid, user_token, name, id_card (plain, over HTTPS). The reply is what the
     * page hands to the app: type "0" verified, "1" back to login, "2" with code 500051 banned; a
     * reply without type is an input error the page shows itself.
     */
    static StubServer.Resp realNamePageSubmit(StubServer.Req req) {
        Map<String, Object> user = userOf(req.param("user_token"));
        if (user == null || !String.valueOf(user.get("uid")).equals(req.param("uid"))) {
            return StubServer.Resp.json(json("type", "1", "code", "-101", "message", "账号未登录"));
        }
        String answer = verify(user, nz(req.param("name")).trim(), nz(req.param("id_card")).trim());
        if (answer.contains("\"code\":\"0\"")) {
            return StubServer.Resp.json(json("type", "0", "code", "0", "message", "认证成功"));
        }
        if (answer.contains("\"code\":\"500051\"")) {
            return StubServer.Resp.json(answer.replaceFirst("\\{", "{\"type\":\"2\","));
        }
        return StubServer.Resp.json(answer);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> userOf(String accessKey) {
        String uid = accessKey == null ? null : Store.tokens.get(accessKey);
        return uid == null ? null : Store.users.get(uid);
    }

    static String wxAppId(String appId) {
        return "wx" + md5("wechat" + appId).substring(0, 16);
    }

    private static boolean truthy(Object v) {
        if (v == null) {
            return false;
        }
        String s = v.toString();
        return !s.isEmpty() && !"0".equals(s) && !"false".equalsIgnoreCase(s);
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(nz(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Resp html(int status, String body) {
        StubServer.Resp r = StubServer.Resp.json(body);
        r.status = status;
        r.contentType = "text/html; charset=utf-8";
        return r;
    }

    /** A flat JSON object of string values, in the order given. */
    static String json(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) {
                b.append(',');
            }
            b.append('"').append(kv[i]).append("\":\"").append(esc(kv[i + 1])).append('"');
        }
        return b.append('}').toString();
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }
}
