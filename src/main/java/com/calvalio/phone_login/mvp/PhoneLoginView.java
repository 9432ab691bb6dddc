package com.calvalio.phone_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Phone login and SMS code screens; the visitor login result arrives as user info.
 */
public interface PhoneLoginView extends BaseView {
    void onSmsSendSuccess(SmsResModel model);

    void onSmsSendFailure(SmsResModel model);

    void onLoginSuccess(UserInfoModel model);

    void onLoginFailure(UserInfoModel model);

    void onUserInfoSuccess(UserInfoModel model);

    void onUserInfoFailure(UserInfoModel model);
}
