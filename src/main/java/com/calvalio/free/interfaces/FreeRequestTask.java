/*
 * Runnable that requests a free-traffic address for one game key and package. If FreeConfigHelper
 * reports it is not initialized, the task loads the route config and marks it initialized first.
 * It then builds the request parameters and calls the verify presenter. Both outcomes reach the
 * caller through callback.onSuccess: either the server result as it is, or a failure encoded as
 * JSON from the code and message.
 */
package com.calvalio.free.interfaces;

import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.mvp.RequestCallback;

import copy.google.json.JSON;

import java.util.Map;

/**
 * 免流地址请求任务：首次先拉取免流线路配置，再请求免流地址。
 * 成功回传服务端JSON；失败回传 {code,msg}，其中无flag字段。
 */
public class FreeRequestTask implements Runnable {

    public final String gameKey;
    public final String pkg;
    public final String currentTime;
    public final ResultCallback callback;

    public FreeRequestTask(String gameKey, String pkg, String currentTime, ResultCallback callback) {
        this.gameKey = gameKey;
        this.pkg = pkg;
        this.currentTime = currentTime;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!FreeConfigHelper.isInitialized()) {
            FreeConfigHelper.loadConfig();
            FreeConfigHelper.setInitialized(true);
        }
        Map<String, Object> params = FreeConfigHelper.buildParams(gameKey, pkg);
        new VerifyChannelAltPresenter().verifyChannelAlt(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (callback != null) {
                    // Failures also go to onSuccess, so callers tell them apart by the JSON
                    // content, not by which method fired.
                    callback.onSuccess(new JSON().toJson(new CallBackModel(String.valueOf(code), msg)));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
