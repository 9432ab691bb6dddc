/*
 * Forwards each common-service call to a static method of CommonInterfaceManager, which runs the
 * network requests and holds all shared state. The route annotation exposes the class under its
 * router path, and none of its methods keeps state of its own.
 */
package com.calvalio.common_interface;

import android.content.Context;

import com.base.annotation.annotation.Route;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.common_interface.interfaces.CommonInterfaceManager;

@Route(path = "/gsc_common_interface_library/CommonInterface")
public class CommonInterface implements ICommonService {

    /**
     * Nothing to set up here; autoLogin takes its Context on each call instead.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Returns at once, because the activation retries run on a pool thread.
     */
    @Override
    public void activate() {
        CommonInterfaceManager.startActivation();
    }

    @Override
    public void notifyZone(String userId, String serverId, String serverName, String roleId, String roleName) {
        CommonInterfaceManager.reportZone(userId, serverId, serverName, roleId, roleName);
    }

    @Override
    public void doCountryList() {
        CommonInterfaceManager.loadCountryList();
    }

    @Override
    public void createRole(String role, String roleId) {
        CommonInterfaceManager.submitRole(role, roleId);
    }

    /**
     * A failed query reaches the callback as onSuccess with an empty string.
     */
    @Override
    public void getOrderResume(UserInfoModel ptUser, String queryPeriod, String pageToken, final ResultCallback callback) {
        // 调用历史订单掉单查询接口
        CommonInterfaceManager.fetchOrderResume(ptUser, queryPeriod, pageToken, callback);
    }

    @Override
    public void getNoticeList(final ResultCallback callback) {
        // 拉取公告接口
        CommonInterfaceManager.fetchNoticeList(callback);
    }

    @Override
    public void doAutoLogin(UserInfoModel ptUser, Context context, LoginCallback loginCallback) {
        // 调用自动登录
        CommonInterfaceManager.autoLogin(ptUser, context, loginCallback);
    }

}
