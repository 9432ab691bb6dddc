/*
 * After the blocking pay call returns, deliver turns the reply text into exactly one listener
 * call. An empty or unreadable text gives onError with 2001. result 1 gives onSuccess with the
 * trade numbers. Any other result gives onFailed with error_code, which defaults to 1000.
 * parseResult accepts both strict JSON and the screens' unquoted key:value form, so both reach
 * deliver as the same JSONObject.
 */
package com.obratix.android;

import android.text.TextUtils;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

/**
 * Runs one payment: opens the pay screens through ActivityHelper.pay, waits for their result and
 * hands it to the game's listener on this thread. The arguments arrive in the slots of
 * ObraTixImpl.pay and are passed on by position.
 */
public class PayTask extends Thread {

    public final ObraTixImpl sdk;
    public final long orderNum;
    public final String uid;
    public final String roleId;
    public final String zoneId;
    public final int orderMoney;
    public final int gameMoney;
    public final String orderid;
    public final String productDesc;
    public final String notify;
    public final String callbackInfo;
    public final String orderSign;
    public final String productName;
    public final String productId;
    public final OrderCallbackListener listener;

    public PayTask(ObraTixImpl sdk, long orderNum, String uid, String roleId, String zoneId, int orderMoney,
                   int gameMoney, String orderid, String productDesc, String notify, String callbackInfo,
                   String orderSign, String productName, OrderCallbackListener listener) {
        // The public constructor passes an empty productId, so orderKey always yields orderid for
        // these orders.
        this(sdk, orderNum, uid, roleId, zoneId, orderMoney, gameMoney, orderid, productDesc, notify, callbackInfo,
                orderSign, productName, "", listener);
    }

    PayTask(ObraTixImpl sdk, long orderNum, String uid, String roleId, String zoneId, int orderMoney,
            int gameMoney, String orderid, String productDesc, String notify, String callbackInfo,
            String orderSign, String productName, String productId, OrderCallbackListener listener) {
        this.sdk = sdk;
        this.orderNum = orderNum;
        this.uid = uid;
        this.roleId = roleId;
        this.zoneId = zoneId;
        this.orderMoney = orderMoney;
        this.gameMoney = gameMoney;
        this.orderid = orderid;
        this.productDesc = productDesc;
        this.notify = notify;
        this.callbackInfo = callbackInfo;
        this.orderSign = orderSign;
        this.productName = productName;
        this.productId = productId;
        this.listener = listener;
    }

    /** The order key the listener gets: the game's order id, or the product for product pay. */
    String orderKey() {
        // isEmpty treats null and "" alike; PayZeroTask passes "" as orderid, so its key is the
        // product id.
        return TextUtils.isEmpty(orderid) ? productId : orderid;
    }

    @Override
    public void run() {
        // Blocks this worker thread until the pay screens post their result text.
        String text = new ActivityHelper(sdk.activity).pay(orderNum, uid, roleId, zoneId, orderMoney, gameMoney,
                orderid, productDesc, notify, callbackInfo, orderSign, productName, productId);
        deliver(text);
    }

    void deliver(String text) {
        // With no listener the result is dropped; the pay screens have already run.
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            listener.onError(orderKey(), new ObraTixError(2001, ErrorMessages.getMessage(2001)));
            return;
        }
        try {
            JSONObject json = parseResult(text);
            // Values from the unquoted form are strings, and optInt converts them, so result "1"
            // counts as 1.
            if (json.optInt("result") == 1) {
                // The order key is used only when out_trade_no is missing; a present but empty
                // value is passed through as "".
                String outTradeNo = json.optString("out_trade_no", orderKey());
                listener.onSuccess(outTradeNo, json.optString("bs_trade_no"));
            } else {
                // With no error_code the failure is 1000; with no error_msg the table text for the
                // code is used, so {result:-1,error_code:1001} gives 用户取消.
                int code = json.optInt("error_code", 1000);
                String message = json.optString("error_msg", ErrorMessages.getMessage(code));
                listener.onFailed(orderKey(), new ObraTixError(code, message));
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from strict parsing, is reported as 2001
            // like an empty reply.
            LogUtils.printExceptionStackTrace(e);
            listener.onError(orderKey(), new ObraTixError(2001, ErrorMessages.getMessage(2001)));
        }
    }

    /**
     * The only keys the unquoted parser recognises; an unknown key and its value become part of
     * the previous value.
     */
    private static final String[] RESULT_KEYS = {"result", "out_trade_no", "bs_trade_no", "error_code", "error_msg"};

    /**
     * The payment screens answer in unquoted form, {result:-1,error_code:1000,error_msg:TEXT}, where
     * TEXT may be empty or hold commas and colons; each value runs up to the next known key.
     * Quoted JSON is read as it is.
     */
    static JSONObject parseResult(String text) throws org.json.JSONException {
        String body = text.trim();
        // A leading {" marks quoted JSON, such as the text BaseActivity.postFailure builds, and it
        // is parsed strictly.
        if (body.startsWith("{\"")) {
            return new JSONObject(body);
        }
        if (body.startsWith("{") && body.endsWith("}")) {
            // The braces are stripped only when both are present.
            body = body.substring(1, body.length() - 1);
        }
        JSONObject json = new JSONObject();
        int at = 0;
        String key = null;
        // Each pass finds the earliest key after at and stores the text from the previous key up
        // to it. For result:-1,error_code:1000,error_msg:a,b:c this gives "-1", "1000" and
        // "a,b:c". For "{}" it finds no key, so optInt("result") is 0 and deliver reports 1000.
        while (at <= body.length()) {
            int next = -1;
            String nextKey = null;
            for (String k : RESULT_KEYS) {
                int i = body.indexOf(k + ":", at);
                // A match counts as a key only at the start or directly after a comma, so a key
                // name embedded in a value is skipped.
                while (i > 0 && body.charAt(i - 1) != ',') {
                    i = body.indexOf(k + ":", i + 1);
                }
                // Among all keys, the one found earliest becomes the boundary.
                if (i >= 0 && (next < 0 || i < next)) {
                    next = i;
                    nextKey = k;
                }
            }
            if (key != null) {
                // next - 1 drops the comma that separates a value from the following key.
                int end = next < 0 ? body.length() : next - 1;
                json.put(key, body.substring(at, Math.max(at, end)));
            }
            if (next < 0) {
                break;
            }
            key = nextKey;
            // Skips past the key name and its colon to where its value begins.
            at = next + nextKey.length() + 1;
        }
        return json;
    }
}
