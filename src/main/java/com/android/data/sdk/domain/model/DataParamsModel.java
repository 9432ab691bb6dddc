/*
 * Five string fields, all marked as request parameters, with uid and app_id required to be
 * non-null and non-empty. DataUpModel redeclares the fields and overrides every accessor, so on a
 * DataUpModel the accessors reach the subclass copies instead.
 */
package com.android.data.sdk.domain.model;

import com.android.data.sdk.domain.interfaces.NeedField;
import com.android.data.sdk.domain.interfaces.RequestParamsField;

/**
 * The account and game values the host hands to the data SDK after login.
 */
public class DataParamsModel {

    /**
     * NetworkClient drops the key appkey from config and heartbeat params before posting.
     */
    @RequestParamsField
    public String appkey;
    /**
     * Only these two carry NeedField; the redeclared copies in DataUpModel do not.
     */
    @NeedField(isNeed = 2)
    @RequestParamsField
    public String uid;
    @RequestParamsField
    public String server_id;
    @NeedField(isNeed = 2)
    @RequestParamsField
    public String app_id;
    @RequestParamsField
    public String merchant_id;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
