/*
 * Sends the verification-code request to ApiEndpoints.otpSendPath for
 * ApplePhoneLoginPresenter.sendSmsCode. It uses the same login host list, host reordering and
 * non-JSON handling as the other Apple request classes.
 */
package com.calvalio.apple.mvp;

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
 * 发送验证码接口
 */
public class AppleRequestModel extends BasePresenter {

    public void sendRequest(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.otpSendPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                // The converted network message and the exception's error code reach the
                // presenter, which stores the number as the SMS model's code.
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> urls, SwitchState switchState) {
                // urls is copied into a LinkedList, so reorderHosts works on a list separate from
                // the caller's.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(urls));
            }

            @Override
            public void onSuccess(Request request, String response) {
                if (!CommonTools.checkIsJSONObject(response)) {
                    // A body that is not a JSON object fails with -10001. Only the scheme and host
                    // reach demoteHost, without port or path.
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    //-10001 服务器数据异常
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                }else {
                    callback.onSuccess(response);
                }
                // Runs after onSuccess or onFailure on either branch, giving the callback a single
                // completion point.
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // switchLines and demoteHost act on this same login host list.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
