/*
 * Posts the OTP send request to the login hosts and turns the reply into RequestCallback calls. A
 * JSON object body goes to onSuccess. A non-JSON body demotes the host that served it and reports
 * code -10001. Transport errors report the HTTP library's error code. onComplete follows the
 * success or failure call in both paths, so callers can hide progress there. switchLines reorders
 * the same host list when the gateway supplies new URLs.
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
 * 游客账号升级为正式账号 - OTP
 */
public class TouristBindModel extends BasePresenter {

    /**
     * 获取OTP
     */
    public void postRequest(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.otpSendPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String responseBody) {
                // Any non-JSON body, such as an HTML error page, counts as a bad host. The demoted
                // key is built from scheme and host only, so any port or path is dropped.
                if (!CommonTools.checkIsJSONObject(responseBody)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage(
                            "",
                            "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(responseBody);
                }
                // Runs after either outcome, so a caller's loading state is always cleared once a
                // body arrives.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException error) {
                callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> gatewayUrls, SwitchState mark) {
                // The gateway URLs are copied into a new LinkedList before the login host order is
                // replaced.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<String>(gatewayUrls));
            }
        });
    }

    /**
     * Requests go to the same host list that demoteHost and reorderHosts act on.
     */
    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }

}
