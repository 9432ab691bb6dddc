/*
 * One row of the event table; each field except id matches a column of the same name, and id comes
 * from _id.
 */
package com.base.track.storage.database;

/**
 * One stored event row.
 */
public class BaseBean {
    public long id;
    public String logid;
    public String trackDetail;
    public String eventId;
    public String pageName;
    public String logType;
    public String user_id;
    public String deviceInfo;
    public String logLevel;
    public String trace_id;
    public String server_id;
    public String game_id;
    public String sdk_ver;
    public String app_id;
    public String model_name;
    public String is_focus;
    public String trackSn;
    /**
     * The default "0" is the value queryPending and countPending match, so new beans count as
     * pending.
     */
    public String Uploaded = "0";
    public String isWrite = "0";
}
