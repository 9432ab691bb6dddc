/*
 * Router provider contract for analytics. Page views and clicks take the same page, source and
 * position arguments plus free-form string properties.
 */
package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

import java.util.Map;

/**
 * 日志服务
 */
public interface ILogService extends IProvider {

    void trackDataPageView(String pageName, String from, String position, Map<String, String> properties);

    void trackDataClick(String pageName, String from, String position, Map<String, String> properties);

    void logData(String eventName, Map<String, String> properties);
}
