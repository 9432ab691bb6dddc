/*
 * Part of the stand-in server (see StubServer): the account endpoints of the login, register,
 * password, binding, activation and captcha screens. Users, passwords, sent codes and tokens live
 * in Store, so a wrong code or password gets the error code the screens handle.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Each handler takes a parsed request and returns a JSON reply built by json(): an error is a flat
 * object of code, message and server_message, and a success starts from ok() with code "0". Apart
 * from ownKey and hashes, all state lives in Store, so what one handler writes (a sent code, a
 * ticket, a token) is what a later request to another handler checks.
 */
public final class AccountApi {

    /** Wrong or expired verification code. */
    public static final String CODE_BAD_OTP = "-105";
    /**
     * Reply codes are strings, because json() writes every value as a string.
     */
    public static final String CODE_NOT_LOGGED_IN = "-101";
    public static final String CODE_BAD_PARAM = "-400";
    /**
     * Sent by cipherRetry with a fresh public key and hash; the client encrypts hash + password
     * with that key and sends the login again.
     */
    public static final String CODE_RSA_RETRY = "-662";
    /**
     * Sent by closedBeta together with the full login fields, so the client already holds a
     * working access key for sealBind while the game is not activated.
     */
    public static final String CODE_CLOSED_BETA = "500001";
    public static final String CODE_WRONG_PWD = "500002";
    public static final String CODE_NO_USER = "500003";
    public static final String CODE_BAD_ACTIVATE = "500010";
    public static final String CODE_PHONE_EXISTS = "500016";
    /**
     * Sent by passwordLogin, again with the full login fields, to an account that has neither
     * phone nor mail.
     */
    public static final String CODE_NO_SAFE_PHONE = "500031";
    public static final String CODE_APPLE_NEEDS_BIND = "500065";
    public static final String CODE_BANNED = "500051";
    public static final String BAN_MESSAGE = "您的账号因违反用户协议已被封禁，暂时无法登录游戏。";

    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86 400 000; the long literal matters because 30
     * days is 2 592 000 000, above Integer.MAX_VALUE, and would overflow in int arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * One generator shared by codes, captcha answers, access key suffixes and retry hashes;
     * java.util.Random may be used from several threads at once.
     */
    private static final Random RANDOM = new Random();
    /** This module's own RSA key; handed out with -662 so the client can encrypt again. */
    private static KeyPair ownKey;
    /** Hashes handed out with -662, to be put before the password. */
    private static final Map<String, Boolean> hashes = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    /**
     * Binds each path to its handler; both start_captcha paths share one handler, so either form
     * gets the same kind of token for captchaImage.
     */
    public static void register(StubServer s) {
        s.route("/api/external/otp/send/v3", AccountApi::otpSend);
        s.route("/api/external/login/otp/v3", AccountApi::loginOtp);
        s.route("/api/external/tourist.login/v3", AccountApi::touristLogin);
        s.route("/api/external/login/v3", AccountApi::passwordLogin);
        s.route("/api/external/user.token.oauth.login/v3", AccountApi::tokenLogin);
        s.route("/api/external/token.exchange/v3", AccountApi::tokenExchange);
        s.route("/api/external/third.config/v3", AccountApi::thirdConfig);
        s.route("/api/external/third/login/v3", AccountApi::thirdLogin);
        s.route("/api/external/third/login/mobile/bind/v3", AccountApi::thirdMobileBind);
        s.route("/api/external/tourist/bind/tel.pwd/v3", AccountApi::touristBind);
        s.route("/api/external/bind/tel/v3", AccountApi::bindTel);
        s.route("/api/external/reset/msg/check/v3", AccountApi::resetMsgCheck);
        s.route("/api/external/reset/pwd/v3", AccountApi::resetPwd);
        s.route("/api/external/pwd/modify/v3", AccountApi::pwdModify);
        s.route("/api/external/user/acct/info/v3", AccountApi::acctInfo);
        s.route("/api/client/seal.bind", AccountApi::sealBind);
        s.route("/api/client/start_captcha", AccountApi::startCaptcha);
        s.route("/api/external/start_captcha/v3", AccountApi::startCaptcha);
        s.route("/x/recaptcha/img", AccountApi::captchaImage);
    }

    // ---- users ----

    /** Creates a user; any of phone, name, password may be null. Returns its fields. */
    public static Map<String, Object> newUser(String phone, String countryCode, String name, String password, String loginType) {
        String uid = String.valueOf(Store.nextId());
        Map<String, Object> u = new ConcurrentHashMap<>();
        u.put("uid", uid);
        // The display name is the given name, else "user" plus the phone's last four characters
        // (13800138000 gives user8000), else "guest" plus the uid; Math.max keeps a phone shorter
        // than four characters whole.
        u.put("uname", name != null ? name : (phone != null ? "user" + phone.substring(Math.max(0, phone.length() - 4)) : "guest" + uid));
        u.put("login_type", loginType);
        u.put("realname_verified", "0");
        if (phone != null) {
            u.put("phone", phone);
            u.put("country_code", countryCode == null ? "86" : countryCode);
            // Phone and name both become login keys for the uid; a later user with the same phone
            // or name takes over that key in Store.logins.
            Store.logins.put(phone, uid);
        }
        if (name != null) Store.logins.put(name, uid);
        if (password != null) u.put("password", password);
        Store.users.put(uid, u);
        return u;
    }

    /**
     * Two lookups, login to uid and uid to user map; a null at either step gives null.
     */
    static Map<String, Object> userByLogin(String login) {
        if (login == null) return null;
        String uid = Store.logins.get(login);
        return uid == null ? null : Store.users.get(uid);
    }

    static Map<String, Object> userByToken(String accessKey) {
        if (accessKey == null) return null;
        String uid = Store.tokens.get(accessKey);
        return uid == null ? null : Store.users.get(uid);
    }

    /** A fresh access key for the user, and the login reply with its fields. */
    static StubServer.Resp loginReply(Map<String, Object> u, StubServer.Req req) {
        // The key is "ak", the next Store id and a random long in hex; it goes into Store.tokens
        // so userByToken finds the user, and onto the user so userFields echoes it. Earlier keys
        // of the user stay in Store.tokens.
        String accessKey = "ak" + Store.nextId() + Long.toHexString(RANDOM.nextLong());
        Store.tokens.put(accessKey, (String) u.get("uid"));
        u.put("access_key", accessKey);
        return StubServer.Resp.json(json(userFields(u, req)));
    }

    /** The user's login fields, for the game that asks (its app_id, else game_id). */
    static Map<String, Object> userFields(Map<String, Object> u, StubServer.Req req) {
        long now = System.currentTimeMillis();
        Map<String, Object> m = ok();
        m.put("uid", u.get("uid"));
        m.put("access_key", u.get("access_key"));
        m.put("uname", u.get("uname"));
        m.put("username", u.get("uname"));
        m.put("login_type", u.get("login_type"));
        // expires and renewal_expires are milliseconds, login_time and last_login seconds; for now
        // = 1 000 000 000 000, expires is 1 002 592 000 000 and login_time 1 000 000 000.
        m.put("expires", String.valueOf(now + 30 * DAY));
        m.put("renewal_expires", String.valueOf(now + 15 * DAY));
        m.put("login_time", String.valueOf(now / 1000));
        m.put("last_login", String.valueOf(now / 1000));
        // A user map without the field reports "0".
        m.put("realname_verified", String.valueOf(u.getOrDefault("realname_verified", "0")));
        m.put("tel_status", u.containsKey("phone") ? "1" : "0");
        // Only a user bound through thirdMobileBind carries open_id.
        if (u.containsKey("open_id")) m.put("openId", u.get("open_id"));
        // What the account server keeps of the user's real-name check and reminders.
        for (String k : new String[]{"remind_status", "auth_name", "friendly_reminder"}) {
            if (u.containsKey(k)) m.put(k, String.valueOf(u.get(k)));
        }
        // A paid game: whether the user bought it ("h5_paid_download:<game>" "1", else "0"), signed
        // with the game's app key over the sorted fields' values, as the client checks the reply.
        String game = req == null ? null : (isEmpty(req.param("app_id")) ? req.param("game_id") : req.param("app_id"));
        Object paid = game == null ? null : u.get("h5_paid_download:" + game);
        String appKey = game == null ? null : CoreApi.APP_KEYS.get(game);
        // Both the user's purchase flag for this game and the game's key in CoreApi.APP_KEYS are
        // needed; otherwise the reply has no paid fields at all.
        if (paid != null && appKey != null) {
            // The TreeMap orders the keys h5_paid_download, requestId, timestamp, uid, so for
            // values 1, rq7, T, 12 the sign is md5 of "1rq7T12" followed by the app key.
            Map<String, String> signed = new java.util.TreeMap<>();
            signed.put("h5_paid_download", String.valueOf(paid));
            signed.put("requestId", "rq" + Store.nextId());
            signed.put("timestamp", String.valueOf(now));
            signed.put("uid", String.valueOf(u.get("uid")));
            m.putAll(signed);
            m.put("h5_paid_download_sign", CoreApi.md5(String.join("", signed.values()) + appKey));
        }
        return m;
    }

    /** A user the account server has banned ("banned" "1" or true) gets no login. */
    static boolean banned(Map<String, Object> u) {
        // Accepts the string "1", the string "true" or Boolean true (String.valueOf(true) is
        // "true"); anything else, such as "0" or false, is no ban.
        Object b = u.get("banned");
        return b != null && ("1".equals(String.valueOf(b)) || "true".equals(String.valueOf(b)));
    }

    // ---- SMS / mail codes ----

    static StubServer.Resp otpSend(StubServer.Req req) {
        String channel = req.param("otp_channel_no");
        String category = req.param("otp_channel_category");
        String type = req.param("otp_type");
        // The uid only fills in the channel when none was sent; an explicit otp_channel_no still
        // wins.
        if (isEmpty(channel) && !isEmpty(req.param("uid"))) {
            // The modify-password screens name the user; the code goes to its phone or mail.
            Map<String, Object> u = Store.users.get(req.param("uid"));
            if (u == null) return error(CODE_NO_USER, "不存在此用户");
            // Category "mail" reads the user's email, any other category the phone.
            Object to = u.get("mail".equals(category) ? "email" : "phone");
            if (to == null) return error(CODE_BAD_PARAM, "参数错误");
            channel = String.valueOf(to);
        }
        // Type and category are checked after the uid fallback, so a uid request still needs both.
        if (isEmpty(channel) || isEmpty(type) || isEmpty(category)) {
            return error(CODE_BAD_PARAM, "参数错误");
        }
        // Mail codes always need a captcha first; a request that carries one has it checked.
        if (("mail".equals(category) || !isEmpty(req.param("ctoken"))) && !captchaPassed(req)) {
            return error("-105", "图形验证码错误");
        }
        // For password codes sent to a bare channel, the channel must already be a login; with a
        // uid the user was checked above.
        if (("modify_pwd".equals(type) || "reset_pwd".equals(type)) && isEmpty(req.param("uid")) && userByLogin(channel) == null) {
            return error(CODE_NO_USER, "不存在此用户");
        }
        // Six digits from 100000 to 999999, since nextInt(900000) gives 0 to 899999.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        String captchaKey = "ck" + Store.nextId();
        // One code per channel: a second send to the same channel replaces the code, and an older
        // captcha_key for that channel then checks against the new code.
        Store.codes.put(channel, code);
        // The returned captcha_key maps back to the channel; checkOtp goes from key to channel to
        // code.
        Store.misc.put("otp.key." + captchaKey, channel);
        Map<String, Object> m = ok();
        m.put("captcha_key", captchaKey);
        // Mail also gets a ticket naming the mail, which resetMsgCheck and resetPwd work from.
        if ("mail".equals(category)) {
            String tkt = "tkt" + Store.nextId();
            Store.misc.put("otp.tkt." + tkt, channel);
            m.put("verify_tkt", tkt);
        }
        return StubServer.Resp.json(json(m));
    }

    /** The code sent to this channel under this key; it can be used once. */
    static boolean checkOtp(String channel, String captchaKey, String otp) {
        if (isEmpty(otp) || isEmpty(captchaKey)) return false;
        Object keyChannel = Store.misc.get("otp.key." + captchaKey);
        if (keyChannel == null) return false;
        // A null channel skips this match, so the key's own channel is used.
        if (channel != null && !channel.equals(keyChannel)) return false;
        String sent = Store.codes.get(String.valueOf(keyChannel));
        if (sent == null || !sent.equals(otp)) return false;
        // Code and key are removed only on success, so a used code cannot be replayed, while a
        // wrong guess leaves both for another try.
        Store.codes.remove(String.valueOf(keyChannel));
        Store.misc.remove("otp.key." + captchaKey);
        return true;
    }

    /** Phone + code: logs in the phone's user, or registers it. */
    static StubServer.Resp loginOtp(StubServer.Req req) {
        String mobile = req.param("mobile");
        if (!checkOtp(mobile, req.param("captcha_key"), req.param("otp"))) {
            return error(CODE_BAD_OTP, "与验证码不匹配");
        }
        Map<String, Object> u = userByLogin(mobile);
        // An unknown phone is registered at once with login type 2 and no password, so a password
        // login to it always gets the wrong-password code.
        if (u == null) u = newUser(mobile, req.param("country_code"), null, null, "2");
        // The code is already spent and a new user already made before the ban and closed-beta
        // checks run.
        if (banned(u)) return error(CODE_BANNED, BAN_MESSAGE);
        if (u.containsKey("closed_beta")) return closedBeta(u, req);
        return loginReply(u, req);
    }

    static StubServer.Resp closedBeta(Map<String, Object> u, StubServer.Req req) {
        // Unlike loginReply, the key has no random part, only "ak" and the next id; it is still a
        // working token, which sealBind needs to activate the game.
        String accessKey = "ak" + Store.nextId();
        Store.tokens.put(accessKey, (String) u.get("uid"));
        u.put("access_key", accessKey);
        Map<String, Object> m = userFields(u, req);
        // Overwrites the "0" code and message from ok() in place; LinkedHashMap keeps their
        // position at the front.
        m.put("code", CODE_CLOSED_BETA);
        m.put("message", "游戏还未激活");
        return StubServer.Resp.json(json(m));
    }

    static StubServer.Resp touristLogin(StubServer.Req req) {
        // a device whose visitor the server has banned gets the ban with that visitor's fields, not a new visitor
        String udid = req.param("udid");
        // Scans all users; only a banned visitor with the same non-empty udid stops the login. An
        // unbanned earlier visitor of this udid is not reused: each call makes a new visitor.
        for (Map<String, Object> v : Store.users.values()) {
            if ("1".equals(v.get("tourist")) && !isEmpty(udid) && udid.equals(v.get("udid")) && banned(v)) {
                Map<String, Object> m = userFields(v, req);
                m.put("code", CODE_BANNED);
                m.put("message", BAN_MESSAGE);
                return StubServer.Resp.json(json(m));
            }
        }
        // Login type 5 with no phone, name or password, so this visitor can come back only through
        // its access key or a later bind.
        Map<String, Object> u = newUser(null, null, null, null, "5");
        u.put("tourist", "1");
        u.put("udid", udid);
        return loginReply(u, req);
    }

    // ---- password login ----

    static StubServer.Resp passwordLogin(StubServer.Req req) throws Exception {
        String login = req.param("user_id");
        String pwd = req.param("pwd");
        if (isEmpty(login) || isEmpty(pwd)) return error(CODE_BAD_PARAM, "参数错误");
        Map<String, Object> u = userByLogin(login);
        if (u == null) return error(CODE_NO_USER, "不存在此用户");
        // pwd must be an RSA cipher; text that fails Base64 decoding or every key's decryption
        // gets -662 instead of a wrong-password code.
        String plain = decrypt(pwd);
        if (plain == null) {
            // Not readable with any key this server knows: hand out a key and hash to retry with.
            return cipherRetry();
        }
        // With hash a1b2 issued and password secret, the client sends RSA of "a1b2secret";
        // knownHash finds a1b2 and typed becomes "secret". A decrypted text with no known hash is
        // still taken when it equals the stored password exactly.
        String hash = knownHash(plain);
        if (hash == null && !plain.equals(u.get("password"))) {
            // A hash this server never issued (or none): hand out a fresh key and hash.
            return cipherRetry();
        }
        String typed = hash == null ? plain : plain.substring(hash.length());
        // An account without a password (OTP, visitor, oauth users) always gets the wrong-password
        // code here.
        if (!u.containsKey("password") || !typed.equals(u.get("password"))) {
            return error(CODE_WRONG_PWD, "密码错误");
        }
        if (banned(u)) return error(CODE_BANNED, BAN_MESSAGE);
        if (u.containsKey("closed_beta")) return closedBeta(u, req);
        // Password logins switch the user's login type to 1.
        u.put("login_type", "1");
        if (!u.containsKey("phone") && !u.containsKey("email")) {
            // An account with neither phone nor mail must bind a safe phone first; the login it
            // gets is the one the bind screens use.
            StubServer.Resp r = loginReply(u, req);
            Map<String, Object> m = userFields(u, req);
            m.put("code", CODE_NO_SAFE_PHONE);
            m.put("message", "请绑定安全手机");
            // Resp.body holds the UTF-8 bytes of the JSON text.
            r.body = json(m).getBytes(StandardCharsets.UTF_8);
            return r;
        }
        return loginReply(u, req);
    }

    static StubServer.Resp cipherRetry() throws Exception {
        // Each retry adds one hash and none is ever removed, so a hash issued earlier stays
        // usable.
        String hash = Long.toHexString(RANDOM.nextLong());
        hashes.put(hash, Boolean.TRUE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", CODE_RSA_RETRY);
        m.put("message", "hash expired");
        // The Base64 X.509 public key placed between BEGIN and END markers, with no line breaks.
        m.put("cipher_key", "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(ownKey().getPublic().getEncoded()) + "-----END PUBLIC KEY-----");
        m.put("hash", hash);
        return StubServer.Resp.json(json(m));
    }

    /** The longest hash the text starts with: one this module issued, or one kept in Store.misc under a "hash" key. */
    static String knownHash(String plain) {
        // When issued hashes overlap, the longest prefix wins: for ab and abc and text "abcpwd",
        // abc is taken and "pwd" remains, not "cpwd".
        String best = null;
        for (String h : hashes.keySet()) {
            if (plain.startsWith(h) && (best == null || h.length() > best.length())) best = h;
        }
        for (Map.Entry<String, Object> e : Store.misc.entrySet()) {
            // Store.misc entries count only when their key contains "hash" in any letter case and
            // their value is a non-empty String.
            if (!e.getKey().toLowerCase().contains("hash") || !(e.getValue() instanceof String)) continue;
            String h = (String) e.getValue();
            if (!h.isEmpty() && plain.startsWith(h) && (best == null || h.length() > best.length())) best = h;
        }
        return best;
    }

    static synchronized KeyPair ownKey() throws Exception {
        if (ownKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            // Generated once on first use, under the class lock so concurrent first logins share
            // one pair; 1024-bit RSA with PKCS#1 padding holds at most 117 bytes of hash plus
            // password.
            g.initialize(1024);
            ownKey = g.generateKeyPair();
        }
        return ownKey;
    }

    /** Decrypts a Base64 RSA cipher with this module's key or any private key kept in Store.misc. */
    static String decrypt(String cipherText) throws Exception {
        String b64 = cipherText;
        // URL-decoded only when a % sign shows it was percent-encoded.
        if (b64.contains("%")) b64 = URLDecoder.decode(b64, StandardCharsets.UTF_8);
        byte[] data;
        try {
            // Spaces turn back into '+', as a form-decoded '+' arrives as a space; the MIME
            // decoder also skips line breaks and other characters outside the Base64 alphabet.
            data = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // This module's key is tried first, then every PrivateKey or KeyPair value in Store.misc.
        java.util.List<Key> keys = new java.util.ArrayList<>();
        keys.add(ownKey().getPrivate());
        for (Object v : Store.misc.values()) {
            if (v instanceof PrivateKey) keys.add((PrivateKey) v);
            if (v instanceof KeyPair) keys.add(((KeyPair) v).getPrivate());
        }
        // The first key whose decryption succeeds gives the result; a wrong key normally fails the
        // padding check and the next key is tried.
        for (Key k : keys) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, k);
                return new String(c.doFinal(data), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // not this key
            }
        }
        return null;
    }

    /** A password field as the reset and modify screens send it: plain or RSA (hash + password). */
    static String password(String value) throws Exception {
        // Unlike passwordLogin, a value no key can decrypt is taken as the plain password,
        // URL-decoded when it holds %; a decrypted text loses its longest known hash prefix, else
        // is returned whole.
        if (value == null) return null;
        String plain = decrypt(value);
        if (plain == null) {
            return value.contains("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value;
        }
        String hash = knownHash(plain);
        if (hash != null) return plain.substring(hash.length());
        return plain;
    }

    // ---- token logins ----

    static StubServer.Resp tokenLogin(StubServer.Req req) {
        // The same access key is echoed back; unlike loginReply, no new key is issued.
        Map<String, Object> u = userByToken(req.param("access_key"));
        if (u == null) return error(CODE_NOT_LOGGED_IN, "未登录");
        if (banned(u)) return error(CODE_BANNED, BAN_MESSAGE);
        if (u.containsKey("closed_beta")) return closedBeta(u, req);
        Map<String, Object> m = userFields(u, req);
        return StubServer.Resp.json(json(m));
    }

    /** The external app's access key or code, exchanged for an SDK login (login type 4). */
    static StubServer.Resp tokenExchange(StubServer.Req req) {
        String key = req.param("access_key");
        if (isEmpty(key)) return error(CODE_BAD_PARAM, "参数错误");
        // Each distinct external key maps to one user through the login name "oauth:" + key, so
        // the same key again logs in the same user, with a new access key each time.
        String login = "oauth:" + key;
        Map<String, Object> u = userByLogin(login);
        if (u == null) {
            u = newUser(null, null, null, null, "4");
            // Added here because newUser registers login names only for a phone or a name.
            Store.logins.put(login, (String) u.get("uid"));
        }
        u.put("login_type", "4");
        return loginReply(u, req);
    }

    // ---- Apple ----

    static StubServer.Resp thirdConfig(StubServer.Req req) {
        // Fixed values; the request is not read.
        Map<String, Object> m = ok();
        m.put("apple_web_client_id", "sdk.signin.web");
        m.put("redirect_url", "https://portal.example/apple/callback");
        return StubServer.Resp.json(json(m));
    }

    static StubServer.Resp thirdLogin(StubServer.Req req) {
        String idToken = req.param("id_token");
        if (isEmpty(idToken)) return error(CODE_BAD_PARAM, "参数错误");
        // The open id comes from the token string's hashCode in hex, so the same token always
        // gives the same id; nothing inside the token is parsed.
        String openId = "apple." + Integer.toHexString(idToken.hashCode());
        Map<String, Object> u = userByLogin(openId);
        // A user is found only once thirdMobileBind has tied the id to a phone; until then the
        // reply carries the id, which thirdMobileBind takes as open_id.
        if (u == null || !u.containsKey("phone")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", CODE_APPLE_NEEDS_BIND);
            m.put("message", "请绑定手机号");
            m.put("openId", openId);
            return StubServer.Resp.json(json(m));
        }
        u.put("login_type", "3");
        return loginReply(u, req);
    }

    static StubServer.Resp thirdMobileBind(StubServer.Req req) {
        String mobile = req.param("mobile");
        String openId = req.param("open_id");
        if (isEmpty(openId)) return error(CODE_BAD_PARAM, "参数错误");
        if (!checkOtp(mobile, req.param("captcha_key"), req.param("otp"))) return error(CODE_BAD_OTP, "与验证码不匹配");
        Map<String, Object> u = userByLogin(mobile);
        // An existing phone user gets the open id added; a new phone is registered with login type
        // 3. The open id then becomes a login name, so thirdLogin finds this user.
        if (u == null) u = newUser(mobile, req.param("country_code"), null, null, "3");
        u.put("open_id", openId);
        u.put("login_type", "3");
        Store.logins.put(openId, (String) u.get("uid"));
        return loginReply(u, req);
    }

    // ---- binding ----

    static StubServer.Resp touristBind(StubServer.Req req) {
        Map<String, Object> u = userByToken(req.param("access_key"));
        if (u == null) return error(CODE_NOT_LOGGED_IN, "未登录");
        String tel = req.param("tel");
        if (!checkOtp(tel, req.param("captcha_key"), req.param("otp"))) return error(CODE_BAD_OTP, "与验证码不匹配");
        // Unlike bindTel, any user already holding the phone blocks the bind, even this one.
        if (userByLogin(tel) != null) return error(CODE_PHONE_EXISTS, "手机号已存在");
        u.put("phone", tel);
        // The country comes from country_id here, and String.valueOf turns a missing parameter
        // into the text "null".
        u.put("country_code", String.valueOf(req.param("country_id")));
        u.put("login_type", "2");
        // Without the visitor mark, touristLogin's ban scan no longer matches this user.
        u.remove("tourist");
        Store.logins.put(tel, (String) u.get("uid"));
        return StubServer.Resp.json(json(userFields(u, req)));
    }

    static StubServer.Resp bindTel(StubServer.Req req) {
        Map<String, Object> u = userByToken(req.param("access_key"));
        if (u == null) return error(CODE_NOT_LOGGED_IN, "未登录");
        String mobile = req.param("mobile");
        if (!checkOtp(mobile, req.param("captcha_key"), req.param("otp"))) return error(CODE_BAD_OTP, "与验证码不匹配");
        Map<String, Object> other = userByLogin(mobile);
        // The phone may already be this user's own; only another user's phone is refused.
        if (other != null && other != u) return error(CODE_PHONE_EXISTS, "手机号已存在");
        u.put("phone", mobile);
        u.put("country_code", String.valueOf(req.param("country_code")));
        Store.logins.put(mobile, (String) u.get("uid"));
        return StubServer.Resp.json(json(userFields(u, req)));
    }

    // ---- passwords ----

    /** Mail reset: the ticket and code sent to the mail are checked; a reset may follow. */
    static StubServer.Resp resetMsgCheck(StubServer.Req req) {
        Object mail = Store.misc.get("otp.tkt." + req.param("verify_tkt"));
        if (mail == null) return error(CODE_BAD_PARAM, "参数错误");
        String code = Store.codes.get(String.valueOf(mail));
        Object keyChannel = Store.misc.get("otp.key." + req.param("captcha_key"));
        // Three things must agree: the ticket names a mail, the code sent to that mail equals
        // verify_code, and captcha_key maps to the same mail. Nothing is spent here; resetPwd
        // removes the code.
        if (code == null || !code.equals(req.param("verify_code")) || !mail.equals(keyChannel)) {
            return error(CODE_BAD_OTP, "与验证码不匹配");
        }
        // Marks the ticket as checked; resetPwd accepts only tickets marked here.
        Store.misc.put("reset.ok." + req.param("verify_tkt"), mail);
        return StubServer.Resp.json(json(ok()));
    }

    static StubServer.Resp resetPwd(StubServer.Req req) throws Exception {
        Object mail = Store.misc.get("reset.ok." + req.param("verify_tkt"));
        if (mail == null) return error(CODE_BAD_OTP, "与验证码不匹配");
        String pwd = password(req.param("pwd"));
        String confirm = password(req.param("confirm_pwd"));
        // Both fields go through password(), so plain and RSA forms are compared after decoding;
        // an empty or unequal pair fails.
        if (isEmpty(pwd) || !pwd.equals(confirm)) return error(CODE_BAD_PARAM, "两次输入的密码不一致");
        Map<String, Object> u = userByLogin(String.valueOf(mail));
        if (u == null) return error(CODE_NO_USER, "不存在此用户");
        u.put("password", pwd);
        // Removing the mark and the code makes the checked ticket good for one reset only.
        Store.misc.remove("reset.ok." + req.param("verify_tkt"));
        Store.codes.remove(String.valueOf(mail));
        return StubServer.Resp.json(json(ok()));
    }

    static StubServer.Resp pwdModify(StubServer.Req req) throws Exception {
        Map<String, Object> u = Store.users.get(String.valueOf(req.param("uid")));
        if (u == null) return error(CODE_NO_USER, "不存在此用户");
        Object keyChannel = Store.misc.get("otp.key." + req.param("captcha_key"));
        // The key must map to the user's own phone or mail, and checkOtp then spends it; a code
        // sent to any other channel fails.
        if (keyChannel == null || !(keyChannel.equals(u.get("phone")) || keyChannel.equals(u.get("email")))
                || !checkOtp(String.valueOf(keyChannel), req.param("captcha_key"), req.param("otp"))) {
            return error(CODE_BAD_OTP, "与验证码不匹配");
        }
        String pwd = password(req.param("pwd"));
        String confirm = password(req.param("confirm_pwd"));
        if (isEmpty(pwd) || !pwd.equals(confirm)) return error(CODE_BAD_PARAM, "两次输入的密码不一致");
        if (pwd.equals(u.get("password"))) return error("500023", "重置密码与原密码相同");
        u.put("password", pwd);
        // Every login of this user ends: the game has to log in again.
        Store.tokens.values().removeIf(uid -> uid.equals(u.get("uid")));
        return StubServer.Resp.json(json(ok()));
    }

    static StubServer.Resp acctInfo(StubServer.Req req) {
        Map<String, Object> u = Store.users.get(String.valueOf(req.param("uid")));
        if (u == null) return error(CODE_NO_USER, "不存在此用户");
        Map<String, Object> m = ok();
        m.put("acct_tel", mask(u.get("phone")));
        m.put("acct_email", u.containsKey("email") ? String.valueOf(u.get("email")) : "");
        m.put("acct_pwd", u.containsKey("password") ? "1" : "0");
        return StubServer.Resp.json(json(m));
    }

    static String mask(Object phone) {
        if (phone == null) return "";
        String p = String.valueOf(phone);
        // Keeps the first three and last four characters, so 13800138000 gives 138****8000; fewer
        // than seven characters are shown whole.
        return p.length() < 7 ? p : p.substring(0, 3) + "****" + p.substring(p.length() - 4);
    }

    // ---- closed beta ----

    static StubServer.Resp sealBind(StubServer.Req req) {
        Map<String, Object> u = userByToken(req.param("access_key"));
        // The access key and the uid parameter must name the same user.
        if (u == null || !String.valueOf(u.get("uid")).equals(req.param("uid"))) return error(CODE_NOT_LOGGED_IN, "未登录");
        String code = req.param("activate_code");
        // "activate.<code>" in Store.misc holds "free" for an unused code or the uid that claimed
        // it; the claiming user may bind the same code again.
        Object owner = isEmpty(code) ? null : Store.misc.get("activate." + code);
        if (owner == null) return error(CODE_BAD_ACTIVATE, "无效的激活码");
        if (!"free".equals(owner) && !owner.equals(u.get("uid"))) return error("500011", "激活码已被使用");
        Store.misc.put("activate." + code, u.get("uid"));
        // Without the closed_beta mark, later logins get the normal reply instead of 500001.
        u.remove("closed_beta");
        return StubServer.Resp.json(json(ok()));
    }

    // ---- captcha ----

    /** An image captcha: the answer is kept under its token and drawn by captchaImage. */
    static StubServer.Resp startCaptcha(StubServer.Req req) {
        String token = "ct" + Store.nextId();
        // Four digits, 1000 to 9999; ctoken and image_token carry the same token.
        String answer = String.valueOf(1000 + RANDOM.nextInt(9000));
        Store.misc.put("captcha." + token, answer);
        Map<String, Object> m = ok();
        m.put("captcha_type", "img");
        m.put("image_token", token);
        m.put("ctoken", token);
        m.put("url", "https://api-web.example/x/recaptcha/img?token=" + token);
        return StubServer.Resp.json(json(m));
    }

    /** A captcha answer sent with a request: the image code under its token. */
    static boolean captchaPassed(StubServer.Req req) {
        String token = req.param("ctoken");
        String code = req.param("img_code");
        if (isEmpty(token) || isEmpty(code)) return false;
        // Removed even when the answer is wrong, so each token allows a single try; the typed code
        // is trimmed, the stored one is not.
        Object answer = Store.misc.remove("captcha." + token);
        return answer != null && answer.equals(code.trim());
    }

    /**
     * Each string is read as a grid 3 cells wide and 5 tall, cell p at column p % 3 and row p / 3;
     * a '1' cell is filled.
     */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static StubServer.Resp captchaImage(StubServer.Req req) throws Exception {
        Object answer = Store.misc.get("captcha." + req.param("token"));
        String text = answer == null ? "" : String.valueOf(answer);
        int scale = 6;
        // Each character takes 4 cells across (3 for the glyph, 1 gap) plus one cell of margin,
        // and the height is 7 cells: four digits at scale 6 give 102 by 42 pixels, and an unknown
        // token an empty 30 by 42 image.
        BufferedImage img = new BufferedImage(Math.max(1, text.length()) * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image is all black, so it is painted white before drawing.
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, 0xFFFFFF);
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) != '1') continue;
                // For the second digit (i = 1) and p = 4 at scale 6: x = 6 + 24 + 6 = 36 and y = 6
                // + 6 = 12, and a 6 by 6 block is filled there.
                int gx = scale + i * 4 * scale + (p % 3) * scale, gy = scale + (p / 3) * scale;
                for (int dx = 0; dx < scale; dx++) for (int dy = 0; dy < scale; dy++) img.setRGB(gx + dx, gy + dy, 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        StubServer.Resp r = new StubServer.Resp();
        r.contentType = "image/jpeg";
        r.body = out.toByteArray();
        return r;
    }

    // ---- helpers ----

    static Map<String, Object> ok() {
        // LinkedHashMap keeps code and message first in the JSON; callers add fields after them
        // and may overwrite code.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("message", "success");
        return m;
    }

    static StubServer.Resp error(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        // The same text goes out twice, as message and as server_message.
        m.put("server_message", message);
        return StubServer.Resp.json(json(m));
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A flat JSON object of strings. */
    static String json(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            // Null values are left out and every other value is written as a string, so {code=0,
            // n=5, x=null} gives {"code":"0","n":"5"}.
            if (e.getValue() == null) continue;
            // A comma is written only after the first pair that is kept, so skipped nulls leave no
            // stray comma.
            if (sb.length() > 1) sb.append(',');
            sb.append('"').append(e.getKey()).append("\":\"").append(escape(String.valueOf(e.getValue()))).append('"');
        }
        return sb.append('}').toString();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
