/*
 * Callback contract for an auto-login attempt, with separate success, failure and completion
 * notifications.
 */
package com.calvalio.base.interfaces;

import com.calvalio.base.model.UserInfoModel;

/**
 * 自动登录回调
 */
public interface LoginCallback {

    void onSuccess(UserInfoModel userInfoModel);

    void onFailure(UserInfoModel userInfoModel, boolean flag);

    void onComplete();
}
