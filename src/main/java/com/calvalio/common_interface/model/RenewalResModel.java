/*
 * Token renewal reply: the base reply fields plus the new expiry value.
 */
package com.calvalio.common_interface.model;

import com.calvalio.base.model.BaseResModel;

/**
 * token续期响应
 */
public class RenewalResModel extends BaseResModel {
    public String expires;
}
