/*
 * Sends a login token-exchange request to the token exchange path and turns each outcome into
 * calls on the caller's RequestCallback. An HttpException or a body that is not a JSON object
 * becomes onFailure with a message and code. A JSON-object body is passed unchanged to onSuccess,
 * and onComplete follows both outcomes. getBaseUrls returns the login host list, the same list
 * that switchLines reorders and a bad response passes to demoteHost.
 */
package com.calvalio.oauth_login.mvp;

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

public class OAuthLoginModel extends BasePresenter {

    public void requestLogin(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.tokenExchangePath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException error) {
                // The message comes from ErrorCodes for this exception, and onComplete runs after
                // onFailure so the caller can end its loading state.
                callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> urls, SwitchState switchState) {
                // The new URL order is copied into a LinkedList before it is applied to the login
                // hosts, and no caller callback runs here.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(),new LinkedList<>(urls));
            }

            @Override
            public void onSuccess(Request request, String result) {
                // A body that is not a JSON object fails with code -10001. The serving host's
                // scheme and host are still passed to demoteHost.
                if (!CommonTools.checkIsJSONObject(result)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(),request.url().scheme()+"://"+request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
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
