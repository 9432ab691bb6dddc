/*
 * Requests the notice list from the primary login hosts. The raw JSON text goes to
 * fetchNoticeList, which forwards it to the caller without parsing it. A non-JSON body and a
 * network error both travel through onFailure, and each reply ends with onComplete. switchLines
 * and demoteHost keep the host order for this call in the primary login list.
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

public class NoticeListRequest extends BasePresenter {

    @Override
    public List<String> getBaseUrls() {
        List<String> urls = SdkConfigManager.getInstance().getPrimaryLoginHosts();
        return urls;
    }

    public void requestData(Map<String, Object> params, final RequestCallback<String> callback) {
        request(params, ApiEndpoints.noticeListPath, new StringResponseConverter() {

            @Override
            public void switchLines(List<String> hostUrls, SwitchState state) {
                // Passes the primary login list and a LinkedList copy of hostUrls to reorderHosts.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getPrimaryLoginHosts(), new LinkedList<>(hostUrls));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // A non-JSON reply becomes failure -10001, and the host that served it goes to
                // demoteHost. The caller then receives "" rather than the raw body.
                if (!CommonTools.checkIsJSONObject(response)) {
                    // 返回内容不是 JSON 时处理当前域名并回调失败
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getPrimaryLoginHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    callback.onSuccess(response);
                }
                // Follows both branches, but fetchNoticeList does nothing with it.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                // fetchNoticeList drops both the networkErrorMessage text and the error code and
                // only passes on an empty string.
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
        });
    }

}
