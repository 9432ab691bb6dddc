/*
 * Submits a pay order. When the server answers code 800011 with a backup_server value not tried
 * before, the same parameters are resubmitted to the hosts parsed from that value. serverList is
 * the host list that getBaseUrls hands to the request, rebuilt on each attempt, and visitedServers
 * records each backup_server string tried so the chain ends. The callback sees one outcome for the
 * whole chain, because only the last attempt calls onSuccess or onFailure and then onComplete.
 */
package com.calvalio.cashier_h5.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.model.CodeModel;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import copy.google.json.JSON;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.StringResponseConverter;

/**
 * 服务器兜底 + 支付下单 Presenter
 * 继承 BasePresenter，通过回调返回结果
 */
public class ServerFallbackPresenter extends BasePresenter {

    /**
     * Mutated in place on each attempt; getBaseUrls returns this same object.
     */
    public LinkedList<String> serverList = new LinkedList<>();

    /**
     * 带兜底的下单请求
     * code 为 800011 且带有未使用过的备份服务器时改用备份服务器重试，否则回调原响应
     *
     * @param params           下单请求参数
     * @param bidServentList   初始服务器列表（为空时使用支付域名配置）
     * @param callback         结果回调
     */
    public void requestWithFallback(Map<String, Object> params, LinkedList<String> bidServentList, ResultCallback<String> callback) {
        // Defaults to the pay hosts, then is replaced wholesale by a non-empty bidServentList; a
        // null or empty list keeps the defaults.
        serverList.clear();
        serverList.addAll(SdkConfigManager.getInstance().getPayHosts());
        if (bidServentList != null && bidServentList.size() > 0) {
            serverList.clear();
            serverList.addAll(bidServentList);
        }

        request(params, ApiEndpoints.addPayOrderPath, new StringResponseConverter() {
            @Override
            public void onError(Request request, HttpException e) {
                callback.onFailure(ErrorCodes.networkErrorMessage(e), e.getErrorCode());
                callback.onComplete();
            }

            @Override
            public void switchLines(List<String> backupLines, SwitchState state) {
                // Reorders the shared pay hosts even when the current attempt is aimed at backup
                // servers.
                SdkConfigManager.getInstance().reorderHosts(SdkConfigManager.getInstance().getPayHosts(), new LinkedList<String>(backupLines));
            }

            @Override
            public void onSuccess(Request request, String response) {
                // Checked before any parsing, so a non-JSON body demotes its host and fails with
                // -10001 and is never retried on a backup.
                if (!CommonTools.checkIsJSONObject(response)) {
                    SdkConfigManager.getInstance().demoteHost(SdkConfigManager.getInstance().getPayHosts(), request.url().scheme() + "://" + request.url().host());
                    callback.onFailure(ErrorCodes.resolveMessage("", "", String.valueOf(-10001)), -10001);
                    callback.onComplete();
                    return;
                }
                try {
                    JSON json = new JSON();
                    CodeModel codeModel = json.fromJson(response, CodeModel.class);
                    if (codeModel != null) {
                        // 800011 且返回了备份服务器：换用备份服务器重试
                        if (TextUtils.equals(String.valueOf(800011), codeModel.code)
                                && !TextUtils.isEmpty(codeModel.backup_server)
                                && !isVisited(codeModel.backup_server)) {
                            // Worked case: a reply with code "800011" and backup_server "B" not
                            // yet visited marks "B", parses it and retries on that list. If the
                            // retry again returns "800011" with "B", isVisited is true and that
                            // reply goes to onSuccess unchanged.
                            markVisited(codeModel.backup_server);
                            // If parsing yields no hosts, "B" stays marked and the current reply
                            // is delivered as is.
                            LinkedList<String> newServerList = CommonTools.parseUrlList(codeModel.backup_server);
                            if (newServerList != null && newServerList.size() > 0) {
                                // The retry issues its own callbacks, so this attempt returns
                                // without touching callback.
                                requestWithFallback(params, newServerList, callback);
                                return;
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // 解析失败，忽略，继续回调
                }
                // Reached for any other code, a parse failure, or a spent backup chain; codes
                // other than 0 are left for the caller to judge.
                callback.onSuccess(response);
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getBaseUrls() {
        return serverList;
    }

    /**
     * Keyed on the raw backup_server string, not on the parsed hosts, and never cleared in this
     * class, so a string tried once is skipped on later orders by the same instance.
     */
    public ArrayList<String> visitedServers = new ArrayList<>();

    public final boolean isVisited(String serverAddr) {
        return visitedServers.contains(serverAddr);
    }

    public final void markVisited(String serverAddr) {
        visitedServers.add(serverAddr);
    }
}
