/*
 * Sends the auth-status request to the confirmAuthPath endpoint over the shared login host list
 * and reports the result through a ResultCallback. The network error path and the success path
 * both finish with onComplete. Only a body that checkIsJSONObject accepts counts as success. Any
 * other body demotes the serving host and fails with code -10001. A line-switch list from the
 * server reorders the shared hosts for later requests.
 */
package com.calvalio.real_modify.mvp;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

public class PrimaryLinePresenter extends BasePresenter {
    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }

    public void requestHostLines(Map<String, Object> params, final ResultCallback<String> callback) {
        request(params, ApiEndpoints.confirmAuthPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException exception) {
                callback.onFailure(ErrorCodes.networkErrorMessage(exception), exception.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> lines, SwitchState state) {
                LinkedList<String> hosts = new LinkedList<String>();
                hosts.addAll(lines);
                // The server's line order is copied into a LinkedList and applied to the same host
                // list that getBaseUrls returns.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), hosts);
            }

            @Override
            public void onSuccess(Request request, String response) {
                if (CommonTools.checkIsJSONObject(response)) {
                    callback.onSuccess(response);
                } else {
                    // Only scheme plus host identifies the host here, so every path on that host
                    // is demoted together.
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                }

                callback.onComplete();
            }
        });
    }
}
