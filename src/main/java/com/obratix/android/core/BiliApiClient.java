/*
 * Builds, signs and sends each legacy SDK request, then parses its answer. A call starts from
 * baseParams, or from sessionParams when it needs the current session, adds its own fields, and
 * sign() appends the signature. ApiCall picks the host list for its API name, buildUrl forms each
 * host's address, post sends the form, and a Parser turns the body into a result or an
 * ObraTixExceptionCode. Sign-in flows chain several calls on one ObraTixAuth: login and register
 * fetch the RSA key first, and each sign-in ends with myInfo.
 */
package com.obratix.android.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ApiRouteState;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.api.UrlFailoverRequest;
import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.OrderData;
import com.obratix.android.utils.RsaUtils;
import com.obratix.android.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONObject;

/**
 * The legacy SDK's account, role and order requests. Each goes through UrlFailoverRequest over the
 * host group of its API name; the request path is /api/client/&lt;server method&gt; (/api/&lt;method&gt;
 * for the app-api group), form-posted with the common game fields and a sign.
 */
public class BiliApiClient {

    /** Parses one response body; server codes come back as ObraTixExceptionCode. */
    public interface Parser<T> {
        /**
         * Gets only the body of a 2xx answer, since post throws on any other status.
         */
        T parse(String body) throws ObraTixExceptionCode;
    }

    /** One call of one API name, with its parameters. */
    public static class ApiCall<T> extends UrlFailoverRequest<T> {
        /**
         * Also passed to getServiceType to choose the host group, and to buildUrl to find the
         * server method.
         */
        public final String apiName;
        /**
         * Already signed when passed in, so fields changed after construction would be sent
         * without being covered by the sign.
         */
        public final Map<String, String> params;
        public final Parser<T> parser;

        public ApiCall(String apiName, Map<String, String> params, Parser<T> parser) {
            this.apiName = apiName;
            this.params = params;
            this.parser = parser;
        }

        @Override
        public T parseResponse(String host) throws ObraTixExceptionCode, HttpException, IOException {
            // For one given host, posts the same params to that host's URL and hands the body to
            // the parser.
            return parser.parse(post(buildUrl(host, apiName), params));
        }

        /** Fails over on network errors; all three kinds of failure reach the caller. */
        public T call() throws ObraTixExceptionCode, HttpException, IOException {
            // hostsFor runs at call time, so the host list in SdkConfig at that moment is the one
            // used.
            return requestBlocking(0, hostsFor(getServiceType(apiName)), apiName);
        }

        /** Network errors end as ObraTixExceptionCode too. */
        public T callQuietly() throws ObraTixExceptionCode {
            return request(0, hostsFor(getServiceType(apiName)), apiName);
        }
    }

    /**
     * Maps a service type to its SdkConfig host list, for example "pay" to getPayHosts(). Unknown
     * types use the SDK-center hosts, and a null list becomes an empty one.
     */
    public static LinkedList<String> hostsFor(String serviceType) {
        SdkConfig config = SdkConfig.getInstance();
        LinkedList<String> hosts;
        switch (serviceType) {
            case "config":
                hosts = config.getConfigHosts();
                break;
            case "login":
                hosts = config.getLoginHosts();
                break;
            case "reg_tour":
                hosts = config.getRegHosts();
                break;
            case "sdk_app_api":
                hosts = config.getAppApiHosts();
                break;
            case "pay":
                hosts = config.getPayHosts();
                break;
            case "gameInfoc":
                hosts = config.getGameInfocHosts();
                break;
            default:
                hosts = config.getSdkCenterHosts();
                break;
        }
        return hosts == null ? new LinkedList<String>() : hosts;
    }

    /**
     * Looks the API name up in ApiRouteState.apiMethods and falls back to the name itself.
     * Example: host "h/" and "login" with no mapping loses the one trailing slash and gives
     * "h/api/client/login". getFreeUrl and SDKAppConfig use "/api/" instead.
     */
    public static String buildUrl(String host, String apiName) {
        String method = ApiRouteState.apiMethods.get(apiName);
        if (TextUtils.isEmpty(method)) {
            method = apiName;
        }
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        if ("getFreeUrl".equals(apiName) || "SDKAppConfig".equals(apiName)) {
            return base + "/api/" + method;
        }
        return base + "/api/client/" + method;
    }

    /** Form POST; 403 is HTTPFobiddenException, other non-2xx answers HttpException. */
    public static String post(String url, Map<String, String> params) throws HttpException, IOException {
        // Fields are joined in the map's iteration order, and each key and value is URL-encoded as
        // UTF-8, with a null value sent empty. Example: {user="a b", mode="1"} becomes
        // "user=a+b&mode=1".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are read from SdkConfig on each request.
            conn.setConnectTimeout(SdkConfig.connectTimeout);
            conn.setReadTimeout(SdkConfig.soTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status. The 403 check must come
            // before the range check, since 403 also falls outside 2xx.
            int status = conn.getResponseCode();
            if (status == 403) {
                throw new HTTPFobiddenException("HTTP 403 " + url);
            }
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return buffer.toString("UTF-8");
        } finally {
            // Runs on every path, including the status exceptions above.
            conn.disconnect();
        }
    }

    /** The fields every request carries; call sign() after adding the call's own. */
    public static Map<String, String> baseParams() {
        // The LinkedHashMap keeps insertion order, which post keeps when encoding. Null GameConfig
        // values are sent as empty strings through nz, and timestamp is taken from
        // SdkConfig.getServerTime when the map is built, not when it is sent.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", nz(GameConfig.appId));
        params.put("merchant_id", nz(GameConfig.gameId));
        params.put("server_id", nz(GameConfig.appSecret));
        params.put("channel_id", nz(GameConfig.distributorId));
        params.put("version", nz(GameConfig.versionName));
        params.put("sdk_ver", nz(SdkConfig.sdkVersion));
        params.put("udid", nz(GameConfig.udid));
        params.put("timestamp", String.valueOf(SdkConfig.getServerTime()));
        return params;
    }

    public static Map<String, String> sign(Map<String, String> params) {
        // Removing first keeps any earlier sign out of the map that SignUtils.sign sees, and puts
        // the fresh sign last in the insertion order. The same map is changed and returned.
        params.remove("sign");
        params.put("sign", SignUtils.sign(params));
        return params;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Adds all seven captcha fields, null ones as empty strings, or adds nothing when captcha is
     * null.
     */
    static void putCaptcha(Map<String, String> params, CaptchModel captcha) {
        if (captcha != null) {
            params.put("captcha_type", nz(captcha.captcha_type));
            params.put("image_token", nz(captcha.image_token));
            params.put("captcha_code", nz(captcha.captcha_code));
            params.put("challenge", nz(captcha.challenge));
            params.put("validate", nz(captcha.validate));
            params.put("seccode", nz(captcha.seccode));
            params.put("gt_user_id", nz(captcha.gt_user_id));
        }
    }

    /**
     * Shared by calls that need no result; it returns null once ObraTixAuth.parseVoidResponse
     * accepts the body.
     */
    private static final Parser<Void> VOID = new Parser<Void>() {
        @Override
        public Void parse(String body) throws ObraTixExceptionCode {
            ObraTixAuth.parseVoidResponse(body);
            return null;
        }
    };

    /** The login key (rsa): public key and salt. */
    public static ObraTixAuth getRsa(final ObraTixAuth auth) throws ObraTixExceptionCode, HttpException, IOException {
        // Returns the same auth it was given, now holding the key, so callers can chain it.
        return new ApiCall<>("rsa", sign(baseParams()), new Parser<ObraTixAuth>() {
            @Override
            public ObraTixAuth parse(String body) throws ObraTixExceptionCode {
                auth.parseRSAResponse(body);
                return auth;
            }
        }).call();
    }

    /** Encrypts the salted password with the server's login key. */
    public static String encryptPassword(ObraTixAuth auth, String password) {
        // Precondition: auth went through getRsa, since the salt and key come from that call. The
        // salt goes in front: salt "s1" and password "pw" encrypt "s1pw".
        return RsaUtils.rsaEncrypt(nz(auth.mRsa.hash) + nz(password), auth.mRsa.publicKey);
    }

    public static ObraTixAuth login(final Context context, String user, String pwd, String captchaKey,
                                    String captchaValue, String mode, CaptchModel captcha)
            throws ObraTixExceptionCode, HttpException, IOException {
        // The key request runs first, and the login and myinfo responses then fill this same auth
        // object.
        final ObraTixAuth auth = getRsa(new ObraTixAuth());
        Map<String, String> params = baseParams();
        params.put("user", nz(user));
        params.put("pwd", nz(encryptPassword(auth, pwd)));
        params.put("captcha_key", nz(captchaKey));
        params.put("captcha_value", nz(captchaValue));
        params.put("mode", nz(mode));
        // Captcha fields are added before sign, so the signature covers them.
        putCaptcha(params, captcha);
        new ApiCall<>("login", sign(params), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                auth.parseLoginResponse(body, context);
                return null;
            }
        }).call();
        // A login that succeeded still ends in an exception if myinfo fails.
        return myInfo(auth);
    }

    public static ObraTixAuth loginByToken(final Context context, String token, String mode, CaptchModel captcha)
            throws ObraTixExceptionCode, HttpException, IOException {
        // No key request here: the stored token goes to renewToken as access_key.
        final ObraTixAuth auth = new ObraTixAuth();
        Map<String, String> params = baseParams();
        params.put("access_key", nz(token));
        params.put("mode", nz(mode));
        putCaptcha(params, captcha);
        new ApiCall<>("renewToken", sign(params), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                auth.parseRenewResponse(body, context);
                return null;
            }
        }).call();
        return myInfo(auth);
    }

    /** Fills the account's name, avatar and real-name state (myinfo) into auth. */
    public static ObraTixAuth myInfo(final ObraTixAuth auth) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = baseParams();
        // mMid and mAccessKey must already be set by a login-type parse, or empty values are sent.
        params.put("uid", nz(auth.mMid));
        params.put("access_key", nz(auth.mAccessKey));
        new ApiCall<>("myinfo", sign(params), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                auth.parseMyInfoResponse(body);
                return null;
            }
        }).call();
        return auth;
    }

    /** Registers user/password (reg) and signs in as the new account. */
    public static ObraTixAuth register(final Context context, String user, String pwd)
            throws ObraTixExceptionCode, HttpException, IOException {
        // This key is used only to encrypt the password for reg.
        ObraTixAuth keyHolder = getRsa(new ObraTixAuth());
        Map<String, String> params = baseParams();
        params.put("user", nz(user));
        params.put("pwd", nz(encryptPassword(keyHolder, pwd)));
        final ObraTixAuth[] result = new ObraTixAuth[1];
        new ApiCall<>("reg", sign(params), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                // If parsing throws, call() passes the exception on and the login below never
                // runs.
                result[0] = new ObraTixAuth().parseRegisterResponse(context, body);
                return null;
            }
        }).call();
        // Signs in through the full login path with mode "1" and no captcha. That path fetches a
        // fresh key, so a successful registration makes three more requests after reg.
        return login(context, user, pwd, "", "", "1", null);
    }

    public static ObraTixAuth touristLogin(final Context context) throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        // Guest sign-in sends only the common fields, then fills the profile through myInfo.
        new ApiCall<>("touristlogin", sign(baseParams()), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                auth.parseTouristLoginResponse(body, context);
                return null;
            }
        }).call();
        return myInfo(auth);
    }

    public static com.obratix.android.model.Notice getNotice(final Context context) throws ObraTixExceptionCode, HttpException, IOException {
        return new ApiCall<>("getnotice", sign(baseParams()), new Parser<com.obratix.android.model.Notice>() {
            @Override
            public com.obratix.android.model.Notice parse(String body) throws ObraTixExceptionCode {
                return ObraTixAuth.parseGetNoticeResponse(context, body);
            }
        }).call();
    }

    /** Reports the device activation (callLogActivate). */
    public static void activate(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // Adds device_id to the common fields; the response is only checked for errors.
        Map<String, String> params = baseParams();
        params.put("device_id", nz(GameConfig.deviceId));
        new ApiCall<>("callLogActivate", sign(params), VOID).call();
    }

    /** Loads the init config of this app key (initConfig), applies it and caches it. */
    public static void activate(final Activity activity, String appKey) throws ObraTixExceptionCode, HttpException, IOException {
        // Overloads the report above by parameter type; this one fetches initConfig.
        Map<String, String> params = baseParams();
        params.put("app_key", nz(appKey));
        new ApiCall<>("initConfig", sign(params), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                JSONObject json = checkedJson(body);
                // The server time is synced from this response before the config is applied.
                SdkConfig.getInstance().syncServerTime(json);
                SdkConfig.getInstance().applyConfig(json, activity);
                return null;
            }
        }).call();
    }

    public static void retryReport(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // Repeats the activation report, with the parameters rebuilt and a fresh timestamp.
        activate(context);
    }

    /** Fetches and applies the switch config (config). */
    public static void loadConfig(final Activity activity) throws ObraTixExceptionCode, HttpException, IOException {
        new ApiCall<>("config", sign(baseParams()), new Parser<Void>() {
            @Override
            public Void parse(String body) throws ObraTixExceptionCode {
                // Checks the JSON and the server code, then passes the raw text, not the parsed
                // object, to applySwitchConfig.
                checkedJson(body);
                SdkConfig.getInstance().applySwitchConfig(body, activity);
                return null;
            }
        }).call();
    }

    public static void createRole(Context context, String roleName, String roleId) throws ObraTixExceptionCode, HttpException, IOException {
        // sessionParams adds the uid and access_key of whoever is signed in, the account before
        // the guest.
        Map<String, String> params = sessionParams(context);
        params.put("role", nz(roleName));
        params.put("role_id", nz(roleId));
        new ApiCall<>("callCreateRole", sign(params), VOID).call();
    }

    /** Tells the server which zone and role the session entered (notifyzone). */
    public static void notifyZone(Activity activity, String uid, String accessKey, String serverId,
                                  String serverName, String roleId, String roleName) throws ObraTixExceptionCode {
        Map<String, String> params = baseParams();
        params.put("uid", nz(uid));
        params.put("access_key", nz(accessKey));
        // put on an existing key replaces the value from baseParams but keeps its earlier place in
        // the form.
        params.put("server_id", nz(serverId));
        params.put("server_name", nz(serverName));
        params.put("role_id", nz(roleId));
        params.put("role", nz(roleName));
        // callQuietly turns network failures into ObraTixExceptionCode too, which matches this
        // method's throws clause.
        new ApiCall<>("notifyzone", sign(params), VOID).callQuietly();
    }

    public static void uploadDataLog(Context context, String payload, String fileName) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = baseParams();
        params.put("data", nz(payload));
        params.put("file", nz(fileName));
        new ApiCall<>("gameInfocDataLog", sign(params), VOID).call();
    }

    /** Real-name / order query of the signed-in account (callAuthenticate); returns the data text. */
    public static String sendAuthRequest(Activity activity, String accessKey, String uid, String type, String content)
            throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = baseParams();
        params.put("access_key", nz(accessKey));
        params.put("uid", nz(uid));
        params.put("type", nz(type));
        params.put("content", nz(content));
        return new ApiCall<>("callAuthenticate", sign(params), new Parser<String>() {
            @Override
            public String parse(String body) throws ObraTixExceptionCode {
                // optString gives an empty string when the data field is absent.
                return checkedJson(body).optString("data");
            }
        }).call();
    }

    /** Creates the order (order) and gives the cashier page to load. */
    public static OrderData createOrder(Activity activity, PayRequest request, CaptchModel captcha)
            throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = sessionParams(activity);
        // Replaces the uid that sessionParams put in with request.uid.
        params.put("uid", String.valueOf(request.uid));
        params.put("username", nz(request.username));
        params.put("role", nz(request.role));
        params.put("zone_id", nz(request.zone_id));
        params.put("money", String.valueOf(request.money));
        params.put("game_money", String.valueOf(request.game_money));
        params.put("out_trade_no", nz(request.out_trade_no));
        params.put("item_name", nz(request.item_name));
        params.put("item_desc", nz(request.item_desc));
        params.put("extension_info", nz(request.extension_info));
        params.put("notify_url", nz(request.notify_url));
        params.put("order_sign", nz(request.order_sign));
        params.put("product_id", nz(request.product_id));
        params.put("app_id", nz(GameConfig.appId));
        putCaptcha(params, captcha);
        final ObraTixAuth parser = new ObraTixAuth();
        // The parsed array holds the cashier data at index 0 and the recharge order number at
        // index 1.
        String[] order = new ApiCall<>("order", sign(params), new Parser<String[]>() {
            @Override
            public String[] parse(String body) throws ObraTixExceptionCode {
                return parser.parseBuildOrderResponse(body);
            }
        }).call();
        // Index 0 fills both payInfo and payResultUrl, index 1 fills both rechargeOrderNo and
        // payCode, and the channel is fixed to "bilipayment".
        OrderData data = new OrderData();
        data.payInfo = order[0];
        data.rechargeOrderNo = order[1];
        data.payChannel = "bilipayment";
        data.payCode = order[1];
        data.payResultUrl = order[0];
        return data;
    }

    /** Pay status of an order (queryorder): "1" paid, "0"/"2"/"-1" not paid. */
    public static String queryPayStatus(Activity activity, String userId, String payChannel, String payCode)
            throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = sessionParams(activity);
        // Replaces the uid from sessionParams with userId.
        params.put("uid", nz(userId));
        params.put("pay_channel", nz(payChannel));
        params.put("order_no", nz(payCode));
        final ObraTixAuth parser = new ObraTixAuth();
        return new ApiCall<>("queryorder", sign(params), new Parser<String>() {
            @Override
            public String parse(String body) throws ObraTixExceptionCode {
                return parser.parseQueryOrderResponse(body);
            }
        }).call();
    }

    /** uid and access_key of the signed-in account or guest. */
    static Map<String, String> sessionParams(Context context) {
        Map<String, String> params = baseParams();
        com.obratix.android.model.UserParcelable user = new com.obratix.android.model.UserStore(context).load();
        // Both stores are read up front, although at most one record is used.
        com.obratix.android.model.TouristUserParceable tourist = new com.obratix.android.model.TouristStore(context).load();
        // The account wins over the guest; with neither signed in, uid and access_key are left
        // out.
        if (com.obratix.android.auth.SessionHelper.checkIsLogined(context) && user != null) {
            params.put("uid", String.valueOf(user.uid_long));
            params.put("access_key", nz(user.access_token));
        } else if (com.obratix.android.auth.SessionHelper.checkIsTouristLogined(tourist)) {
            params.put("uid", String.valueOf(tourist.uid_long));
            params.put("access_key", nz(tourist.access_token));
        }
        return params;
    }

    /**
     * Runs ObraTixAuth's JSON and server-code checks on the body.
     */
    static JSONObject checkedJson(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = ObraTixAuth.checkIsJSONObject(body);
            ObraTixAuth.checkJSONResponse(json);
            return json;
        } catch (org.json.JSONException e) {
            // A JSONException becomes an ObraTixExceptionCode with code -100 through the Throwable
            // constructor.
            throw new ObraTixExceptionCode(e);
        }
    }
}
