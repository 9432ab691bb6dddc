/*
 * Posts the phone-bind request to the bind endpoint on the shared login host list and turns each
 * response into one RequestCallback outcome followed by onComplete. JSON bodies are passed on as
 * unparsed strings, while non-JSON bodies and HTTP errors become failures. Host changes go back
 * into SdkConfigManager, which also supplies the hosts for later requests through getBaseUrls.
 */
package com.calvalio.three_no_account.mvp;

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
 * 手机号绑定的功能
 */
public class BindModel extends BasePresenter {
    /**
     * For each response the callback gets exactly one of onSuccess or onFailure, then onComplete;
     * callers rely on onComplete to end their loading state.
     */
    public void bind(Map<String, Object> params, RequestCallback<String> callback) {
        request(params, ApiEndpoints.bindTelPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String result) {
                if (CommonTools.checkIsJSONObject(result)) {
                    callback.onSuccess(result);
                } else {
                    // Body is not JSON: report the host that served it
                    SdkConfigManager.getInstance().demoteHost(
                            SdkConfigManager.getInstance().getLoginHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    // A non-JSON body is reported as code -10001, with the message resolved from
                    // that code alone because there is no server text.
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                // The message comes from ErrorCodes.networkErrorMessage and the code from the
                // exception itself.
                callback.onFailure(ErrorCodes.networkErrorMessage(httpException), httpException.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> temps, SwitchState switchState) {
                // Replaces the login host order with a LinkedList copy of the order given by the
                // HTTP layer.
                SdkConfigManager.getInstance().reorderHosts(
                        SdkConfigManager.getInstance().getLoginHosts(), new LinkedList<>(temps));
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // Must return the same list that demoteHost and reorderHosts act on above, or host
        // changes would not reach this model.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
