/*
 * Sends the request that triggers an SMS code to the login host list and converts the result into
 * RequestCallback calls. A body that is not a JSON object is treated as a failure with code
 * -10001, and the host that returned it is demoted. A network error reports the ErrorCodes message
 * and the exception's error code. Whichever of onSuccess or onFailure fires, onComplete is called
 * right after it.
 */
package com.calvalio.phone_login.mvp;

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

public class SmsSendRequest extends BasePresenter {

    public void requestSms(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.otpSendPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException httpException) {
                callback.onFailure(ErrorCodes.networkErrorMessage(httpException), httpException.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> urls, SwitchState state) {
                // Uses the login host list rather than the registration list, matching getBaseUrls
                // below.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(urls));
            }

            @Override
            public void onSuccess(Request request, String response) {
                if (!CommonTools.checkIsJSONObject(response)) {
                    // The host key is scheme, "://" and host, without port or path; the failure
                    // message is resolved for -10001 from empty server and client text.
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), (request.url().scheme() + "://" + request.url().host()));
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                } callback.onComplete();
            }
        });
    }


    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
