package com.calvalio.pwd_modify.mvp.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the password change request.
 */
public class ModifyPwdResModel extends BaseResModel {
}
