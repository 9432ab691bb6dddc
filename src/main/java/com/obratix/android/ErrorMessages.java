/*
 * Fixed table of SDK error codes to their texts, filled once by the static initializer; getMessage
 * falls back to a generic text for any code not in the table.
 */
package com.obratix.android;

import android.util.SparseArray;

/**
 * Texts of the SDK error codes handed to the game's listeners.
 */
public class ErrorMessages {

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(1000, "支付失败");
        MESSAGES.put(1001, "用户取消");
        MESSAGES.put(2001, "服务器返回数据异常");
        MESSAGES.put(2002, "网络未连接，请先连接到互联网");
        MESSAGES.put(3001, "注销失败");
        MESSAGES.put(3002, "用户未登录");
        MESSAGES.put(7004, "支付结果确认失败");
        MESSAGES.put(7005, "支付用户与登录用户不一致");
        MESSAGES.put(8001, "请先进入游戏区服再支付");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        // A code missing from the table is echoed back, so 9999 gives "未知错误(9999)".
        return message == null ? "未知错误(" + code + ")" : message;
    }
}
