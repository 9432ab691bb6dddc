/*
 * Sends the SMS verification check to ApiEndpoints.resetMsgCheckPath through the inherited request
 * call, using the login host list that getBaseUrls returns, and turns the converter's events into
 * RequestCallback calls. Each outcome ends with either onFailure or onSuccess, followed by
 * onComplete, so callers can put cleanup such as hiding a loader in onComplete.
 */
package com.calvalio.pwd_forgot.mvp;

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

public class CheckSmsRequest extends BasePresenter {
    public void requestCheckSms(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.resetMsgCheckPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException httpException) {
                callback.onFailure(ErrorCodes.networkErrorMessage(httpException), httpException.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> hosts, SwitchState state) {
                // Copies the offered hosts into a new LinkedList before passing them, with the
                // login host list, to reorderHosts.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(hosts));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // A body that is not a JSON object counts as a failure even though the transport
                // succeeded. The serving host, rebuilt as scheme + "://" + host, is passed to
                // demoteHost, and the caller gets code -10001 with its resolved message.
                if (!CommonTools.checkIsJSONObject(response)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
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
