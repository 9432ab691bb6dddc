/*
 * Shared base for handlers that send to QQ through the Tencent SDK. checkConfig reads "app_id"
 * from the QQ platform config, and init creates the Tencent instance from it. Subclasses build a
 * Bundle and call doShareToQQ or doPushToQQ, which check on the main thread that mobile QQ 4.1 or
 * later is installed. They then hand the Bundle, the shared Tencent instance and mUiListener to
 * onShare or onPushShare, and mUiListener reports results under getShareMedia().
 */
package com.base.socializelib.handler.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

public abstract class BaseQQShareHandler extends BaseShareHandler {
    /**
     * mTencent对象
     */
    public Tencent mTencent;
    /**
     * qq分享结果回调
     */
    public final IUiListener mUiListener = new IUiListener() {
        // Each SDK callback is forwarded only when a listener is set: completion as code 200,
        // error as 202 with the SDK's error message, and cancel as 201.
        @Override
        public void onComplete(Object response) {
            if (getShareListener() != null) {
                getShareListener().onSuccess(getShareMedia(), 200);
            }
        }

        @Override
        public void onError(UiError e) {
            if (getShareListener() != null) {
                getShareListener().onFailure(getShareMedia(), 202, e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (getShareListener() != null) {
                getShareListener().onCancel(getShareMedia(), 201);
            }
        }
    };

    /**
     * Stays empty until checkConfig copies the configured "app_id"; init passes it to
     * Tencent.createInstance.
     */
    public String mAppId;

    public BaseQQShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    /**
     * 比较版本号
     *
     * @param old 版本号1
     * @param newOne 版本号2
     * @return 如果两个版本号都不存在或相等  return 0,
     *         如果版本号1大于版本号2   return 1
     *         如果版本号1小于版本号2 return -1
     */
    private int compareVersion(String old, String newOne) {
        // A null version counts as lower than any non-null one, so an installed package with no
        // versionName fails the 4.1 check.
        if (old == null && newOne == null) {
            return 0;
        }
        if (old != null && newOne == null) {
            return 1;
        }
        if (old == null && newOne != null) {
            return -1;
        }
        final String[] vals1 = old.split("\\.");
        final String[] vals2 = newOne.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        try {
            // Parts are compared numerically from left to right, so "4.10" is newer than "4.9".
            // For "4.1.2" against "4.1", the first two parts tie and the loop stops at i = 2.
            while (i < vals1.length && i < vals2.length) {
                int v1 = Integer.parseInt(vals1[i]);
                int v2 = Integer.parseInt(vals2[i]);
                if (v1 < v2) {
                    return -1;
                } else if (v1 > v2) {
                    return 1;
                }
                i++;
            }
        } catch (NumberFormatException e) {
            //出现异常时返回比较字符串
            return old.compareTo(newOne);
        }
        // Once the common parts tie, the longer version is newer, so "4.1.2" against "4.1" gives
        // 1. A part that is not an integer aborts to plain String.compareTo, and only the sign of
        // that result is used.
        if (vals1.length > i) {
            return 1;
        }
        return vals2.length > i ? -1 : 0;
    }

    /**
     * 获取QQ平台的开发者配置
     *
     * @return QQ平台的配置
     */
    private Map<String, String> getAppConfig() {
        Map<String, String> qqMap = mShareConfiguration.getPlatformConfig().getPlatformDevInfo("QQ");
        return qqMap;
    }

    /**
     * 判断安装的手机QQ版本是否支持分享
     */
    private boolean isMobileQQSupportShare(Context context) {
        // A missing package returns false. Otherwise the installed versionName must compare at
        // least equal to "4.1": "4.1" and "5.0" pass, while "4.0.9" does not.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq", 0);
            String version = info.versionName;
            if (compareVersion(version, "4.1") >= 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    @Override
    public void checkConfig() {
        // Fills mAppId only while it is still empty, so a value already set is kept; an absent or
        // empty QQ config leaves it empty.
        if (TextUtils.isEmpty(mAppId)) {
            Map<String, String> qqAppConfig = getAppConfig();
            if (qqAppConfig != null && !qqAppConfig.isEmpty()) {
                mAppId = qqAppConfig.get("app_id");
            }
        }
    }


    public abstract void onShare(Activity activity, Tencent mTencent, Bundle bundle, IUiListener mUiListener);

    public abstract void onPushShare(Activity activity, Tencent mTencent, Bundle bundle, IUiListener mUiListener);

    /**
     * 通过onPushShare发布分享
     * @param bundle 分享参数
     */
    public void doPushToQQ(final Activity activity,final Bundle bundle) {
        // The version check, toast and SDK call all run inside doOnMainThread. The check is
        // skipped when activity is null. On failure the listener gets code 202, and onPushShare is
        // not called.
        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null){
                    if (!isMobileQQSupportShare(activity.getApplicationContext())) {//检查手机qq是否安装以及版本支持
                        String mName = activity.getString(ResourceUtil.getStringId(activity,"share_sdk_not_install"));
                        Toast.makeText(activity, mName, Toast.LENGTH_SHORT).show();
                        if (getShareListener() != null) {
                            getShareListener().onFailure(getShareMedia(), 202, mName);
                        }
                        return;
                    }
                }
                onPushShare(activity, mTencent, bundle, mUiListener);
            }
        });
    }

    /**
     * 通过onShare分享到qq
     * @param bundle 分享参数
     */
    public void doShareToQQ(final Activity activity,final Bundle bundle) {
        // Same sequence as doPushToQQ, ending in onShare instead of onPushShare.
        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null){
                    if (!isMobileQQSupportShare(activity.getApplicationContext())) {//检查手机qq是否安装以及版本支持
                        String name = activity.getString(ResourceUtil.getStringId(activity,"share_sdk_not_install"));
                        Toast.makeText(activity, name, Toast.LENGTH_SHORT).show();
                        if (getShareListener() != null) {
                            getShareListener().onFailure(getShareMedia(), 202, name);
                        }
                        return;
                    }
                }
                onShare(activity, mTencent, bundle, mUiListener);
            }
        });
    }


    @Override
    public void init() {
        // Creates the Tencent instance only once, using the application context. It reads mAppId,
        // so checkConfig must already have set the id when init runs. Any exception is swallowed,
        // which leaves mTencent null.
        try {
            if (mTencent == null) {
                Context context = getContext().getApplicationContext();
                mTencent = Tencent.createInstance(mAppId, context);
            }
        } catch (Exception ignored) {

        }

    }


}
