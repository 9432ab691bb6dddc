package com.calvalio.tourist.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the SMS send request: the key to send back with the typed code.
 */
public class SmsResModel extends BaseResModel {
    public String captcha_key;
    public String verify_tkt;
}
