/*
 * View callbacks for upgrading a visitor account: the presenter reports the SMS send outcome, then
 * the phone bind outcome, each as a success or failure call carrying the reply model.
 */
package com.calvalio.tourist.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.tourist.model.SmsResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * Visitor upgrade: SMS code, then phone bind.
 */
public interface TouristBindView extends BaseView {
    void onSmsSuccess(SmsResModel model);

    void onSmsFailure(SmsResModel model);

    void onUpgradeSuccess(UserInfoModel model);

    void onUpgradeFailure(UserInfoModel model);
}
