/*
 * Sends real-name verification parameters to the realNamePath endpoint through the inherited
 * request method and turns the string reply into RequestCallback events. Network errors and
 * non-JSON bodies become onFailure, JSON bodies go to onSuccess, and onComplete follows each of
 * these outcomes. Host failover works on the login host list: switchLines reorders it with
 * server-supplied lines, and a non-JSON reply demotes the host that answered.
 */
package com.calvalio.real.mvp;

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
 * @description 实名认证model
 */
public class RealNameModel extends BasePresenter {

    /**
     * 提交认证信息
     */
    public void submit(Map<String, Object> param, final RequestCallback<String> callback){
        super.request(param, ApiEndpoints.realNamePath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
            @Override
            public void switchLines(List<String> lines, SwitchState state) {
                // The supplied lines are copied into a LinkedList before reordering the same login
                // host list that getBaseUrls hands to the request layer.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<>(lines));
            }
            @Override
            public void onSuccess(Request request, String response) {
                if (!CommonTools.checkIsJSONObject(response)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    // Reported with the fixed code -10001, and its message is resolved from empty
                    // server and message strings.
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                // Runs after both the failure and success branches, so the caller's completion
                // step follows every response that reaches onSuccess.
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // Must stay the same list that switchLines and demoteHost reorder.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
