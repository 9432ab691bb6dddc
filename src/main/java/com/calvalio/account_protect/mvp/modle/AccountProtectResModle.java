package com.calvalio.account_protect.mvp.modle;

import com.calvalio.base.model.BaseResModel;

/**
 * Account protection info: bound phone, bound email and whether a password is set.
 */
public class AccountProtectResModle extends BaseResModel {
    public String acct_tel;
    public String acct_email;
    public String acct_pwd;
}
