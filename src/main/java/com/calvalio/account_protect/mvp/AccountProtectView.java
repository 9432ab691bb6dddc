/*
 * Both callbacks receive the same AccountProtectResModle type, and the screen reads its fields to
 * decide what to show or hide.
 */
package com.calvalio.account_protect.mvp;

import com.calvalio.account_protect.mvp.modle.AccountProtectResModle;
import com.calvalio.base.mvp.BaseView;

/**
 * Account protection screen.
 */
public interface AccountProtectView extends BaseView {
    void showAccountInfo(AccountProtectResModle model);

    void hideAccountInfo(AccountProtectResModle model);
}
