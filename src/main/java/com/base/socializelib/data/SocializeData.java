/*
 * Forwards analytics events to whichever ISocializeData sink was registered through setISocialize,
 * using the string constants here as event types, actions and module names. trackMediaData turns a
 * share outcome into a pageView/share_result event for the share module and tags the platform with
 * a numeric type code.
 */
package com.base.socializelib.data;

import java.util.HashMap;
import java.util.Map;

//数据收集
public class SocializeData {
    public static final String MODULE = "share";
    public static final String SHARE = "share";
    public static final String PANEL = "panel";
    public static final String CLICK = "click";
    public static final String PV = "pageView";
    public static final String CANCEL = "cancel";
    public static final String LOG_EVEL = "1";
    public static final String SHARE_RESULT = "share_result";
    public static final String SHARE_CUSTOM = "share_custom";
    /**
     * This field is static and shared by all callers; while it is null, trackData drops every
     * event.
     */
    public static ISocializeData iSocialize;
    public static void setISocialize(ISocializeData iSocialize) {
        SocializeData.iSocialize = iSocialize;
    }
    public static void trackData(final String eventType, final String action, final String module,
        final Map<String, String> extraMap) {
        // Exceptions thrown by the sink are swallowed, so tracking never interrupts the caller.
        try {
            if (iSocialize != null) {
                iSocialize.trackData(eventType, action, module, extraMap);
            }
        } catch (Exception e) {
        }
    }
    public static void trackMediaData(String sharedType, String result) {
        Map<String,String> extraMap = new HashMap<String, String>();
        extraMap.put("result",result);
        // A platform name not listed adds no type entry, so the event carries only result; for
        // example, QZONE yields type 4.
        switch (sharedType){
            case "WEIXIN":
                extraMap.put("type","1");
                break;
            case "WEIXIN_CIRCL":
                extraMap.put("type","2");
                break;
            case "QQ":
                extraMap.put("type","3");
                break;
            case "QZONE":
                extraMap.put("type","4");
                break;
            case "SINA":
                extraMap.put("type","5");
                break;
            case "DYNAMIC":
                extraMap.put("type","6");
                break;
        }

        trackData(PV, SHARE_RESULT, MODULE, extraMap);
    }
}
