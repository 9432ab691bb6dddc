/*
 * Holds the login key as a Parcelable. writeToParcel and the Parcel constructor handle its three
 * fields in matching order: publicKey, hash, then timestamp.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login key: the server's public key and the salt (hash) put before the password.
 */
public class RSAModel implements Parcelable {

    public String publicKey;
    public String hash;
    /**
     * An int, so it is parcelled with writeInt and readInt. Widening it to long would mean
     * changing both parcel methods.
     */
    public int timestamp;

    public RSAModel() {
    }

    /**
     * The read order must stay identical to writeToParcel below.
     */
    protected RSAModel(Parcel in) {
        publicKey = in.readString();
        hash = in.readString();
        timestamp = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicKey);
        dest.writeString(hash);
        dest.writeInt(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RSAModel> CREATOR = new Creator<RSAModel>() {
        @Override
        public RSAModel createFromParcel(Parcel in) {
            return new RSAModel(in);
        }

        @Override
        public RSAModel[] newArray(int size) {
            return new RSAModel[size];
        }
    };
}
