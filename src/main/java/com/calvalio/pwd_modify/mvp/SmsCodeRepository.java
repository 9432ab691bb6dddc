/*
 * Sends OTP request parameters to ApiEndpoints.otpSendPath over the login hosts and maps the
 * string response onto RequestCallback. A body that is not a JSON object and an HTTP error both
 * end in onFailure, a JSON body is passed to onSuccess unparsed, and onComplete follows in every
 * one of these cases. When the host order changes, a copy of it is passed to SdkConfigManager.
 */
package com.calvalio.pwd_modify.mvp;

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

public class SmsCodeRepository extends BasePresenter {
    public void requestSmsCode(Map<String, Object> param, final RequestCallback<String> callback) {
        request(param, ApiEndpoints.otpSendPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String response) {
                if (!CommonTools.checkIsJSONObject(response)) {
                    // Response is not JSON: report the host that answered and fail
                    SdkConfigManager.getInstance().demoteHost(
                            SdkConfigManager.getInstance().getLoginHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    // Code -10001 is used twice, once to look up the message and once as the
                    // numeric failure code.
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                // onComplete is called after both branches, so the caller hides loading whether or
                // not the body was JSON.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException exception) {
                // The network message is derived from the exception, and its own error code is
                // passed on.
                callback.onFailure(ErrorCodes.networkErrorMessage(exception), exception.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> hosts, SwitchState state) {
                // The new order is given to reorderHosts as a fresh LinkedList copy.
                SdkConfigManager.getInstance().reorderHosts(
                        SdkConfigManager.getInstance().getLoginHosts(),
                        new LinkedList<>(hosts));
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
