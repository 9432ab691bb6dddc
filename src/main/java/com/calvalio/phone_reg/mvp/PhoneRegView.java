/*
 * Registration callbacks in flow order: the SMS code send succeeds or fails, then registration
 * succeeds or fails with user info.
 */
package com.calvalio.phone_reg.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_reg.model.SmsResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Register screens: SMS code sent, then registered.
 */
public interface PhoneRegView extends BaseView {
    void onSendSmsSuccess(SmsResModel model);

    void onSendSmsFail(SmsResModel model);

    void onRegisterSuccess(UserInfoModel model);

    void onRegisterFail(UserInfoModel model);
}
