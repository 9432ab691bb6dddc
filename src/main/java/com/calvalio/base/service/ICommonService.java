/*
 * Router provider contract for shared account and game calls. The query methods hand their results
 * back as strings through ResultCallback. doAutoLogin reports through LoginCallback's success,
 * failure and completion methods.
 */
package com.calvalio.base.service;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UserInfoModel;

/**
 * 公共接口服务
 */
public interface ICommonService extends IProvider {

    void activate();

    void notifyZone(String userId, String serverId, String serverName, String roleId, String roleName);

    void doCountryList();

    void createRole(String role, String roleId);

    void getOrderResume(UserInfoModel ptUser, String queryPeriod, String pageToken, ResultCallback callback);

    void getNoticeList(ResultCallback callback);

    void doAutoLogin(UserInfoModel ptUser, Context context, LoginCallback loginCallback);
}
