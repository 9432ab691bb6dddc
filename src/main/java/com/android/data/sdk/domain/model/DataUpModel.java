/*
 * One instance lives in Main. The constructor seeds version, buvids and interval from PreDefined,
 * init adds the account values and a login id, and each heartbeat refreshes the report time,
 * request id, counter and interval before a clone is sent. Every field is a string or a primitive,
 * so Object's shallow clone gives an independent snapshot.
 */
package com.android.data.sdk.domain.model;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.interfaces.RequestParamsField;

import java.util.UUID;

/**
 * The body of the config and heartbeat requests. CommonTools reads only the fields a class
 * declares itself, so the account fields of DataParamsModel are declared again here and their
 * accessors point at these copies.
 */
public class DataUpModel extends DataParamsModel implements Cloneable {

    @RequestParamsField
    public String appkey;
    @RequestParamsField
    public String uid;
    @RequestParamsField
    public String server_id;
    @RequestParamsField
    public String app_id;
    @RequestParamsField
    public String merchant_id;
    /**
     * Defaults to "heartbeat" for every request built from this model.
     */
    @RequestParamsField
    public String action_name = "heartbeat";
    @RequestParamsField
    public String sdk_ver;
    @RequestParamsField
    public String old_buvid;
    @RequestParamsField
    public String cur_buvid;
    @RequestParamsField
    public String platform = "android";
    @RequestParamsField
    public String channel_id;
    @RequestParamsField
    public int sdk_log_type = 1;
    /**
     * Seconds, not ms; rewritten from the live interval on each beat.
     */
    @RequestParamsField
    public long interval_time;
    /**
     * Set by newLogin_uuid on each init and shared by all beats until the next one.
     */
    @RequestParamsField
    public String login_uuid;
    /**
     * Seconds since the epoch, set per beat by newReport_time.
     */
    @RequestParamsField
    public long report_time;
    /**
     * A new random id per beat.
     */
    @RequestParamsField
    public String client_request_uuid;
    /**
     * Starts at 0 and rises by one per beat sent while online, so the first request carries 1.
     */
    @RequestParamsField
    public long client_count;
    @RequestParamsField
    public String total_count;
    @RequestParamsField
    public String total_success_time;
    @RequestParamsField
    public String total_time;

    /**
     * With a null preDefined the seeded fields stay null and interval_time stays 0.
     */
    public DataUpModel(PreDefined preDefined) {
        if (preDefined != null) {
            sdk_ver = preDefined.getSdkVersion();
            old_buvid = preDefined.getOldBuvid();
            cur_buvid = preDefined.getCurBuvid();
            // Integer division: 60000 ms gives 60, 1500 gives 1.
            interval_time = preDefined.getIntervalTime() / 1000;
        }
    }

    /**
     * These overrides matter: the fields above hide the parent's, and without the overrides the
     * inherited accessors would read and write the DataParamsModel copies instead.
     */
    @Override
    public String getAppkey() {
        return appkey;
    }

    @Override
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getServer_id() {
        return server_id;
    }

    @Override
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @Override
    public String getApp_id() {
        return app_id;
    }

    @Override
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    @Override
    public String getMerchant_id() {
        return merchant_id;
    }

    @Override
    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public String getOld_buvid() {
        return old_buvid;
    }

    public void setOld_buvid(String old_buvid) {
        this.old_buvid = old_buvid;
    }

    public String getCur_buvid() {
        return cur_buvid;
    }

    public void setCur_buvid(String cur_buvid) {
        this.cur_buvid = cur_buvid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getSdk_log_type() {
        return sdk_log_type;
    }

    public void setSdk_log_type(int sdk_log_type) {
        this.sdk_log_type = sdk_log_type;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public String getLogin_uuid() {
        return login_uuid;
    }

    public void setLogin_uuid(String login_uuid) {
        this.login_uuid = login_uuid;
    }

    public long getReport_time() {
        return report_time;
    }

    public void setReport_time(long report_time) {
        this.report_time = report_time;
    }

    public String getClient_request_uuid() {
        return client_request_uuid;
    }

    public void setClient_request_uuid(String client_request_uuid) {
        this.client_request_uuid = client_request_uuid;
    }

    public long getClient_count() {
        return client_count;
    }

    public void setClient_count(long client_count) {
        this.client_count = client_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getTotal_success_time() {
        return total_success_time;
    }

    public void setTotal_success_time(String total_success_time) {
        this.total_success_time = total_success_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    /**
     * Random (type 4) UUID in its text form.
     */
    public void newLogin_uuid() {
        login_uuid = UUID.randomUUID().toString();
    }

    /** seconds */
    public void newReport_time() {
        // Integer division drops the ms part: 12345 ms gives 12.
        report_time = System.currentTimeMillis() / 1000;
    }

    public void newRequest_uuid() {
        client_request_uuid = UUID.randomUUID().toString();
    }

    public void clientCountIncrease() {
        client_count++;
    }

    /**
     * The covariant return spares callers a cast; since the class implements Cloneable,
     * Object.clone copies the fields rather than throwing.
     */
    @Override
    public DataUpModel clone() throws CloneNotSupportedException {
        return (DataUpModel) super.clone();
    }
}
