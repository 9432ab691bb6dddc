package com.obratix.android;

import android.app.Activity;
import android.content.Context;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.core.OrderService;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.utils.AppContextHolder;

/**
 * The SDK's shared parts: its version facts, the session helper and the order service.
 */
public class SdkCore {

    public static IConstant versionInfo = new SdkConstant();
    public static SessionHelper sessionHelper = new SessionHelper();
    public static OrderService orderService = new OrderService();

    public static void init(Activity activity) {
        AppContextHolder.init(activity);
        SdkConfig.getInstance();
    }

    /**
     * An API host answered 403: the cached config may hold hosts that refuse this client, so it is
     * reloaded from the cache file before the one retry.
     */
    public static void onForbidden(Context context) {
        if (context != null) {
            SdkConfig.getInstance().loadConfigFile(context);
        }
    }
}
