/*
 * External-app sign-in callbacks: one for success and one for a general result, both given the
 * user info.
 */
package com.calvalio.oauth_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Sign-in through the external video app.
 */
public interface OAuthLoginView extends BaseView {
    void onLoginSuccess(UserInfoModel userInfoModel);

    void onLoginResult(UserInfoModel userInfoModel);
}
