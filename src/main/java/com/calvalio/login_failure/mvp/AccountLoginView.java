package com.calvalio.login_failure.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Re-login screen with account and password.
 */
public interface AccountLoginView extends BaseView {
    void onLoginSuccess(UserInfoModel data);

    void onLoginError(UserInfoModel error);
}
