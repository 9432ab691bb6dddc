/*
 * Router-registered logging service that forwards page views, clicks and named custom events to
 * LogReporter, each with RESULT_SUCCESS as the result. init does nothing.
 */
package com.calvalio.log_interface;

import android.content.Context;

import com.base.annotation.annotation.Route;
import com.calvalio.base.service.ILogService;
import com.calvalio.log_interface.interfaces.LogReporter;

import java.util.Map;

@Route(path = "/gsc_log_interface_library/LogInterface")
public class LogInterface implements ILogService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void trackDataPageView(String pageName, String from, String position, Map<String, String> properties) {
        LogReporter.reportEvent(LogReporter.EVENT_TYPE_PAGE_VIEW, from, pageName, position, LogReporter.RESULT_SUCCESS, properties);
    }

    @Override
    public void trackDataClick(String pageName, String from, String position, Map<String, String> properties) {
        LogReporter.reportEvent(LogReporter.EVENT_TYPE_CLICK, from, pageName, position, LogReporter.RESULT_SUCCESS, properties);
    }

    @Override
    public void logData(String eventName, Map<String, String> properties) {
        // The event name travels in the reportClass slot, with empty page and report names.
        LogReporter.reportCustomEvent2("", eventName, "", LogReporter.RESULT_SUCCESS, properties);
    }

}
