package com.calvalio.pwd_forgot.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the reset-message check.
 */
public class CheckSmsModel extends BaseResModel {
}
