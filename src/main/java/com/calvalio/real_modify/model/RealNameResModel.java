package com.calvalio.real_modify.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the real-name submit and confirm requests. Travels to the success screen as the extra r_model.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {
    /**
     * Text of the minor reminder shown after a successful check; empty when none is due.
     */
    public String friendly_reminder;

    public RealNameResModel() {
    }

    protected RealNameResModel(Parcel in) {
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        friendly_reminder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(friendly_reminder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RealNameResModel> CREATOR = new Creator<RealNameResModel>() {
        @Override
        public RealNameResModel createFromParcel(Parcel in) {
            return new RealNameResModel(in);
        }

        @Override
        public RealNameResModel[] newArray(int size) {
            return new RealNameResModel[size];
        }
    };
}
