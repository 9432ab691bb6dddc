package com.calvalio.security.interfaces;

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
 * 支持线路切换的m请求类
 */

public class LineSwitchRequest extends BasePresenter {

    /**
     * 支持线路切换的m请求
     */
    public void requestWithLineSwitch(Map<String, Object> params, final RequestCallback<String> callback) {

        request(params, ApiEndpoints.issueCipherPath, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String result) {
                // A response that is not a JSON object counts as a data error (-10001). The scheme
                // and host that served it are passed to demoteHost on the login host list.
                if (!CommonTools.checkIsJSONObject(result)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getLoginHosts()
                            , request.url().scheme() + "://" + request.url().host());
                    //数据错误
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(result);
                }
                // Runs after either branch, so callers get onComplete once per success or data
                // error.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException error) {
                callback.onFailure(ErrorCodes.networkErrorMessage(error), error.getErrorCode());
                callback.onComplete();
            }

            // The host list is reordered using a copy of the URLs given by the line switch.
            @Override
            public void switchLines(List<String> urlList, SwitchState switchState) {
                //线路切换修改主机位置
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getLoginHosts()
                        , new LinkedList<String>(urlList));
            }
        });
    }


    /**
     * Base URLs come from the same login host list that demoteHost and reorderHosts change.
     */
    @Override
    public List<String> getBaseUrls() {
        return SdkConfigManager.getInstance().getLoginHosts();
    }
}
