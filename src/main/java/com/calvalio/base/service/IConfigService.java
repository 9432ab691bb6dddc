/*
 * Router provider contract for fetching configuration. Each fetch has a plain form and an overload
 * that takes result callbacks.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.ResultCallback;

/**
 * 配置服务
 */
public interface IConfigService extends IProvider {

    void doGetCDN();

    void doGetCDN(ResultCallback callback, ResultCallback completion);

    void doGetConfig();

    void doGetConfig(ResultCallback callback);
}
