/*
 * Two requests, each with a success and an error callback: the SMS send yields a SmsResModel, and
 * the bind login yields a UserInfoModel.
 */
package com.calvalio.apple.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.apple.model.SmsResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Apple phone bind: SMS code, then bind login.
 */
public interface AppleSmsView extends BaseView {
    void onSmsSuccess(SmsResModel model);

    void onSmsError(SmsResModel model);

    void onLoginSuccess(UserInfoModel model);

    void onLoginError(UserInfoModel model);
}
