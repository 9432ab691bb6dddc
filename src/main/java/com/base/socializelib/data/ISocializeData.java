package com.base.socializelib.data;

import java.util.Map;

/**
 * Receives the share module's tracking events (eventType "click" or "pageView").
 */
public interface ISocializeData {
    void trackData(String eventType, String action, String module, Map<String, String> extraMap);
}
