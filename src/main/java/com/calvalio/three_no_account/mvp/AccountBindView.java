/*
 * View callbacks for binding a safe phone: the presenter first reports the SMS send outcome, then
 * the bind outcome, each as a success or error call carrying the reply model.
 */
package com.calvalio.three_no_account.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Safe-phone bind: SMS code, then bind.
 */
public interface AccountBindView extends BaseView {
    void onSmsSent(SmsResModel model);

    void onSmsError(SmsResModel model);

    void onBindSuccess(UserInfoModel model);

    void onBindError(UserInfoModel model);
}
