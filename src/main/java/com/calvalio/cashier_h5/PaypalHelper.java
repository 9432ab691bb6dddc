/*
 * Starts PayPal payments from parameters parsed out of URL segments and forwards the result to the
 * cashier activity and its presenter. Static state links the calls: paymentParams keeps the active
 * client id plus the current amount, currency, subject and order number, and paypalConfiguration
 * is reused across payments. initManager must run before a result is handled, because
 * handlePaymentResult and reportPaymentOrder save the order through paypalManager. startPayment
 * launches PaymentActivity with request code 12306, and handlePaymentResult reacts only to that
 * same code.
 */
package com.calvalio.cashier_h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obratix.android.model.PaypalOrderInfo;
import com.calvalio.cashier_h5.manager.PaypalServiceManager;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

import org.json.JSONObject;

public class PaypalHelper {
    /**
     * Slot 0 is written only by initPaypalService and survives the reset in startPayment, so it
     * records which client id the running service was started with.
     */
    public static String[] paymentParams = new String[5];//clientId,amount,currency,subject,custom
    //PayPal
    public static PaypalServiceManager paypalManager;
    public static PayPalConfiguration paypalConfiguration;

    /**
     * Restarts the service only when a non-empty client id differs from the cached one. The result
     * reports whether any configuration exists: an empty id after an earlier setup returns true
     * and reuses the old configuration, while an empty id on first use returns false.
     */
    public static boolean initPaypalService(Context context, String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            if (!TextUtils.equals(clientId, paymentParams[0])) {
                // Builds a live-environment configuration with credit card entry turned off.
                paypalConfiguration = new PayPalConfiguration()
                        .environment(PayPalConfiguration.ENVIRONMENT_LIVE)
                        .acceptCreditCards(false)
                        .clientId(clientId);

                paymentParams[0] = clientId;

                Intent intent = new Intent(context, PayPalService.class);
                intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paypalConfiguration);
                context.startService(intent);
            }
        }

        return paypalConfiguration != null;
    }

    public static void stopPaypalService(Context context) {
        try {
            // Any Throwable from stopping the service is swallowed.
            context.stopService(new Intent(context, PayPalService.class));
        } catch (Throwable ignored) {
        }
    }

    public static boolean startPayment(String[] optionUrl, final CashierH5Activity activity) {
        // Slots 1 to 4 are cleared so that a value from a previous payment never carries over when
        // a segment is missing.
        paymentParams[1] = "";
        paymentParams[2] = "";
        paymentParams[3] = "";
        paymentParams[4] = "";
        String clientId = "";
        // Matching uses contains, and the else-if order decides which key wins when a segment
        // holds more than one. replace strips every occurrence of the key.
        for (String s : optionUrl) {
            if (s.contains("amount=")) {
                paymentParams[1] = s.replace("amount=", "");
            } else if (s.contains("cry=")) {
                paymentParams[2] = s.replace("cry=", "");
            } else if (s.contains("subject=")) {
                paymentParams[3] = s.replace("subject=", "");
                try {
                    // Percent escapes and plus signs are decoded; for example, "Gold%20Pack+Plus"
                    // becomes "Gold Pack Plus". On UnsupportedEncodingException the raw text is
                    // kept.
                    paymentParams[3] = URLDecoder.decode(paymentParams[3], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            } else if (s.contains("clientId=")) {
                clientId = s.replace("clientId=", "");
            } else if (s.contains("rechargeOrderNo=")) {
                paymentParams[4] = s.replace("rechargeOrderNo=", "");
            }
        }


        // A failed setup is reported with code 5400, and the method still returns true.
        if (!initPaypalService(activity, clientId)) {
            activity.onPayFailed("", 5400, "", 0, "quick_paypal");
        } else {
            // An empty or non-numeric amount makes the BigDecimal constructor throw
            // NumberFormatException, which is not caught here.
            PayPalPayment payment = new PayPalPayment(new BigDecimal(paymentParams[1]), paymentParams[2], paymentParams[3],
                    PayPalPayment.PAYMENT_INTENT_SALE);
            if (!TextUtils.isEmpty(paymentParams[4])) {
                payment.custom(paymentParams[4]);
            }
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paypalConfiguration);
            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

            // 12306 must match the request code checked in handlePaymentResult.
            activity.startActivityForResult(intent, 12306);
        }
        return true;
    }

    public static void handlePaymentResult(String host, CashierH5Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    // The trade number is the id inside the confirmation's response object. The
                    // order number comes from paymentParams[4], so that slot must still hold this
                    // payment's order.
                    JSONObject obj = confirm.toJSONObject().optJSONObject("response");
                    if (obj != null) {
                        String tradeNumber = obj.optString("id");
                        PaypalOrderInfo info = new PaypalOrderInfo(paymentParams[4], tradeNumber);
                        info.setHost(host);
                        paypalManager.saveOrder(info);
                        activity.presenter.requestPaypal(host, paymentParams[4], tradeNumber);
                    } else {
                        activity.onPayFailed("", 5400, "response_is_null", 0, "quick_paypal");
                    }
                } else {
                    activity.onPayFailed("", 5400, "confirm_is_null", 0, "quick_paypal");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel uses 5401. Invalid extras use 5400 with detail 2, and any other result
                // code is passed on as the detail.
                activity.onPayFailed("", 5401, "", 0, "quick_paypal");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                activity.onPayFailed("", 5400, "", 2, "quick_paypal");
            } else {
                activity.onPayFailed("", 5400, "", resultCode, "quick_paypal");
            }
        }
    }

    public static void reportPaymentOrder(String host, CashierH5Activity activity
            , String trade, String orderNo) {
        // Takes the same save-then-request path as a successful result, but with caller-supplied
        // order and trade numbers, and leaves paymentParams untouched.
        PaypalOrderInfo info = new PaypalOrderInfo(orderNo, trade);
        info.setHost(host);
        paypalManager.saveOrder(info);
        activity.presenter.requestPaypal(host, orderNo, trade);
    }

    public static void initManager(Context context) {
        paypalManager = new PaypalServiceManager(context);
        paypalManager.init();
    }
}
