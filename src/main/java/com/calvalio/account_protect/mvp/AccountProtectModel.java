/*
 * Fetches account protection info over HTTP against the login host list and turns each outcome
 * into RequestCallback calls, ending every path with onComplete.
 */
package com.calvalio.account_protect.mvp;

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

public class AccountProtectModel extends BasePresenter {

    public void fetchAccountProtect(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.userAcctInfoPath, new StringResponseConverter() {

            @Override
            public void onError(Request request, HttpException exception) {
                // Network errors pass the exception's own error code along with a message resolved
                // from that exception.
                callback.onFailure(ErrorCodes.networkErrorMessage(exception), exception.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> hosts, SwitchState state) {
                // Hands a copy of the reported hosts to the config manager so it can reorder the
                // login host list.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<>(hosts));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // A non-JSON body marks the current host and is reported as error -10001
                if (!CommonTools.checkIsJSONObject(response)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                // Runs after either branch, so callers always get one result call followed by
                // onComplete.
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // Supplies the login hosts as this model's base URLs, the same list that demoteHost and
        // reorderHosts modify.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
