package com.calvalio.apple.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Apple sign-in configuration from the third-party config request.
 */
public class AppleConfigResModel extends BaseResModel {
    public String apple_web_client_id;
    public String redirect_url;
}
