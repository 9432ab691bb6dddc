/*
 * Sends the account-and-password login request to ApiEndpoints.loginPath through the inherited
 * request method and turns each outcome into calls on a RequestCallback<String>. Network errors
 * and non-JSON bodies become onFailure, a JSON-object body is handed to onSuccess as unparsed
 * text, and each path ends with onComplete, which AccountLoginPresenter uses to hide its loading
 * state. The order of the SdkConfigManager login host list is adjusted from here: switchLines
 * reorders it and a bad body demotes the host that answered.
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

public class AccountLoginModel extends BasePresenter {


    /**
     * 请求用户名密码登陆
     */
    public void requestLogin(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.loginPath,
                new StringResponseConverter() {
                    @Override
                    public void onError(Request request, HttpException error) {
                        callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                        // onComplete follows onFailure here as it does in onSuccess, so the caller
                        // always gets one outcome and then completion.
                        callback.onComplete();
                    }

                    @Override
                    public void switchLines(List<String> list, SwitchState state) {
                        // The new order is copied into a LinkedList before reorderHosts receives
                        // it; the SwitchState argument is not read.
                        SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(list));
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        if (!CommonTools.checkIsJSONObject(response)) {
                            // A body that is not a JSON object still fails with -10001. The host
                            // that answered is passed to demoteHost.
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
        // This is the same list that switchLines and demoteHost update.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
