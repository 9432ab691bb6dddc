/*
 * Coupon data (number, title, item text, status and validity times) that can pass between
 * components as a Parcelable.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {

    public String couponNo;
    public String title;
    public String itemName;
    public String itemDesc;
    public int couponStatus;
    public String usedBeginTime;
    public String usedEndTime;

    public Coupon(String couponNo, String title, String itemName, String itemDesc, int couponStatus,
                  String usedBeginTime, String usedEndTime) {
        this.couponNo = couponNo;
        this.title = title;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.couponStatus = couponStatus;
        this.usedBeginTime = usedBeginTime;
        this.usedEndTime = usedEndTime;
    }

    /**
     * Relies on left-to-right argument evaluation: four strings, the status int, then two strings,
     * the same order writeToParcel uses. A change on either side must be mirrored on the other.
     */
    protected Coupon(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponNo);
        dest.writeString(title);
        dest.writeString(itemName);
        dest.writeString(itemDesc);
        dest.writeInt(couponStatus);
        dest.writeString(usedBeginTime);
        dest.writeString(usedEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild coupons and coupon arrays from a Parcel.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
