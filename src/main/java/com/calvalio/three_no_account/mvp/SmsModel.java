/*
 * Posts the SMS-code request to the OTP endpoint on the same login host list that BindModel uses,
 * and turns each response into one RequestCallback outcome followed by onComplete. JSON bodies are
 * passed on as strings. A non-JSON body demotes the serving host and fails with -10001, and an
 * HTTP error fails with the exception's code.
 */
package com.calvalio.three_no_account.mvp;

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

/**
 * 短信验证码模块
 */
public class SmsModel extends BasePresenter {
    /**
     * Same contract as BindModel.bind: one of onSuccess or onFailure per response, then
     * onComplete.
     */
    public void sendSms(Map<String, Object> params, RequestCallback<String> callback) {
        request(params, ApiEndpoints.otpSendPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String result) {
                if (CommonTools.checkIsJSONObject(result)) {
                    callback.onSuccess(result);
                } else {
                    // Body is not JSON: report the host that served it
                    SdkConfigManager.getInstance().demoteHost(
                            SdkConfigManager.getInstance().getLoginHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    // -10001 marks a body that is not a JSON object; the message is resolved from
                    // that code alone.
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                callback.onFailure(ErrorCodes.networkErrorMessage(httpException), httpException.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> temps, SwitchState switchState) {
                // The reordering is written to the shared login list, so it also changes the host
                // order BindModel uses.
                SdkConfigManager.getInstance().reorderHosts(
                        SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<>(temps));
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // Same list that demoteHost and reorderHosts update above, so host changes take effect on
        // the next request.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
