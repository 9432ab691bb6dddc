/*
 * Holds the fields produced by a verification step and makes them Parcelable, so the result can
 * travel between Android components in an Intent or Bundle.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证码结果模型
 */
public class CaptchaH5Model implements Parcelable {
    public String captcha_type;
    public String token;
    public String captcha;
    public String challenge;
    public String validate;
    public String seccode;
    public String userid;
    public String ctoken;
    public String code;

    public CaptchaH5Model() {
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Adding or reordering
     * a field means changing both methods together; otherwise every later value lands in the wrong
     * field.
     */
    protected CaptchaH5Model(Parcel in) {
        captcha_type = in.readString();
        token = in.readString();
        captcha = in.readString();
        challenge = in.readString();
        validate = in.readString();
        seccode = in.readString();
        userid = in.readString();
        ctoken = in.readString();
        code = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when rebuilding the object, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<CaptchaH5Model> CREATOR = new Creator<CaptchaH5Model>() {
        @Override
        public CaptchaH5Model createFromParcel(Parcel in) {
            return new CaptchaH5Model(in);
        }

        @Override
        public CaptchaH5Model[] newArray(int size) {
            return new CaptchaH5Model[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captcha_type);
        dest.writeString(token);
        dest.writeString(captcha);
        dest.writeString(challenge);
        dest.writeString(validate);
        dest.writeString(seccode);
        dest.writeString(userid);
        dest.writeString(ctoken);
        dest.writeString(code);
    }
}
