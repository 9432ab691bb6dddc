/*
 * Sends a config request by POST to the login hosts held by SdkConfigManager and turns the raw
 * text result into RequestListener callbacks. execute builds a StringResponseConverter that checks
 * the body, and DoRequest passes ConfigHttpClient's callbacks straight on to that converter.
 */
package com.jallevan.model;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.mvp.RequestListener;
import com.calvalio.base.utils.CommonTools;
import com.jallevan.net.ConfigHttpClient;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * 配置模块
 */
public class ConfigModel {

    /**
     * 请求
     *
     * @param param  请求参数
     * @param action 请求接口
     */
    public void execute(String action, Map<String, Object> param, final RequestListener<String> listener) {
        // A network error and a finished response both end with onComplete after exactly one
        // onFailure or onSuccess; a host switch produces neither.
        DoRequest(param, action, new StringResponseConverter() {

            @Override
            public void onError(Request request, HttpException ex) {
                listener.onFailure(ErrorCodes.networkErrorMessage(ex), ex.getErrorCode());
                listener.onComplete();
            }

            // Host-switch notices stop here and never reach the listener.
            @Override
            public void switchLines(List<String> hostList, SwitchState state) {
            }


            @Override
            public void onSuccess(Request request, String response) {
                // A body that is not a JSON object counts as a failure: a reply of "ok" reaches
                // the listener as onFailure with code -10001, even though the HTTP exchange
                // worked.
                if(CommonTools.checkIsJSONObject(response)){
                    listener.onSuccess(response);
                }else {
                    listener.onFailure(ErrorCodes.resolveMessage("","",String.valueOf(-10001)), -10001);
                }
                listener.onComplete();
            }
        });
    }


    /**
     * 封装post请求主体
     */
    public final void DoRequest(Map<String, Object> param, String action, StringResponseConverter callback) {
        // Reads the host list again on each call, so a change in SdkConfigManager applies to the
        // next request; action names the endpoint that ConfigHttpClient calls.
        LinkedList<String> reqHost = SdkConfigManager.getInstance().getAllLoginHosts();
        ConfigHttpClient.getInstance().requestPostNet(param, reqHost, action, new StringResponseConverter() {

            @Override
            public void onError(Request request, HttpException ex) {
                callback.onError(request,ex);
            }

            @Override
            public void switchLines(List<String> hostList, SwitchState state) {
                callback.switchLines(hostList,state);
            }


            @Override
            public void onSuccess(Request request, String response) {
                callback.onSuccess(request,response);
            }
        });
    }


}
