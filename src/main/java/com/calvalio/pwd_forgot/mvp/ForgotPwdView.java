/*
 * Forgot-password callbacks, with one success and one failure method per request. The requests are
 * the SMS code send, the message check, an OTP login returning user info, and the password change.
 * Each failure method receives the same reply type as its success method.
 */
package com.calvalio.pwd_forgot.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.pwd_forgot.model.SmsResModel;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Forgot-password screens: SMS code, message check, OTP login, password reset.
 */
public interface ForgotPwdView extends BaseView {
    void onSmsCodeSent(SmsResModel model);

    void onSmsCodeFailed(SmsResModel model);

    void onCheckSmsSuccess(CheckSmsModel model);

    void onCheckSmsFailed(CheckSmsModel model);

    void onUserInfoReceived(UserInfoModel model);

    void onUserInfoFailed(UserInfoModel model);

    void onModifyPwdReceived(ModifyPwdResModel model);

    void onModifyPwdFailed(ModifyPwdResModel model);
}
