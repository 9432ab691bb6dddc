/*
 * Runs two signed server requests off the main thread and reports them through a
 * TaskCallBackListener: starting a captcha, and checking a PayPal payment. Each request takes the
 * base parameters, adds its own fields, signs the map and passes it to a BiliApiClient.ApiCall
 * whose parser turns the response body into the result. The background step puts the result in the
 * task's Bundle and returns it, while failures go to onFailure instead. verifyPaypal can also be
 * called on its own as a blocking request that throws instead of reporting.
 */
package com.obratix.android.core;

import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.model.GameConfig;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.AppContextHolder;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Pay-side requests that report through a TaskCallBackListener.
 */
public class OrderService {

    /**
     * Starts a captcha (captcha start of the login host): Bundle "captchResult" on success,
     * "e_code"/"message" on failure.
     */
    public static void getStartCaptcha(final int scene, TaskCallBackListener listener) {
        // The anonymous task fills the Bundle passed here, which it reaches as the inherited
        // bundle field. execute gets an empty parameter array because every input comes from
        // captured variables.
        TaskExecutor.execute(new TaskExecutor(AppContextHolder.getContext(), listener, new Bundle()) {
            @Override
            protected Bundle doInBackground(String... params) {
                try {
                    Map<String, String> request = BiliApiClient.baseParams();
                    request.put("scene", String.valueOf(scene));
                    CaptchResultModel model = new BiliApiClient.ApiCall<>("captcha", BiliApiClient.sign(request),
                            new BiliApiClient.Parser<CaptchResultModel>() {
                                @Override
                                public CaptchResultModel parse(String body) throws ObraTixExceptionCode {
                                    // The parser hands the body to ObraTixAuth together with the
                                    // task's context to build the CaptchResultModel.
                                    return ObraTixAuth.parseGetStartCaptchResponse(context, body);
                                }
                            }).call();
                    bundle.putParcelable("captchResult", model);
                } catch (ObraTixExceptionCode e) {
                    // Errors raised while handling the server response keep their own code and
                    // message.
                    onFailure(e.mCode, e.getErrorMessage());
                } catch (HttpException | IOException e) {
                    // Transport failures are reported as code -100. String.valueOf turns a null
                    // message into the text "null".
                    onFailure(-100, String.valueOf(e.getMessage()));
                }
                // The Bundle is returned on failure too, in that case without the result key.
                return bundle;
            }
        }, new String[]{});
    }

    /**
     * Asks the pay host whether a PayPal payment went through (paypalVerify): Bundle "result"
     * is the paypal_status (2 paid; 1, 3, 4 not).
     */
    public void verifyPaypalOrder(final String appId, final String rechargeOrderNo, final String paymentId,
                                  final String userId, TaskCallBackListener listener) {
        TaskExecutor.execute(new TaskExecutor(AppContextHolder.getContext(), listener, new Bundle()) {
            @Override
            protected Bundle doInBackground(String... params) {
                try {
                    bundle.putInt("result", verifyPaypal(appId, rechargeOrderNo, paymentId, userId));
                } catch (ObraTixExceptionCode e) {
                    onFailure(e.mCode, e.getErrorMessage());
                } catch (HttpException | IOException e) {
                    onFailure(-100, String.valueOf(e.getMessage()));
                }
                return bundle;
            }
        }, new String[]{});
    }

    /**
     * Blocking form of the check, run on the calling thread. Errors are thrown to the caller
     * instead of going to a listener.
     */
    public static int verifyPaypal(String appId, String rechargeOrderNo, String paymentId, String userId)
            throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> request = BiliApiClient.baseParams();
        // A null appId falls back to GameConfig.appId, and the other null inputs are sent as empty
        // strings, so every key is present in the signed request.
        request.put("game_id", appId == null ? GameConfig.appId : appId);
        request.put("recharge_order_no", rechargeOrderNo == null ? "" : rechargeOrderNo);
        request.put("payment_id", paymentId == null ? "" : paymentId);
        request.put("uid", userId == null ? "" : userId);
        return new BiliApiClient.ApiCall<>("paypalVerify", BiliApiClient.sign(request),
                new BiliApiClient.Parser<Integer>() {
                    @Override
                    public Integer parse(String body) throws ObraTixExceptionCode {
                        try {
                            return ObraTixAuth.parseVerifyOrderResponse(body);
                        } catch (HttpException e) {
                            // Parser.parse may only throw ObraTixExceptionCode, so an
                            // HttpException raised while parsing is wrapped in one.
                            throw new ObraTixExceptionCode(e);
                        }
                    }
                }).call();
    }
}
