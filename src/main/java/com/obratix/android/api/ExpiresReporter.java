/*
 * Each reporter holds a map of common fields set by its constructor. Every report method copies
 * that map through event, which adds action, result, code, message and a timestamp; the method
 * then adds its own fields and hands the map to send. send queues the request on one shared daemon
 * thread, so reports go out one at a time in submission order and the caller is not blocked. When
 * sending throws, the map is appended, under a shared lock, to a JSON-serialized list kept in a
 * file.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.core.BiliApiClient;
import com.obratix.android.model.FreeFlowResult;
import com.obratix.android.model.GameConfig;
import com.obratix.android.utils.FileUtils;
import com.obratix.android.utils.JsonUtils2;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The legacy SDK's event log (pay steps, role creation, activation, web and expiry problems),
 * posted to the gameInfoc hosts in the background. A report that cannot be sent is kept in the
 * collectApi_params_cache file, which ActivationReporter resends every ten minutes.
 */
public class ExpiresReporter {

    /**
     * A single-thread executor sends requests in the order send was called. Its threads are
     * daemons, so a pending report does not keep the process alive at exit.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "obratix-report");
        t.setDaemon(true);
        return t;
    });
    /**
     * Guards the read-append-write of the cache file; it is static because every reporter instance
     * shares the same file.
     */
    private static final Object CACHE_LOCK = new Object();

    public final Context context;
    /**
     * Insertion-ordered. When a later constructor re-puts a key, the value changes but the key
     * keeps its first position.
     */
    public final Map<String, String> common = new LinkedHashMap<>();

    public ExpiresReporter(Context context) {
        // Only the application context is kept, so a reporter does not hold on to an activity. A
        // null context turns caching off (see cache).
        this.context = context == null ? null : context.getApplicationContext();
        // nz turns a null GameConfig value into an empty string, so each of these five common keys
        // is always present.
        common.put("server_id", nz(GameConfig.appSecret));
        common.put("merchant_id", nz(GameConfig.gameId));
        common.put("game_id", nz(GameConfig.appId));
        common.put("version", nz(GameConfig.versionName));
        common.put("channel_id", nz(GameConfig.distributorId));
    }

    public ExpiresReporter(Context context, String uid) {
        this(context);
        common.put("uid", nz(uid));
    }

    public ExpiresReporter(Context context, String platform, String sdkVersion, String appId) {
        this(context);
        common.put("platform", nz(platform));
        common.put("sdk_ver", nz(sdkVersion));
        common.put("app_id", nz(appId));
    }

    public ExpiresReporter(Context context, String serverId, String merchantId, String gameId, String uid,
                           String platform, String version, String channelId, String type) {
        // Runs the base constructor first, then overwrites server_id, merchant_id, game_id,
        // version and channel_id with the given values and adds uid, platform and type.
        this(context);
        common.put("server_id", nz(serverId));
        common.put("merchant_id", nz(merchantId));
        common.put("game_id", nz(gameId));
        common.put("uid", nz(uid));
        common.put("platform", nz(platform));
        common.put("version", nz(version));
        common.put("channel_id", nz(channelId));
        common.put("type", nz(type));
    }

    public void reportPay(int result, String totalFee, String username, String role, String gameMoney,
                          String rechargeOrderNo, String outTradeNo, String subject, int code, String orderSign,
                          String message, String payMethod, String originMessage, String originCode, String productId) {
        // Every pay-type report starts with event, then adds the shared pay fields through putPay,
        // then its own fields.
        Map<String, String> m = event("pay", result, code, message);
        putPay(m, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject);
        m.put("order_sign", nz(orderSign));
        m.put("pay_method", nz(payMethod));
        m.put("origin_message", nz(originMessage));
        m.put("origin_code", nz(originCode));
        m.put("product_id", nz(productId));
        send(m);
    }

    public void reportThirdPartyPay(int result, String totalFee, String username, String role, String gameMoney,
                                    String rechargeOrderNo, String outTradeNo, String subject, int code,
                                    String paymentId, String message, String originMessage, String originCode,
                                    String productId) {
        Map<String, String> m = event("third_pay", result, code, message);
        putPay(m, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject);
        m.put("payment_id", nz(paymentId));
        m.put("origin_message", nz(originMessage));
        m.put("origin_code", nz(originCode));
        m.put("product_id", nz(productId));
        send(m);
    }

    public void reportUidMismatch(int result, String totalFee, String username, String role, String gameMoney,
                                  String rechargeOrderNo, String outTradeNo, String subject, int code,
                                  String payUid, String message) {
        Map<String, String> m = event("uid_mismatch", result, code, message);
        putPay(m, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject);
        m.put("pay_uid", nz(payUid));
        send(m);
    }

    public void reportCreateRole(String roleName, String roleId, String result) {
        // event puts result "0", and the next line replaces it with the string passed in;
        // reportActivate does the same.
        Map<String, String> m = event("create_role", 0, 0, "");
        m.put("result", nz(result));
        m.put("role", nz(roleName));
        m.put("role_id", nz(roleId));
        send(m);
    }

    public void reportEvent(int result, String account, int code, String message) {
        Map<String, String> m = event("login_check", result, code, message);
        m.put("account", nz(account));
        send(m);
    }

    public void reportActivate(String result) {
        Map<String, String> m = event("activate", 0, 0, "");
        m.put("result", nz(result));
        send(m);
    }

    /** Resends one cached report as it was. */
    public void reportParams(Context context, Map<String, String> params) {
        if (params != null) {
            // A copy is queued, so later changes to the caller's map do not reach the send. No
            // common fields or timestamp are added, because a cached map already has them.
            send(new LinkedHashMap<>(params));
        }
    }

    public void reportWebError(String webType, String url, int code, String description) {
        Map<String, String> m = event("web_error", 1, code, description);
        m.put("web_type", nz(webType));
        m.put("url", nz(url));
        send(m);
    }

    public void report(String content) {
        Map<String, String> m = event("error_log", 1, 0, content);
        send(m);
    }

    public void report(String result, String localCheck, String serverCheck, String method, String content) {
        Map<String, String> m = event("check", 0, 0, content);
        m.put("result", nz(result));
        m.put("local_check", nz(localCheck));
        m.put("server_check", nz(serverCheck));
        m.put("method", nz(method));
        send(m);
    }

    public void report(int code, String message, String sourceUrl, FreeFlowResult result) {
        // result is 0 only when code is 0, otherwise 1. target_url, flag and product are added
        // only when a result object is given.
        Map<String, String> m = event("free_flow", code == 0 ? 0 : 1, code, message);
        m.put("source_url", nz(sourceUrl));
        if (result != null) {
            m.put("target_url", nz(result.getTargetUrl()));
            m.put("flag", String.valueOf(result.getFlag()));
            m.put("product", String.valueOf(result.getProduct()));
        }
        send(m);
    }

    public void reportWarning(String content) {
        Map<String, String> m = event("warning_log", 1, 0, content);
        send(m);
    }

    private Map<String, String> event(String action, int result, int code, String message) {
        // A fresh copy per event, so a report never changes the shared common map.
        Map<String, String> m = new LinkedHashMap<>(common);
        m.put("action", action);
        m.put("result", String.valueOf(result));
        m.put("code", String.valueOf(code));
        m.put("message", nz(message));
        // ts is the device clock in milliseconds when the report is built, not when it is sent.
        m.put("ts", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    private static void putPay(Map<String, String> m, String totalFee, String username, String role, String gameMoney,
                               String rechargeOrderNo, String outTradeNo, String subject) {
        m.put("total_fee", nz(totalFee));
        m.put("username", nz(username));
        m.put("role", nz(role));
        m.put("game_money", nz(gameMoney));
        m.put("recharge_order_no", nz(rechargeOrderNo));
        m.put("out_trade_no", nz(outTradeNo));
        m.put("subject", nz(subject));
    }

    private void send(final Map<String, String> params) {
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The copy is what gets signed, so params stays as the report built it,
                    // whatever sign does to its argument.
                    Map<String, String> request = new LinkedHashMap<>(params);
                    new BiliApiClient.ApiCall<>("gameInfocReport", BiliApiClient.sign(request),
                            new BiliApiClient.Parser<Void>() {
                                @Override
                                public Void parse(String body) throws ObraTixExceptionCode {
                                    ObraTixAuth.parseVoidResponse(body);
                                    return null;
                                }
                            }).call();
                } catch (Throwable e) {
                    // Any Throwable, whether from signing, the request or parsing, sends the
                    // unsigned map to the cache; nothing is retried here.
                    cache(params);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void cache(Map<String, String> params) {
        // Without a context there is no file to write to, and the report is dropped.
        if (context == null) {
            return;
        }
        synchronized (CACHE_LOCK) {
            LinkedList<Map<String, String>> list = null;
            try {
                // A missing or unreadable cache is caught here and replaced below by an empty
                // list, which then overwrites the file.
                list = (LinkedList<Map<String, String>>) JsonUtils2.deserialize(FileUtils.readValue(context, "collectApi_params_cache"));
            } catch (Throwable ignored) {
            }
            if (list == null) {
                list = new LinkedList<>();
            }
            // At most 100 reports are kept. With 100 already stored, a new one is dropped and the
            // file is left as it was.
            if (list.size() < 100) {
                list.add(new LinkedHashMap<>(params));
                FileUtils.writeValue(context, "collectApi_params_cache", JsonUtils2.serialize(list));
            }
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
