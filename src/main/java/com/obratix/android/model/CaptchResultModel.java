/*
 * Holds the server's captcha challenge (result code, message, captcha kind, tokens, page address
 * and challenge data) as a Parcelable, which lets OrderService put it in its result Bundle.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's captcha challenge (captcha start response).
 */
public class CaptchResultModel implements Parcelable {

    public int code;
    public String message;
    public String captchaType;
    public String imageToken;
    public String url;
    public String challenge;
    public String gtUserId;
    public String gs;
    public String gt;
    public String ctoken;

    public CaptchResultModel(int code, String message, String captchaType, String imageToken, String url,
                             String challenge, String gtUserId, String gs, String gt, String ctoken) {
        this.code = code;
        this.message = message;
        this.captchaType = captchaType;
        this.imageToken = imageToken;
        this.url = url;
        this.challenge = challenge;
        this.gtUserId = gtUserId;
        this.gs = gs;
        this.gt = gt;
        this.ctoken = ctoken;
    }

    /**
     * Java evaluates arguments left to right, so the reads follow the constructor's parameter
     * order: code first, then the nine strings, matching writeToParcel.
     */
    protected CaptchResultModel(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(captchaType);
        dest.writeString(imageToken);
        dest.writeString(url);
        dest.writeString(challenge);
        dest.writeString(gtUserId);
        dest.writeString(gs);
        dest.writeString(gt);
        dest.writeString(ctoken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild the model and arrays of it from a Parcel.
     */
    public static final Creator<CaptchResultModel> CREATOR = new Creator<CaptchResultModel>() {
        @Override
        public CaptchResultModel createFromParcel(Parcel in) {
            return new CaptchResultModel(in);
        }

        @Override
        public CaptchResultModel[] newArray(int size) {
            return new CaptchResultModel[size];
        }
    };
}
