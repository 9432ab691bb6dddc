/*
 * Router provider contract for syncing, deleting and clearing account data; each call needs a
 * Context.
 */
package com.calvalio.base.service;

import android.content.Context;

import com.base.router.facade.template.IProvider;
import com.calvalio.base.model.UserInfoModel;

/**
 * 新旧账号数据同步服务
 */
public interface IAccountMoveService extends IProvider {

    void synchronousOld(UserInfoModel userInfoModel, Context context);

    void deleteOld(UserInfoModel userInfoModel, Context context);

    void clearTourist(Context context);
}
