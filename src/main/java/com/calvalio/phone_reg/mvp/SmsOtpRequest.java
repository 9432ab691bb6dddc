/*
 * Requests a one-time SMS code from the code-sending endpoint, using the login host list as base
 * URLs, and reports the raw reply through ApiCallback. Its flow matches RegisterRequest: a success
 * or failure call, then onComplete. Both act on the list returned by getLoginHosts when demoting
 * or reordering hosts.
 */
package com.calvalio.phone_reg.mvp;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.ApiCallback;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * 发送验证码请求
 *
 */
public class SmsOtpRequest extends BasePresenter {

    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }

    /**
     * The reply is passed on as raw text; PhoneRegPresenter parses it into SmsResModel.
     */
    public void sendOtp(Map<String,Object> params, final ApiCallback<String> callback){
        request(params, ApiEndpoints.otpSendPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request r, String result) {
                // A body that is not a JSON object counts as failure -10001. The serving host, as
                // scheme plus host with no port or path, is passed to demoteHost for the login
                // host list.
                if (!CommonTools.checkIsJSONObject(result)){
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(),r.url().scheme()+"://"+r.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("","", String.valueOf(-10001)),-10001);
                    callback.onComplete();
                    return;
                }
                callback.onSuccess(result);
                callback.onComplete();
            }

            @Override
            public void onError(Request r, HttpException e) {
                // The message comes from ErrorCodes for the exception, and the HTTP error code is
                // passed through unchanged.
                callback.onFailure(ErrorCodes.networkErrorMessage(e),e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> lines, SwitchState switchState) {
                // A reported line order reorders the login hosts to match a LinkedList copy of the
                // given lines; the switch state is not read.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(lines));
            }
        });
    }
}
