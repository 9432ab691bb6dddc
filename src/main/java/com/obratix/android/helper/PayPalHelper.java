/*
 * Launches and completes PayPal payments for the SDK's payment screen, and also starts the tourist
 * and pre-pay activities. Static state ties the steps together: handlePaymentParams parses
 * key=value strings into paymentParams, starts PayPalService through startPayPalService when the
 * client id changes, and opens the PayPal payment activity with request code 12306.
 * onPaymentResult later matches that code, reads the confirmation, saves the order through
 * apiClient and asks the order service to verify it. submitPaypalOrder runs the same
 * save-and-verify step for an already known payment id. initApi must run before either
 * verification path, since both call apiClient directly.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.SdkCore;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.SdkApiClient;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.utils.LogUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

public class PayPalHelper {
    public static PayPalConfiguration payPalConfig;
    /**
     * Shared between handlePaymentParams and onPaymentResult; slot 0 holds the client id of the
     * running service and survives across payments, while slots 1 to 4 are reset for each payment.
     */
    public static String[] paymentParams = new String[5];// clientId, amount, currency, subject, rechargeOrderNo
    public static SdkApiClient apiClient;

    public static String[] getPaymentParams() {
        return paymentParams;
    }

    /**
     * The "intent" extra is written into the caller's own Bundle before it is copied to the
     * Intent, so that bundle keeps the tag afterwards; startTouristAuthPay opens the same
     * activity, so only this tag separates the two flows.
     */
    public static void startTouristPay(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, TouristActivity.class);
        bundle.putString("intent", "touristpay");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startTouristAuthPay(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, TouristActivity.class);
        bundle.putString("intent", "authpay");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startPrePay(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, PrePayActivity.class);
        bundle.putString("intent", "prePay");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void stopPayPalService(Context context) {
        Intent intent = new Intent(context, PayPalService.class);
        context.stopService(intent);
    }

    /**
     * The service is restarted only for a non-empty client id that differs from the one in
     * paymentParams[0]; repeating the same id reuses the running service. The return value only
     * reports whether any configuration exists, so an empty id returns true after an earlier
     * success but false on the very first call. Example: "A" starts the service, "A" again does
     * nothing and returns true, then "" also returns true.
     */
    public static boolean startPayPalService(Context context, String clientId) {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.equals(clientId, paymentParams[0])) {
            // Live environment with card entry turned off; this same object is later handed to the
            // PayPal payment activity.
            payPalConfig = new PayPalConfiguration().environment("live").acceptCreditCards(false).clientId(clientId);
            paymentParams[0] = clientId;
            Intent intent = new Intent(context, PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
            context.startService(intent);
        }
        return payPalConfig != null;
    }

    /**
     * Each entry is matched by substring in the fixed order amount, cry, subject, clientId,
     * rechargeOrderNo, and the first match wins; the prefix is removed with replace, so
     * "amount=9.99" yields "9.99". Entries matching no prefix are ignored, and the method returns
     * true on every path.
     */
    public static boolean handlePaymentParams(String[] params, final PaymentActivity activity) {
        // Slots 1 to 4 are cleared so a value missing from this call does not carry over from the
        // previous payment; slot 0 is left for startPayPalService to compare against.
        paymentParams[1] = "";
        paymentParams[2] = "";
        paymentParams[3] = "";
        paymentParams[4] = "";
        String clientId = "";
        for (String param : params) {
            if (param.contains("amount=")) {
                paymentParams[1] = param.replace("amount=", "");
            } else if (param.contains("cry=")) {
                paymentParams[2] = param.replace("cry=", "");
            } else if (param.contains("subject=")) {
                paymentParams[3] = param.replace("subject=", "");
                try {
                    // The subject is URL-decoded, turning "Gold%20Pack" into "Gold Pack"; if the
                    // charset is rejected the raw value is kept.
                    paymentParams[3] = URLDecoder.decode(paymentParams[3], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            } else if (param.contains("clientId=")) {
                clientId = param.replace("clientId=", "");
            } else if (param.contains("rechargeOrderNo=")) {
                paymentParams[4] = param.replace("rechargeOrderNo=", "");
            }
        }
        // Without a usable configuration the payment is reported as failed with code 6005 and
        // PayPal is not opened.
        if (!startPayPalService(activity, clientId)) {
            activity.onFailure("paypal\u652f\u4ed8\u5931\u8d25", 6005, "quick_paypal", "-9999", "");
            return true;
        }

        // The amount string is parsed by BigDecimal, so an empty or non-numeric amount throws
        // NumberFormatException here; the recharge order number, when present, travels as the
        // payment's custom field.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(paymentParams[1]), paymentParams[2], paymentParams[3], "sale");
        if (!TextUtils.isEmpty(paymentParams[4])) {
            thingToBuy.custom(paymentParams[4]);
        }
        Intent intent = new Intent(activity, com.paypal.android.sdk.payments.PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
        // Request code 12306 is what onPaymentResult checks to recognise this result.
        activity.startActivityForResult(intent, 12306);
        return true;
    }

    /**
     * Only results for request code 12306 are handled. RESULT_OK with a confirmation leads to
     * server verification, while cancel and result code 2 are reported straight to the activity as
     * failures; a missing confirmation produces no callback.
     */
    public static void onPaymentResult(String appId, final PaymentActivity activity, int requestCode, int resultCode, Intent data, final String userId) {
        // If the result is from paypal
        if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    JSONObject jsonObj = confirm.toJSONObject();
                    JSONObject respObj = jsonObj.optJSONObject("response");
                    // The payment id comes from the "id" of the confirmation's "response" object
                    // and is used as the third-party trade number.
                    final String paymentId = respObj.optString("id");
                    // Captured now so the success callback reports this payment's order number
                    // even if a new payment overwrites paymentParams before verification returns.
                    final String verifiedOrderNo = paymentParams[4];
                    PaypalOrderInfo orderInfo = new PaypalOrderInfo(paymentParams[4], paymentId);
                    orderInfo.setHost(appId);
                    apiClient.saveOrder(orderInfo);
                    SdkCore.orderService.verifyPaypalOrder(appId, paymentParams[4], paymentId, userId, new TaskCallBackListener() {

                        @Override
                        public void onStart() {
                            activity.showLoadingView();
                        }

                        @Override
                        public void onSuccess(Bundle data) {
                            // Result 2 counts as success; 1, 3 and 4 map to failure codes 6007,
                            // 6008 and 6009 with the result echoed as the last argument; any other
                            // value calls neither method.
                            int result = data.getInt("result");
                            if (result == 2) {
                                activity.onSuccessWithThirdTradeNo(paymentId, verifiedOrderNo);
                            } else if (result == 1) {
                                activity.onFailureWithThirdTradeNo("paypal\u652f\u4ed8\u5931\u8d25", 6007, paymentId, "", result + "");
                            } else if (result == 3) {
                                activity.onFailureWithThirdTradeNo("paypal\u652f\u4ed8\u5931\u8d25", 6008, paymentId, "", result + "");
                            } else if (result == 4) {
                                activity.onFailureWithThirdTradeNo("paypal\u652f\u4ed8\u5931\u8d25", 6009, paymentId, "", result + "");
                            }
                        }

                        @Override
                        public void onFailed(Bundle data) {
                            // A missing e_code falls back to -1, and the guarded read passes on
                            // the server message, which may be null.
                            int code = data.getInt("e_code", -1);
                            String msg = "";
                            try {
                                msg = data.getString("message");
                            } catch (Throwable e) {
                            }
                            activity.onFailure("paypal\u652f\u4ed8\u5931\u8d25", code, "quick_paypal", "-9999", msg);
                        }

                        @Override
                        public void onFinish() {
                            activity.dismissLoadingView();
                        }
                    });
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // below API 16 a cancel is reported as a failure
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    activity.onFailure("paypal\u652f\u4ed8\u5931\u8d25", 6003, "quick_paypal", "0", "");
                } else {
                    activity.onFailure("paypal\u652f\u4ed8\u53d6\u6d88", 6002, "quick_paypal", "0", "");
                }
            } else if (resultCode == 2) {
                activity.onFailure("paypal\u652f\u4ed8\u5931\u8d25", 6004, "quick_paypal", "2", "");
            }
        }
    }

    /**
     * Verifies a payment whose PayPal id (pid) and order number are already known, without opening
     * PayPal: the order is saved through apiClient first, then checked with the order service
     * using the same result-to-code mapping as onPaymentResult.
     */
    public static void submitPaypalOrder(final String appId, final PaymentActivity activity, final String userId, final String pid, final String rechargeOrderNo) {
        PaypalOrderInfo orderInfo = new PaypalOrderInfo(rechargeOrderNo, pid);
        orderInfo.setHost(appId);
        PayPalHelper.apiClient.saveOrder(orderInfo);
        SdkCore.orderService.verifyPaypalOrder(appId, rechargeOrderNo, pid, userId, new TaskCallBackListener() {

            @Override
            public void onStart() {
                activity.showLoadingView();
            }

            @Override
            public void onSuccess(Bundle data) {
                int result = data.getInt("result");
                if (result == 2) {
                    activity.onSuccessWithThirdTradeNo(pid, rechargeOrderNo);
                } else if (result == 1) {
                    activity.onFailureWithThirdTradeNo("paypal\u652f\u4ed8\u5931\u8d25", 6007, pid, "", result + "");
                } else if (result == 3) {
                    activity.onFailureWithThirdTradeNo("paypal\u652f\u4ed8\u5931\u8d25", 6008, pid, "", result + "");
                } else if (result == 4) {
                    activity.onFailureWithThirdTradeNo("paypal\u652f\u4ed8\u5931\u8d25", 6009, pid, "", result + "");
                }
            }

            @Override
            public void onFailed(Bundle data) {
                int code = data.getInt("e_code", -1);
                String msg = "";
                try {
                    msg = data.getString("message");
                } catch (Throwable e) {
                }
                activity.onFailure("paypal\u652f\u4ed8\u5931\u8d25", code, "quick_paypal", "-9999", msg);
            }

            @Override
            public void onFinish() {
                activity.dismissLoadingView();
            }
        });
    }

    /**
     * Must run before onPaymentResult or submitPaypalOrder, which use apiClient without a null
     * check.
     */
    public static void initApi(Context context) {
        apiClient = new SdkApiClient(context);
        apiClient.init();
    }
}
