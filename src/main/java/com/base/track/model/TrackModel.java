/*
 * Holds one event as public fields with matching getters and setters: an id and page name, a type
 * and level, a string-to-string extension map, a title and url, a force flag, and two attached
 * device records. Nothing here validates or copies values, so whoever fills the model decides
 * which fields are null.
 */
package com.base.track.model;

import java.util.Map;

/**
 * One event as Track builds it, before it is stored.
 */
public class TrackModel {
    public boolean force;
    public String event_id;
    /**
     * The map is stored by reference, so later changes to the caller's map show through this
     * model.
     */
    public Map<String, String> extension;
    public String page_name;
    public String trackType;
    public String logLevel;
    /**
     * Both device records are optional references; either may be null if it was never set.
     */
    public CommonInfo commonInfo;
    public FullCommonInfo fullCommonInfo;
    public String title;
    public String url;

    /**
     * force defaults to false for a new model until setForce(true) is called.
     */
    public boolean isForce() { return force; }
    public void setForce(boolean force) { this.force = force; }
    public String getEvent_id() { return event_id; }
    public void setEvent_id(String event_id) { this.event_id = event_id; }
    public Map<String, String> getExtension() { return extension; }
    public void setExtension(Map<String, String> extension) { this.extension = extension; }
    public String getPage_name() { return page_name; }
    public void setPage_name(String page_name) { this.page_name = page_name; }
    public String getTrackType() { return trackType; }
    public void setTrackType(String trackType) { this.trackType = trackType; }
    public String getLogLevel() { return logLevel; }
    public void setLogLevel(String logLevel) { this.logLevel = logLevel; }
    public CommonInfo getCommonInfo() { return commonInfo; }
    public void setCommonInfo(CommonInfo commonInfo) { this.commonInfo = commonInfo; }
    public FullCommonInfo getFullCommonInfo() { return fullCommonInfo; }
    public void setFullCommonInfo(FullCommonInfo fullCommonInfo) { this.fullCommonInfo = fullCommonInfo; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
