/*
 * Router provider contract with a single call that returns its result string through a
 * ResultCallback.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.interfaces.ResultCallback;

/**
 * 免流服务
 */
public interface IFreeService extends IProvider {

    void getFree(String gameKey, String pkg, String currentTime, ResultCallback callback);
}
