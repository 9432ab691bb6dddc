/*
 * Parcelable reply of the start-captcha request, carrying the base reply fields plus eight captcha
 * parameters. The Parcel constructor reads strings in exactly the order writeToParcel writes them:
 * the four inherited fields, then the captcha fields. A field added to one side must be written
 * and read at the same position on the other, or every later field shifts.
 */
package com.calvalio.captcha.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the start-captcha request. Travels to the image captcha screen as an extra.
 */
public class CaptchaResModel extends BaseResModel implements Parcelable {
    public String captcha_type;
    public String challenge;
    public String gt;
    public String gt_user_id;
    public String gs;
    public String url;
    public String image_token;
    public String ctoken;

    public CaptchaResModel() {
    }

    /**
     * Protected, so instances are built from a Parcel only through CREATOR or a subclass.
     */
    protected CaptchaResModel(Parcel in) {
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        captcha_type = in.readString();
        challenge = in.readString();
        gt = in.readString();
        gt_user_id = in.readString();
        gs = in.readString();
        url = in.readString();
        image_token = in.readString();
        ctoken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(captcha_type);
        dest.writeString(challenge);
        dest.writeString(gt);
        dest.writeString(gt_user_id);
        dest.writeString(gs);
        dest.writeString(url);
        dest.writeString(image_token);
        dest.writeString(ctoken);
    }

    /**
     * No file descriptors are carried, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Android requires in order to rebuild instances from a Parcel, for
     * example when an Intent extra is read.
     */
    public static final Creator<CaptchaResModel> CREATOR = new Creator<CaptchaResModel>() {
        @Override
        public CaptchaResModel createFromParcel(Parcel in) {
            return new CaptchaResModel(in);
        }

        @Override
        public CaptchaResModel[] newArray(int size) {
            return new CaptchaResModel[size];
        }
    };
}
