/*
 * Requests a one-time code from ApiEndpoints.otpSendPath through the inherited request method, on
 * behalf of PhoneLoginPresenter.sendSmsCode. Results go to a RequestCallback<String>: network
 * errors and non-JSON-object bodies call onFailure, the latter with code -10001, while a
 * JSON-object body calls onSuccess with the unparsed text; onComplete is called last on each path.
 * Host handling works on the same getLoginHosts list that the two login models use.
 */
package com.calvalio.login_failure.mvp;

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

public class SmsCodeModel extends BasePresenter {



    /**
     * 验证码
     */
    public void requestSmsCode(Map<String, Object> params, final RequestCallback<String> callback) {

        request(params, ApiEndpoints.otpSendPath,
                new StringResponseConverter() {
                    @Override
                    public void onError(Request request, HttpException error) {
                        callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                        callback.onComplete();
                    }

                    @Override
                    public void switchLines(List<String> list, SwitchState state) {
                        // The switch order is copied into a LinkedList for reorderHosts; the
                        // SwitchState argument is not read.
                        SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(list));
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        if (!CommonTools.checkIsJSONObject(response)) {
                            // A body that is not a JSON object fails with -10001. The answering
                            // host is passed to demoteHost.
                            SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                            // Both message arguments are empty, so only the code -10001 picks the
                            // message here.
                            callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                        } else {
                            callback.onSuccess(response);
                        }
                        callback.onComplete();
                    }
                });
    }


    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
