/*
 * Free-traffic address reply: a flag and the target URL, beside the base fields.
 */
package com.calvalio.free.model;

import com.calvalio.base.model.BaseResModel;

/**
 * 免流地址响应
 */
public class FreeResModel extends BaseResModel {
    public String flag;
    public String target_url;
}
