package com.calvalio.pwd_forgot.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the password change request.
 */
public class ModifyPwdResModel extends BaseResModel {
}
