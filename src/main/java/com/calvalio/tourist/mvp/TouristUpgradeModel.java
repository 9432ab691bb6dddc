/*
 * Posts the guest-to-full-account request to touristBindTelPwdPath on the login hosts. A JSON
 * object body is passed to onSuccess for the presenter to parse. A non-JSON body demotes the
 * serving host and reports code -10001. A transport failure reports the library's error code and
 * message. onComplete is called after onSuccess or onFailure on both paths, and switchLines
 * reorders the login hosts from gateway-supplied URLs.
 */
package com.calvalio.tourist.mvp;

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
 * 游客账号升级为正式账号
 */
public class TouristUpgradeModel extends BasePresenter {

    /**
     * 游客账号转为正式账号
     */
    public void postRequest(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.touristBindTelPwdPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String responseBody) {
                if (!CommonTools.checkIsJSONObject(responseBody)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage(
                            "",
                            "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(responseBody);
                }
                // Called after success or failure, so the presenter's hideLoading runs once per
                // reply.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException error) {
                // Network failures keep the HTTP library's own error code, unlike the fixed -10001
                // used for unreadable bodies.
                callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> gatewayUrls, SwitchState mark) {
                // Replaces the login host order with a LinkedList copy of the gateway URLs.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(gatewayUrls));
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // The same host list that demoteHost and reorderHosts act on.
        return SdkConfigManager.getInstance().getLoginHosts();
    }

}
