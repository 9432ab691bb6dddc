package com.calvalio.pwd_modify.mvp;

import com.calvalio.pwd_modify.mvp.model.SmsResModel;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Modify-password screens: SMS or mail code, then the new password.
 */
public interface ModifyPwdView extends BaseView {
    void onSmsSuccess(SmsResModel resModel);

    void onSmsError(SmsResModel resModel);

    void onModifyPwdSuccess(ModifyPwdResModel resModel);

    void onModifyPwdError(ModifyPwdResModel resModel);
}
