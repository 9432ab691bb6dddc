/*
 * Sends the payment-permission request to the pay hosts and turns the raw reply into success or
 * failure on a RequestCallback. Both the error and the success path call onComplete before
 * onSuccess or onFailure, so the caller can hide its loading state before it handles the outcome.
 */
package com.calvalio.minor_anti_pay.mvp;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

public class AntiPayModel extends BasePresenter {
    public void fetchAntiPay(Map<String, Object> map,final RequestCallback<String> callback) {
        request(map, ApiEndpoints.canPayPath, new StringResponseConverter() {
            @Override
            public void onError(final Request request, final HttpException exp) {
                callback.onComplete();
                callback.onFailure(ErrorCodes.networkErrorMessage(exp), exp.getErrorCode());
            }

            @Override
            public void switchLines(List<String> list, SwitchState state) {
                // Replaces the order of the pay hosts with the list handed over by the HTTP layer.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getPayHosts(), new LinkedList<String>(list));
            }

            @Override
            public void onSuccess(Request request, String r) {
                callback.onComplete();
                // A body that is not a JSON object counts against the host: its scheme plus host
                // is demoted in the pay list, and the caller gets error code -10001 with its
                // resolved message.
                if (!CommonTools.checkIsJSONObject(r)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getPayHosts(), request.url().scheme() + "://" + request.url().host());
                    int errorCode = -10001;
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(errorCode)), errorCode);
                } else {
                    callback.onSuccess(r);
                }

            }
        });
    }
    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getPayHosts();
    }
}
