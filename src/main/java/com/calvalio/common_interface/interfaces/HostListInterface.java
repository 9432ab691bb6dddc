/*
 * Sends the caller's map to the token-renewal endpoint using the login host list, and turns each
 * result into RequestCallback calls. A network error becomes onFailure with the library's error
 * code. A success whose body is not a JSON object is also reported as a failure. When the request
 * library switches lines, the failed hosts reorder that same login list. onComplete follows
 * onFailure or onSuccess on both result paths, so callers can treat it as the end of the request.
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

/**
 * 通过登录域名请求接口，返回非JSON时切换域名
 *
 */
public class HostListInterface extends BasePresenter {
    
    public void requestHosts(Map<String, Object> obj, final RequestCallback<String> callback) {
        
        request(obj, ApiEndpoints.tokenRenewalPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                
                // The message comes from networkErrorMessage, and the numeric code is taken from
                // the exception itself.
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
            
            @Override
            public void onSuccess(final Request request, String data) {
                
                if (!CommonTools.checkIsJSONObject(data)) {
                    // A body that is not a JSON object counts as a bad answer from this host. Its
                    // scheme and host are passed to demoteHost with the login host list, and the
                    // caller gets -10001.
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    
                    callback.onSuccess(data);
                }
                
                callback.onComplete();
                
            }
            
            @Override
            public void switchLines(List<String> failedHosts, SwitchState state) {
                
                // The failed hosts are copied into a new LinkedList, so reorderHosts works on its
                // own list and not on the one owned by the request library.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts(),
                        new LinkedList<String>(failedHosts));
            }
            
        });
        
    }
    
    @Override
    public List<String> getBaseUrls() {
        // This is the list the request draws its hosts from, and the same list that demoteHost and
        // reorderHosts change above.
        return SdkConfigManager.getInstance().getLoginHosts();
    }
    
}
