/*
 * Fetches the hot config from a single static host and passes the raw body to a PresenterCallback.
 * Network errors and bodies that are not a JSON object are both reported through onFailure.
 * onComplete always follows, so the caller knows the request has ended either way.
 */
package com.calvalio.config.interfaces;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.PresenterCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * 获取CDN配置Presenter
 *
 */
public class ConfigEndpointInterface extends BasePresenter {
    
    public void requestEndpoints(Map<String, Object> tmpJSON, final PresenterCallback<String> callback) {
        // requestNoRetry is used here, in place of the request or requestTimed calls in the other
        // classes. getBaseUrls offers only one host.
        requestNoRetry(tmpJSON, ApiEndpoints.sdkHotConfigV2Path, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                
                
                // The readable message comes from the exception, and the numeric code comes from
                // its error code.
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
                
            }
            
            @Override
            public void onSuccess(Request request, String data) {
                
                // Non-JSON bodies fail with -10001. No host is demoted because there is only one
                // base URL.
                if (!CommonTools.checkIsJSONObject(data)) {
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(data);
                }
                callback.onComplete();
                
            }
        });
        
    }
    
    @Override
    public List<String> getBaseUrls() {
        // A new one-item list is built on every call, so nothing shared is changed by host
        // handling.
        List<String> list = new ArrayList<>();
        list.add(ApiEndpoints.staticHost);
        
        return list;
    }
}
