/*
 * Sends the login request for LoginPresenter and adapts the raw HTTP outcome to a
 * ResponseCallback. Requests go to the login hosts from SdkConfigManager. The converter reorders
 * those hosts when the HTTP layer switches lines and demotes a host that returns a body that is
 * not a JSON object. Each outcome calls exactly one of onSuccess or onFailure, followed by
 * onComplete.
 */
package com.calvalio.account_login.mvp;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.ResponseCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

public class LoginModel extends BasePresenter {

    @Override
    public List<String> getBaseUrls() {
        // The request layer reads its candidate base URLs from this list of login hosts.
        return SdkConfigManager.getInstance().getLoginHosts();
    }

    public void requestLogin(Map<String, Object> params, final ResponseCallback<String> callback) {
        request(params, ApiEndpoints.loginPath, new StringResponseConverter() {
            @Override
            public void switchLines(List<String> baseUrls, SwitchState state) {
                // Stores the order the HTTP layer settled on back into the shared login-host list,
                // passing a fresh LinkedList copy of baseUrls.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(baseUrls));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // A body that is not a JSON object is reported as -10001, and the request's scheme
                // and host are passed to demoteHost.
                if (CommonTools.checkIsJSONObject(response)) {
                    callback.onSuccess(response);
                } else {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                }
                // Runs after either branch, so the caller can hide loading UI in one place.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                // ErrorCodes maps the exception to a user message, and its error code is passed
                // through unchanged.
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }
}
