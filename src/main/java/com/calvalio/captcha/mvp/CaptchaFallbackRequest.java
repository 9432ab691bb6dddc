/*
 * Fetches captcha data as a string from the start captcha path on the pay hosts and passes it to a
 * RequestCallback. The flow matches CaptchaBackupRequest: transport errors go to onError, failed
 * hosts go to switchLines for reordering, and onSuccess accepts only a JSON object body. Every
 * outcome reported to the caller ends with onComplete.
 */
package com.calvalio.captcha.mvp;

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

public class CaptchaFallbackRequest extends BasePresenter {

    public void loadCaptcha(Map<String, Object> map, final RequestCallback<String> callback) {
        request(map, ApiEndpoints.startCaptchaPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }

            // The failed list is copied into a new LinkedList before it is handed to the config
            // manager, together with the pay host list.
            @Override
            public void switchLines(List<String> failedList, SwitchState switchState) {
                //切换线路
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getPayHosts(), new LinkedList<>(failedList));
            }

            @Override
            public void onSuccess(Request request, String s) {
                if(!CommonTools.checkIsJSONObject(s)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getPayHosts()
                            , request.url().scheme() + "://" + request.url().host());
                    // -10001 is used both as the message key and as the code. The server and
                    // message texts are empty, so only the code string is non-empty.
                    callback.onFailure(ErrorCodes.resolveMessage("","",String.valueOf(- 10001)), -10001);
                } else {
                    callback.onSuccess(s);
                }
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getPayHosts();
    }
}
