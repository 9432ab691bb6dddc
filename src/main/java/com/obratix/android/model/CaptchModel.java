package com.obratix.android.model;

import java.io.Serializable;

/**
 * What the captcha page hands back: the captcha kind and its answer, sent with the next
 * login or order request.
 */
public class CaptchModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String captcha_type = "";
    public String image_token = "";
    public String captcha_code = "";
    public String challenge = "";
    public String validate = "";
    public String seccode = "";
    public String gt_user_id = "";
    public String captcha_json = "";
}
