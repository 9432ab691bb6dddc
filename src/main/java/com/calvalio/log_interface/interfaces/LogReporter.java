/*
 * Thin dispatch layer over BaseSDKConnectManager. reportEvent picks the click, page-view or custom
 * reporter by event type, and reportCustomEvent2 goes straight to the custom reporter. Both pass
 * true as the first argument and swallow every Throwable, so reporting never throws to the caller.
 */
package com.calvalio.log_interface.interfaces;

import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.Map;

/**
 * 打点
 */

public class LogReporter  {

    public static final String EVENT_TYPE_CLICK = "click";
    public static final String EVENT_TYPE_PAGE_VIEW = "pageView";
    /**
     * The result value "1" marks success for the callers shown here.
     */
    public static final String RESULT_SUCCESS = "1";
    private static final String EVENT_TYPE_CUSTOME = "custome";

    public static void reportEvent(String eventType, String pageName, String refer, String position, String result, Map<String, String> config) {
        try{
            // Null, empty or unrecognised types fall through the switch and report nothing.
            if (!TextUtils.isEmpty(eventType)) {
                switch (eventType) {
                    case EVENT_TYPE_CLICK:
                        BaseSDKConnectManager.getInstance().reportClickEvent(true, pageName, refer, position, result, config);
                        break;
                    case EVENT_TYPE_PAGE_VIEW:
                        BaseSDKConnectManager.getInstance().reportPageViewEvent(true, pageName, refer, position, result, config);
                        break;
                    case EVENT_TYPE_CUSTOME:
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, pageName, refer, position, result, config);
                        break;
                }
            }
        }catch (Throwable t){

        }
    }

    public static void reportCustomEvent2(String pageName, String reportClass, String reportName, String result, Map<String, String> config) {
        try{
            // reportClass fills the refer slot of reportCustomEvent, and reportName fills the
            // position slot.
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, pageName, reportClass, reportName, result, config);
        }catch (Throwable t){

        }
    }

}
