/*
 * Declares the calls through which the legacy SDK drives tracking: setup with identifying ids,
 * delivery of the remote config, one report call per kind of event, login, and an OAID lookup.
 */
package com.bilibili.baseconnect;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Entry points the legacy SDK uses to reach the tracking component.
 */
public interface BaseSDKConnect {
    /**
     * isOpen turns tracking on or off and isOpenFingerPrint does the same for the fingerprint; the
     * strings carry the project, device, server, channel, merchant and SDK identifiers as given.
     */
    void initTrack(boolean isOpen, Application context, String proId, String buvid, String appId, String udid,
                   String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint);

    /**
     * Passes on the remote config: logState, androidPercent, a fingerprint value and the device
     * rules as a list of StrategyInfo.
     */
    void onConfigSuccess(Context context, String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategyInfos);

    /**
     * Every report method takes isTrigger, the event's category, action, label and value, and an
     * extra map of further fields.
     */
    void reportCustomEvent(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra);

    void reportClickEvent(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra);

    void reportClickH5Event(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra);

    /**
     * The exposure variants also take a startTime and an endTime.
     */
    void reportExposureEvent(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra, long startTime, long endTime);

    /**
     * The H5 variants also take h5event and h5url.
     */
    void reportExposureH5Event(boolean isTrigger, String category, String action, String label, String value, String h5event, String h5url, Map<String, String> extra, long startTime, long endTime);

    void reportFlutterEvent(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra);

    void trackLogin(String userId);

    void reportPageViewEvent(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra);

    void reportPageViewH5Event(boolean isTrigger, String category, String action, String label, String value, String h5event, String h5url, Map<String, String> extra);

    void reportSystemEvent(boolean isTrigger, String category, String action, String label, String value, Map<String, String> extra);

    /**
     * The result comes back through oaidCallback rather than as a return value.
     */
    void getOaid(Context context, OaidCallback oaidCallback);
}
