/*
 * Posts params to /api/verify_channel under ApiEndpoints.configPath and reports back through a
 * RequestCallback. A JSON-object body goes to onSuccess; a network error or any other body goes to
 * onFailure; each of those responses then ends with onComplete. FreeConfigHelper.loadConfig relies
 * on that onComplete to release its latch.
 */
package com.calvalio.free.interfaces;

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
 * Posts to /api/verify_channel and hands the raw JSON body to the callback.
 */

public class VerifyChannelPresenter extends BasePresenter {

    public void verifyChannel(Map<String, Object> params, final RequestCallback<String> callback){
        // getBaseUrls, overridden below, returns the same SdkConfigManager list that switchLines
        // and demoteHost modify.
        requestWithParam(params, ApiEndpoints.configPath, "/api/verify_channel", new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException exception) {
                // The numeric code comes from the HttpException itself, and ErrorCodes builds the
                // message from it.
                callback.onFailure(ErrorCodes.networkErrorMessage(exception), exception.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> result, SwitchState switchState) {
                // Hands a copy of the server's line list to reorderHosts for the app API host
                // list.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getAppApiHosts(), new LinkedList<>(result));
            }

            @Override
            public void onSuccess(Request request, String success) {
                // A body that is not a JSON object counts as failure -10001, and the host that
                // served it is first handed to demoteHost.
                if (!CommonTools.checkIsJSONObject(success)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getAppApiHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)),
                            -10001);
                } else {
                    callback.onSuccess(success);
                }
                // Called after both branches; without it, loadConfig would wait forever whenever
                // the body is not a JSON object.
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getAppApiHosts();
    }
}
