/*
 * Both outcomes receive a UserInfoModel, so a failure's details come in the same model type as a
 * success.
 */
package com.calvalio.account_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Account and password login screen.
 */
public interface LoginView extends BaseView {
    void onLoginSuccess(UserInfoModel userInfo);

    void onLoginFailed(UserInfoModel userInfo);
}
