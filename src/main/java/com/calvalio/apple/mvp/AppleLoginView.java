package com.calvalio.apple.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Apple sign-in: configuration, then login with the id token.
 */
public interface AppleLoginView extends BaseView {
    void onConfigSuccess(AppleConfigResModel model);

    void onConfigError(AppleConfigResModel model);

    void onLoginSuccess(UserInfoModel model);

    void onLoginError(UserInfoModel model);
}
