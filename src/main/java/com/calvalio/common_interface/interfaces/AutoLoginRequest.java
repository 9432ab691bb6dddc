/*
 * Sends the token login call to the login host list and reports the reply through a
 * RequestCallback<String>. A body that is not a JSON object becomes failure -10001 after its host
 * is passed to demoteHost. Any JSON object goes to onSuccess unchanged, and performLogin then
 * reads its code. Each outcome ends with onComplete, which performLogin forwards to the
 * LoginCallback.
 */
package com.calvalio.common_interface.interfaces;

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

public class AutoLoginRequest extends BasePresenter {

    @Override
    public List<String> getBaseUrls() {
        List<String> urls = SdkConfigManager.getInstance().getLoginHosts();
        return urls;
    }

    public void requestData(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.userTokenOauthLoginPath, new StringResponseConverter() {

            @Override
            public void switchLines(List<String> hostUrls, SwitchState state) {
                // Uses getLoginHosts, the same list getBaseUrls returns, so the reordered list is
                // the one this class sends to.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<>(hostUrls));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // The host string given to demoteHost keeps only the scheme and the host, so any
                // port or path on the request URL is dropped.
                if (!CommonTools.checkIsJSONObject(response)) {
                    // 返回内容不是 JSON 时处理当前域名并回调失败
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }

}
