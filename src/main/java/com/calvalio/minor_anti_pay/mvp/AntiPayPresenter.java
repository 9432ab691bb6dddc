/*
 * Turns an order into a payment-permission check and reports the parsed answer to the view.
 * checkAntiPay shows loading and sends money and product_id through AntiPayModel. Its callbacks
 * map the reply to onAntiPayPassed when code is "0" and to onAntiPayResult otherwise.
 */
package com.calvalio.minor_anti_pay.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class AntiPayPresenter extends BasePresenter2<AntiPayView> {

    public AntiPayModel antiPayModel = new AntiPayModel();

    public void checkAntiPay(OrderReqModel orderReq) {
        // Each view call below is guarded by attachment, since the reply can arrive after the view
        // has detached.
        if (isDetached()) return;
        getView().showLoading();
        Map<String,Object> map = new HashMap<>();
        // orderReq must be non-null here; money is sent in its string form.
        map.put("money", String.valueOf(orderReq.getMoney()));
        map.put("product_id", orderReq.getProduct_id());
        this.antiPayModel.fetchAntiPay(map, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                AntiPayResModel model = null;
                try {
                    model = new JSON().fromJson(response, AntiPayResModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        if (isAttached())getView().onAntiPayPassed(model);
                    } else {
                        // A non-zero code gets a display text built from the server message, the
                        // message and the code, which the activity later logs.
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isAttached())getView().onAntiPayResult(model);
                    }
                } catch (Throwable t) {
                    AgreementUtils.logError("pay", t);
                    AntiPayResModel antiPayResModel = new AntiPayResModel();
                    antiPayResModel.custom_message = "网络异常，请重试";
                    antiPayResModel.code = String.valueOf(-11);
                    if (isAttached())getView().onAntiPayResult(antiPayResModel);
                }
            }

            @Override
            public void onFailure(String customMessage, int errorCode) {
                AntiPayResModel antiPayResModel = new AntiPayResModel();
                antiPayResModel.custom_message = customMessage;
                // The numeric error, such as -10001 from AntiPayModel, becomes the model's string
                // code.
                antiPayResModel.code = String.valueOf(errorCode);
                if (isAttached())getView().onAntiPayResult(antiPayResModel);
            }

            @Override
            public void onComplete() {
                if (isAttached())getView().hideLoading();
            }
        });

    }


}
