/*
 * Guest account state that exists in two forms built from one JSON mapping. toJson and fromJson
 * convert to and from a JSONObject, copy round-trips through them, and the Parcelable methods send
 * that JSON as a single string. Because of this, a field missing from toJson or fromJson is also
 * lost on copy, on parcelling and in TouristStore.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The guest account the SDK keeps between launches.
 */
public class TouristUserParceable implements Parcelable {

    public long uid_long;
    public long expire_in;
    public long long_expire_in;
    public long last_login_time;
    public String access_token;
    public String refresh_token;
    public String nickname;
    public String avatar;
    public String s_avatar;
    public String activation;
    public int realname_verified;
    public boolean is_login;

    public TouristUserParceable() {
    }

    public TouristUserParceable copy() {
        return fromJson(toJson());
    }

    /**
     * Numeric and boolean fields are always written. putOpt skips string fields that are null, so
     * those keys are absent from the JSON rather than stored as null. Any exception is swallowed,
     * and whatever was put so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid_long", uid_long);
            json.put("expire_in", expire_in);
            json.put("long_expire_in", long_expire_in);
            json.put("last_login_time", last_login_time);
            json.putOpt("access_token", access_token);
            json.putOpt("refresh_token", refresh_token);
            json.putOpt("nickname", nickname);
            json.putOpt("avatar", avatar);
            json.putOpt("s_avatar", s_avatar);
            json.putOpt("activation", activation);
            json.put("realname_verified", realname_verified);
            json.put("is_login", is_login);
        } catch (Exception ignored) {
        }
        return json;
    }

    public static TouristUserParceable fromJson(JSONObject json) {
        TouristUserParceable user = new TouristUserParceable();
        // The opt getters give 0 or false for missing keys. An empty JSON object therefore yields
        // a guest with uid 0 and is_login false.
        user.uid_long = json.optLong("uid_long");
        user.expire_in = json.optLong("expire_in");
        user.long_expire_in = json.optLong("long_expire_in");
        user.last_login_time = json.optLong("last_login_time");
        // The null fallback keeps absent strings null instead of turning them into empty text,
        // which matches the omission by putOpt in toJson.
        user.access_token = json.optString("access_token", null);
        user.refresh_token = json.optString("refresh_token", null);
        user.nickname = json.optString("nickname", null);
        user.avatar = json.optString("avatar", null);
        user.s_avatar = json.optString("s_avatar", null);
        user.activation = json.optString("activation", null);
        user.realname_verified = json.optInt("realname_verified");
        user.is_login = json.optBoolean("is_login");
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the Parcel as one string, and createFromParcel below reads it
        // back with fromJson.
        dest.writeString(toJson().toString());
    }

    public static final Creator<TouristUserParceable> CREATOR = new Creator<TouristUserParceable>() {
        @Override
        public TouristUserParceable createFromParcel(Parcel source) {
            // A string that fails to parse yields an empty guest instead of an exception.
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (Exception e) {
                return new TouristUserParceable();
            }
        }

        @Override
        public TouristUserParceable[] newArray(int size) {
            return new TouristUserParceable[size];
        }
    };
}
