/*
 * Holds a user's account and session fields on top of the inherited response envelope, and can be
 * parceled between components or cloned. The parcel carries the 24 fields declared here followed
 * by the inherited code and message. The other envelope fields, server_message, custom_message,
 * timestamp and requestId, are not written, so they come back null after unparceling.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息模型
 */
public class UserInfoModel extends BaseResModel implements Parcelable, Cloneable {
    public String uid;
    public String uname;
    public String username;
    public String access_key;
    public String expires;
    public String renewal_expires;
    public String login_time;
    public String last_login;
    public String login_type;
    public String face;
    public String s_face;
    public String realname_verified;
    public String h5_paid_download;
    public String h5_paid_download_sign;
    public String h5_paid_download_sameSign;
    public String sex;
    public String sign;
    public String tel_status;
    public String answer_status;
    public String backup_server;
    public String friendly_reminder;
    public String openId;
    public String auth_name;
    public String remind_status;

    public UserInfoModel() {
    }

    /**
     * Reads strings in the exact order writeToParcel writes them, ending with the inherited code
     * and message. A new field must be added at the same position in both methods, or every value
     * after it shifts.
     */
    protected UserInfoModel(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        username = in.readString();
        access_key = in.readString();
        expires = in.readString();
        renewal_expires = in.readString();
        login_time = in.readString();
        last_login = in.readString();
        login_type = in.readString();
        face = in.readString();
        s_face = in.readString();
        realname_verified = in.readString();
        h5_paid_download = in.readString();
        h5_paid_download_sign = in.readString();
        h5_paid_download_sameSign = in.readString();
        sex = in.readString();
        sign = in.readString();
        tel_status = in.readString();
        answer_status = in.readString();
        backup_server = in.readString();
        friendly_reminder = in.readString();
        openId = in.readString();
        auth_name = in.readString();
        remind_status = in.readString();
        code = in.readString();
        message = in.readString();
    }

    /**
     * Android rebuilds this type from a parcel through this public static CREATOR.
     */
    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 26 strings and ignores flags. Null values are written too, so the reader always
     * consumes the same count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(username);
        dest.writeString(access_key);
        dest.writeString(expires);
        dest.writeString(renewal_expires);
        dest.writeString(login_time);
        dest.writeString(last_login);
        dest.writeString(login_type);
        dest.writeString(face);
        dest.writeString(s_face);
        dest.writeString(realname_verified);
        dest.writeString(h5_paid_download);
        dest.writeString(h5_paid_download_sign);
        dest.writeString(h5_paid_download_sameSign);
        dest.writeString(sex);
        dest.writeString(sign);
        dest.writeString(tel_status);
        dest.writeString(answer_status);
        dest.writeString(backup_server);
        dest.writeString(friendly_reminder);
        dest.writeString(openId);
        dest.writeString(auth_name);
        dest.writeString(remind_status);
        dest.writeString(code);
        dest.writeString(message);
    }

    /**
     * Object.clone makes a shallow field copy. Every field is an immutable String, so changing a
     * field on the copy leaves the original unchanged.
     */
    @Override
    public UserInfoModel clone() {
        try {
            return (UserInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
