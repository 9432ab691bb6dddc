package com.calvalio.minor_anti_pay.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the can-pay check: limit_message is the notice shown when a minor may not pay.
 */
public class AntiPayResModel extends BaseResModel {
    public String limit_message;
}
