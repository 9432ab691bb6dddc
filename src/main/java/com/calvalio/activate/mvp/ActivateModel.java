/*
 * Sends an activation request and turns its raw string reply into RequestCallback calls, using the
 * login host list that getBaseUrls hands to the inherited request machinery. A transport error or
 * a reply that is not a JSON object goes to onFailure, and a JSON object goes to onSuccess.
 * onComplete follows both paths, so the caller can end its loading state. A non-JSON reply also
 * demotes the host that answered.
 */
package com.calvalio.activate.mvp;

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
 * MVP-M
 */
public class ActivateModel extends BasePresenter {

    public void requestActivate(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.sealBindPath, new StringResponseConverter() {

            @Override
            public void onError(Request request, HttpException error) {
                callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> hostList, SwitchState state) {
                // Host switching only reorders the shared login list to the supplied order and
                // makes no callback, so the caller still waits for onError or onSuccess.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(),
                        new LinkedList<String>(hostList));
            }

            @Override
            public void onSuccess(Request request, String data) {
                if (!CommonTools.checkIsJSONObject(data)) {
                    // Response is not JSON: remember the host that answered and report damaged data
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    // The failure code is fixed at -10001, and its message is looked up by that
                    // code with empty server and local text.
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)),
                            -10001);
                } else {
                    callback.onSuccess(data);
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
