/*
 * Parcelable real-name submit reply. It adds no fields and parcels only the four inherited reply
 * fields. The Parcel constructor reads them in the same order writeToParcel writes them, so a
 * field added to one must go at the same place in the other. CREATOR is what Android uses to
 * rebuild the object from an Intent extra.
 */
package com.calvalio.real.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the real-name submit request (E1). Travels to the success screen as the extra r_model.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {

    public RealNameResModel() {
    }

    protected RealNameResModel(Parcel in) {
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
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
