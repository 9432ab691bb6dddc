/*
 * Lists the tracking calls Track offers. For each event kind (custom, click, exposure, system and
 * page view) there is a native call plus an H5 variant, a Flutter variant, or both. Every report
 * call takes a flush flag, a level string and a string map of extra fields.
 */
package com.base.track.dispather;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The tracking calls Track offers to the connectors.
 */
public interface BaseAPI {
    /**
     * Returns nothing, so any id it obtains must reach callers by some other path.
     */
    void getOaid(Context context);

    void autoTrack(String trackType, JSONObject extension);

    boolean isAutoTrackEnabled();

    void reportCustomEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension);

    void reportFlutterCustomEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension);

    /**
     * The H5 click and the page-view calls take a url where the other calls take an eventId.
     */
    void reportClickH5Event(boolean isFlush, String title, String url, String eventType, String level, Map<String, String> extension);

    void reportFlutterClickEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension);

    void reportClickEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension);

    /**
     * Exposure calls also take start and end as long values; the H5 exposure call additionally
     * takes a viewPath and a url.
     */
    void reportExposureH5Event(boolean isFlush, String title, String eventId, String eventType, String level, String viewPath, String url, Map<String, String> extension, long start, long end);

    void reportFlutterExposureEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension, long start, long end);

    void reportExposureEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension, long start, long end);

    void reportSystemEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension);

    void reportFlutterSystemEvent(boolean isFlush, String title, String eventId, String eventType, String level, Map<String, String> extension);

    void reportPageViewEvent(boolean isFlush, String title, String url, String type, String level, Map<String, String> extension);

    void reportFlutterPvEvent(boolean isFlush, String title, String url, String type, String level, Map<String, String> extension);

    /**
     * Takes both an eventId and a url, plus a viewPath, unlike the native page-view call.
     */
    void reportPageViewH5Event(boolean isFlush, String title, String eventId, String eventType, String level, String viewPath, String url, Map<String, String> extension);

    /**
     * Takes only an id, with no flush flag, level or extension.
     */
    void trackLogin(String id);

}
