package com.calvalio.config.interfaces;

import com.calvalio.base.AppConfig;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.PresenterCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * 获取SDK配置Presenter
 *
 */
public class ConfigLinesInterface extends BasePresenter {
    
    public void requestConfigLines(Map<String, Object> tmpJSON, final PresenterCallback<String> callback) {
        
        // The timeout and the number of line switches both come from AppConfig.
        requestTimed(tmpJSON, ApiEndpoints.configV3Path,AppConfig.getInstance().getInitTimeout(),AppConfig.getInstance().getSwitchTimes(), new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
                
            }
            
            @Override
            public void switchLines(List<String> failedHosts, SwitchState state) {
                
                // getAllLoginHosts is a fresh copy each time, so the stored primary list is the one
                // reordered. Failed hosts are copied first.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getPrimaryLoginHosts(),new LinkedList<String>(failedHosts));
            }
            
            @Override
            public void onSuccess(Request request, String data) {
                
                if (!CommonTools.checkIsJSONObject(data)) {
                    // A non-JSON body counts as a bad answer from this host. The host is passed to
                    // demoteHost on the stored primary login list, and the caller gets -10001.
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getPrimaryLoginHosts(), request.url().scheme() + "://" + request.url().host());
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
        // Must match the list reordered and demoted above.
        return SdkConfigManager.getInstance().getAllLoginHosts();
    }
}
