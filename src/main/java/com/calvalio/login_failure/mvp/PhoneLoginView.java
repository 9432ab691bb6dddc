/*
 * Phone re-login callbacks: success and failure of the SMS send, then of the login itself, each
 * with its reply model.
 */
package com.calvalio.login_failure.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.login_failure.model.SmsResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Re-login screen with phone and SMS code.
 */
public interface PhoneLoginView extends BaseView {
    void onSmsSent(SmsResModel data);

    void onSmsError(SmsResModel error);

    void onLoginSuccess(UserInfoModel data);

    void onLoginError(UserInfoModel error);
}
