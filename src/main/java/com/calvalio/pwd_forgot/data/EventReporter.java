/*
 * Forwards forgot-password analytics to the shared BaseSDKConnectManager singleton. The eventType
 * string picks a click, custom or page-view report, and each report carries the same fixed
 * "forgotPwd" and "1" arguments.
 */
package com.calvalio.pwd_forgot.data;

import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.Map;

/**
 * description: 事件上报
 *
 */
public class EventReporter {
    /**
     * 按事件类型上报
     */
    public static void reportEvent(String eventType, String page, String block, Map<String, String> extraInfo) {
        try {
            if (TextUtils.isEmpty(eventType)) {
                return;
            }
            // Only the exact strings "click", "custome" and "pageView" produce a report; any other
            // type is dropped silently, and exceptions thrown while reporting are swallowed by the
            // catch below.
            switch (eventType) {
                case "click":
                    BaseSDKConnectManager.getInstance().reportClickEvent(true, page, block, "forgotPwd", "1", extraInfo);
                    break;
                case "custome":
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, page, block, "forgotPwd", "1", extraInfo);
                    break;
                case "pageView":
                    BaseSDKConnectManager.getInstance().reportPageViewEvent(true, page, block, "forgotPwd", "1", extraInfo);
                    break;
            }

        } catch (Exception ignored) {
        }
    }
}
