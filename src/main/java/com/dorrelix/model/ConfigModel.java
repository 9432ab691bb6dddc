/*
 * Sends a POST request with the caller's parameters to the given URL and turns the HTTP client's
 * callbacks into ModelCallback results. execute wraps the caller's callback. A network error
 * becomes onFailure with the exception's message and code. A body that is not a JSON object
 * becomes onFailure with -10001, and a JSON object body goes to onSuccess. onComplete follows both
 * kinds of report. postNet only relays the client's three callbacks, and line switches reorder the
 * shared host list held by ShareCDNConfig.
 */
package com.dorrelix.model;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.mvp.ModelCallback;
import com.calvalio.base.utils.CommonTools;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.ShareHttpClient;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * 描述：配置文件请求（POST）
 */

public class ConfigModel {

    public void execute(String url, Map<String, Object> mParams, final ModelCallback<String> callback) {
        postNet(mParams, url, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException httpE) {
                // onFailure runs before onComplete, so a caller that tears down state in
                // onComplete has already seen the error.
                callback.onFailure(ErrorCodes.networkErrorMessage(httpE),
                        httpE.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> orderedUrls, SwitchState state) {
                // When the client reports a line switch, the share hosts in use are reordered
                // using the host order it reports. A copy of that list is passed on.
                LinkedList<String> rpcLines = ShareCDNConfig.shareConfig().currentCommonNetList();
                ShareCDNConfig.shareConfig().moveToFront(new LinkedList<String>(orderedUrls), rpcLines);
            }

            @Override
            public void onSuccess(Request request, String response) {
                // -10001：返回内容不是JSON对象
                if (!CommonTools.checkIsJSONObject(response)) {
                    // The error text is resolved from the same -10001 code that is passed as the
                    // failure code.
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                } else {
                    // Only bodies that pass the JSON-object check reach the caller's onSuccess.
                    callback.onSuccess(response);
                }
                // onComplete runs on both branches, after the success or failure report.
                callback.onComplete();
            }
        });
    }

    public final void postNet(Map<String, Object> mParams, String url, final StringResponseConverter callback) {
        // The live host list, timeout and switch count are read fresh on each call. Reorders made
        // by switchLines therefore change the list that later requests receive.
        ShareHttpClient.getInstance().requestPostNet(mParams, ShareCDNConfig.shareConfig().currentCommonNetList(),
                url, ShareCDNConfig.shareConfig().getConfigInitTimeout(),
                ShareCDNConfig.shareConfig().getConfigInitSwitchTimes(), new StringResponseConverter() {
                    @Override
                    public void onError(Request request, HttpException httpE) {
                        callback.onError(request, httpE);
                    }

                    @Override
                    public void switchLines(List<String> orderedUrls, SwitchState state) {
                        callback.switchLines(orderedUrls, state);
                    }

                    @Override
                    public void onSuccess(Request request, String response) {
                        callback.onSuccess(request, response);
                    }
                });
    }

}
