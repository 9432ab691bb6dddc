/*
 * Posts a Paypal verification request and reports the raw JSON string through a ResultCallback,
 * with the same error, line-switch and non-JSON handling as the order query. Its host list is
 * resolved from the line key given to requestPaypal, while line switching and demotion act on the
 * pay host list.
 */
package com.calvalio.cashier_h5.mvp;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * Paypal 支付状态查询 Presenter
 * 请求域名按线路键由 SdkConfigManager.resolveHostUrls(lineKey) 解析。
 *
 * 继承自 {@link BasePresenter}，通过 {@link StringResponseConverter} 处理响应。
 */
public class PaypalStatusPresenter extends BasePresenter {

    /**
     * Set by each requestPaypal call before request runs and read by getBaseUrls; a later call on
     * the same instance replaces it.
     */
    public String lineKey;

    /**
     * 查询 Paypal 支付状态
     *
     * @param lineKey  用于 resolveHostUrls 解析请求域名的线路键
     * @param params   请求参数（payment_id / recharge_order_no）
     * @param callback 结果回调
     */
    public void requestPaypal(String lineKey, Map<String, Object> params, final ResultCallback<String> callback) {
        // Must come before request so that getBaseUrls resolves hosts for this call's key.
        this.lineKey = lineKey;
        request(params, ApiEndpoints.paypalVerifyPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }
            @Override
            public void switchLines(List<String> backupLines, SwitchState state) {
                // Backup lines reorder the pay host list, not the list resolved from lineKey.
                SdkConfigManager.getInstance().reorderHosts(
                        SdkConfigManager.getInstance().getPayHosts(),
                        new LinkedList<String>(backupLines));
            }
            @Override
            public void onSuccess(Request request, String response) {
                // Non-JSON body: the serving host is demoted in the pay host list and failure code
                // -10001 is reported.
                if (!CommonTools.checkIsJSONObject(response)) {
                    SdkConfigManager.getInstance().demoteHost(
                            SdkConfigManager.getInstance().getPayHosts(),
                            request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                    callback.onComplete();
                    return;
                }
                callback.onSuccess(response);
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        // A null lineKey is passed through as is if requestPaypal has not run on this instance.
        return SdkConfigManager.getInstance().resolveHostUrls(lineKey);
    }
}
