/*
 * Turns numeric error codes into display text, with two static maps holding code-to-message pairs:
 * a built-in table filled once when the class loads, and a server table that loadServerMessages
 * replaces from a JSON payload. resolveMessage picks one message per call: a non-empty caller
 * message first, then the server table, then the built-in table, then the caller's default, then
 * "unknown error". Both maps are public, mutable and shared process-wide, so server entries only
 * apply to lookups made after loadServerMessages has run. networkErrorMessage is separate and
 * returns a fixed retry text, or an empty string for a canceled request.
 */
package com.calvalio.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Maps SDK and API error codes to localized Chinese messages.
 * Server-provided mappings (from the "error_code" field of a JSON response) are merged in
 * via loadServerMessages(); built-in entries serve as fallbacks.
 */
public class ErrorCodes {

    /**
     * Fixed fallback table keyed by code. The lint suppression keeps a HashMap with boxed Integer
     * keys rather than the SparseArray that Android lint suggests.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, String> builtinMessages = new HashMap<Integer, String>();

    /**
     * Replaced as a whole on each successful loadServerMessages call. resolveMessage consults it
     * before builtinMessages, so a server entry for a code shadows the built-in text.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, String> serverMessages = new HashMap<Integer, String>();

    static {
        // -------- general / SDK key errors --------
        builtinMessages.put(-1, "AppKey不存在或者已封禁");
        builtinMessages.put(-2, "无效的登录Token(登录已过期)");
        builtinMessages.put(-3, "无效的API签名(程序错误)");

        // -------- user state --------
        builtinMessages.put(-101, "未登录");
        builtinMessages.put(-102, "帐号已封禁");
        builtinMessages.put(-103, "积分不足(网站功能)");
        builtinMessages.put(-104, "硬币不足(网站功能)");
        builtinMessages.put(-105, "与验证码不匹配");

        // -------- activities --------
        builtinMessages.put(-201, "抽奖还未开始(网站功能)");
        builtinMessages.put(-202, "抽奖已结束(网站功能)");
        builtinMessages.put(-203, "(网站功能)");

        // -------- HTTP-like codes --------
        builtinMessages.put(-400, "请求错误(参数不合法,请求方式不正确)");
        builtinMessages.put(-403, "拒绝访问(未登录,或用户权限不足)");
        builtinMessages.put(-404, "请求的内容不存在(网站功能)");
        builtinMessages.put(-444, "服务端维护中");
        builtinMessages.put(-500, "服务器内部错误");
        builtinMessages.put(-501, "服务器数据库错误");
        builtinMessages.put(-502, "服务器内部API请求错误");
        builtinMessages.put(-503, "服务器调用速度过快");

        // -------- user info / register --------
        builtinMessages.put(500006, "用户名或密码长度不对");
        builtinMessages.put(500007, "用户名不合法");
        builtinMessages.put(500005, "用户名过长");
        builtinMessages.put(500008, "用户名已存在");
        builtinMessages.put(-621, "邮箱格式不合法");
        builtinMessages.put(500009, "邮箱已注册");
        builtinMessages.put(500001, "游戏还未激活(网站功能)");
        builtinMessages.put(500031, "您尚未绑定手机/邮箱，为了您的账号安全，请使用用户名密码登录");
        builtinMessages.put(-624, "激活次数超过限制(网站功能)");
        builtinMessages.put(500004, "密码错误次数过多");
        builtinMessages.put(500003, "不存在此用户");
        builtinMessages.put(500002, "密码错误");

        builtinMessages.put(-628, "被泄露过的密码");
        builtinMessages.put(500010, "无效的激活码");
        builtinMessages.put(500011, "激活码已被使用");
        builtinMessages.put(500012, "该游戏不需要激活");
        builtinMessages.put(500013, "激活失败，激活码可能已被使用");
        builtinMessages.put(500014, "无效的激活码");
        builtinMessages.put(500015, "手机号不合法");
        builtinMessages.put(500016, "手机号已存在");
        builtinMessages.put(500017, "验证码发送失败");
        builtinMessages.put(500018, "添加订单失败");
        builtinMessages.put(500019, "用户名不存在");
        builtinMessages.put(500020, "昵称或者密码过短");
        builtinMessages.put(500021, "昵称过长");
        builtinMessages.put(500022, "昵称已存在");
        builtinMessages.put(500023, "重置密码与原密码相同");

        // -------- internal errors (-1001..-1011) --------
        builtinMessages.put(-1001, "(内部错误), code:-1001");
        builtinMessages.put(-1002, "(内部错误), code:-1002");
        builtinMessages.put(-1003, "(内部错误), code:-1003");
        builtinMessages.put(-1004, "(内部错误), code:-1004");
        builtinMessages.put(-1005, "(内部错误), code:-1005");
        builtinMessages.put(-1006, "(内部错误), code:-1006");
        builtinMessages.put(-1007, "(内部错误), code:-1007");
        builtinMessages.put(-1008, "(内部错误), code:-1008");
        builtinMessages.put(-1009, "(内部错误), code:-1009");
        builtinMessages.put(-1010, "(内部错误), code:-1010");
        builtinMessages.put(-1011, "(内部错误), code:-1011");

        // -------- network errors --------
        builtinMessages.put(-10002, "请检查网络,-10002");
        builtinMessages.put(-10001, "请检查网络,-10001");
        builtinMessages.put(-662, "请检查网络,-662");

        // -------- order / payment --------
        builtinMessages.put(-15, "游客不能充值");
        builtinMessages.put(-5, "订单参数异常");
        builtinMessages.put(900001, "服务器连接错误");

        // -------- server busy --------
        builtinMessages.put(60005, "服务器繁忙，请稍后尝试（60005）");
        builtinMessages.put(60006, "服务器繁忙，请稍后尝试（60006）");

        // -------- security --------
        builtinMessages.put(500024, "密码不安全，请立即修改密码");

        builtinMessages.put(-707, "注册过频繁");
        builtinMessages.put(-14, "充值已暂时关闭");
        builtinMessages.put(-900, "游客注册关闭");
        builtinMessages.put(500025, "今日验证码发送次数已达上限");
        builtinMessages.put(900000, "服务器连接失败（900000）");

        // -------- 200000 series: risk control / verification --------
        builtinMessages.put(200000, "触发风控，需要极验证/或图形验证");
        builtinMessages.put(200001, "极验证失败/或图形验证失败");
        builtinMessages.put(200002, "获取极验或图形验证失败");
        builtinMessages.put(200003, "需要进行实名认证");

        // -------- 720002: game product --------
        builtinMessages.put(720002, "游戏商品不存在");
        
        // 苹果登录/绑定
        builtinMessages.put(500064, "请求第三方失败");
        builtinMessages.put(500061, "该账号已绑定苹果账号,请绑定其他账号");
        builtinMessages.put(500063, "苹果已被绑定");
        builtinMessages.put(500062, "注册成功，绑定第三方失败");
    }

    /**
     * Load server-provided error code mappings (field "error_code" in the
     * JSON response) to override built-in messages.
     */
    public static void loadServerMessages(String json) {
        // A null or empty payload returns early and leaves the previous server table untouched.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject errorCode = obj.optJSONObject("error_code");
            // If "error_code" is absent or is not a JSON object, the previous server table is also
            // kept.
            if (errorCode == null) return;
            // The clear runs only after a usable object is found, so the new mapping replaces the
            // old one instead of merging into it.
            serverMessages.clear();
            Iterator<String> keys = errorCode.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = errorCode.optString(key);
                // Keys must be decimal integers. For {"error_code":{"-2":"x"}} the table becomes
                // {-2:"x"}. A non-numeric key throws NumberFormatException, which is caught below,
                // so the table keeps only the entries put before that key.
                serverMessages.put(Integer.valueOf(key), value);
            }
        } catch (Throwable e) {
            // ignore parse errors
        }
    }

    /**
     * Resolve a human-readable message for a given code, with fallback chain:
     * server-provided mapping -> built-in map -> default message -> "unknown error".
     */
    public static String resolveMessage(String currentMessage, String defaultMessage, String code) {
        String message;
        try {
            // A null or non-numeric code throws here and sends control to the catch branch. There
            // the same message, default and unknown rules apply, but without any map lookup.
            int codeInt = Integer.parseInt(code);
            // A non-empty caller message wins over both tables, even for a code that has a mapped
            // text.
            if (!TextUtils.isEmpty(currentMessage)) {
                message = currentMessage;
            } else if (serverMessages.containsKey(codeInt)) {
                message = serverMessages.get(codeInt);
            } else if (builtinMessages.containsKey(codeInt)) {
                message = builtinMessages.get(codeInt);
            } else if (TextUtils.isEmpty(defaultMessage) || TextUtils.equals("invalid response", defaultMessage)) {
                message = "unknown error";
            } else {
                message = defaultMessage;
            }
        } catch (Throwable t) {
            if (TextUtils.isEmpty(currentMessage)) {
                if (TextUtils.isEmpty(defaultMessage) || TextUtils.equals("invalid response", defaultMessage)) {
                    message = "unknown error";
                } else {
                    message = defaultMessage;
                }
            } else {
                message = currentMessage;
            }
        }
        return message;
    }

    /**
     * Generic network error message for an HttpException; empty if the request was canceled.
     */
    public static String networkErrorMessage(HttpException e) {
        String msg = e.getMessage();
        String result = "网络异常，请重试";
        // The match is exact and case-sensitive: only the message "Canceled" yields an empty
        // result, and every other message, including null, gives the retry text.
        if (TextUtils.equals("Canceled", msg)) {
            result = "";
        }
        return result;
    }
}
