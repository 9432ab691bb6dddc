/*
 * Declares the tracking operations a caller can use: one-time setup with app and device
 * identifiers, an OAID request answered through OaidCallback, reporting of page-view, custom,
 * Flutter, click, exposure, system and H5 events, delivery of remote configuration, and login
 * tracking. BaseSDKConnectManager implements it by forwarding each call to a class it loads at run
 * time.
 */
package com.base.baseconnnect;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

public interface BaseSDKConnect {
    /**
     * In BaseSDKConnectManager the identifiers given here are only stored, and they are forwarded
     * later by onConfigSuccess, so this call has to come first.
     */
    void initTrack(Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer);

    void getOaid(Context context, OaidCallback oaidCallback);

    void reportPageViewEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms);

    void reportCustomEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms);

    void reportFlutterEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms);

    void reportClickEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms);

    void reportExposureEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms, long exposureDuration, long exposureCreate);

    void reportSystemEvent(boolean subInfo, String pageSource, String pageDestination, String pageLocation, String content, Map<String, String> parms);

    /**
     * The string flags are compared with "1" to switch features on. androidPercent is a sampling
     * percentage. Every entry in strategy must pass before init happens.
     */
    void onConfigSuccess(Context context, String deviceInitInfo, String deviceInfo, String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategy);

    void reportPageViewH5Event(boolean subInfo, String pageSource, String pageDestination, String pageId, String webViewHash, String webViewUrl, String webViewTitle, Map<String, String> parms);

    void reportClickH5Event(boolean subInfo, String pageSource, String pageDestination, String pageId, String webViewHash, Map<String, String> parms);

    void reportExposureH5Event(boolean subInfo, String pageSource, String pageDestination, String pageId, String webViewHash, String webViewUrl, String webViewTitle, Map<String, String> parms, long exposureDuration, long exposureCreate);

    void trackLogin(String userID);
}
