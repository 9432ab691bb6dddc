/*
 * Carries one payment's fields as a Parcelable so they can pass between components: user and role,
 * amounts, order and item details, signature and notify address. The fields are public and are
 * written and read in one fixed order.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment as the game asked for it, handed from the pay call to the payment screens.
 */
public class PayRequest implements Parcelable {

    /**
     * uid and timestemp are longs and money and game_money are ints. The rest are strings that may
     * be null, which Parcel's writeString and readString carry through.
     */
    public long uid;
    public long timestemp;
    public int money;
    public int game_money;
    public String username;
    public String role;
    public String channel_id;
    public String game_id;
    public String merchant_id;
    public String out_trade_no;
    public String item_name;
    public String item_desc;
    public String version;
    public String zone_id;
    public String extension_info;
    public String notify_url;
    public String order_sign;
    public String product_id;

    public PayRequest() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method but not the other shifts every later value.
     */
    protected PayRequest(Parcel in) {
        uid = in.readLong();
        timestemp = in.readLong();
        money = in.readInt();
        game_money = in.readInt();
        username = in.readString();
        role = in.readString();
        channel_id = in.readString();
        game_id = in.readString();
        merchant_id = in.readString();
        out_trade_no = in.readString();
        item_name = in.readString();
        item_desc = in.readString();
        version = in.readString();
        zone_id = in.readString();
        extension_info = in.readString();
        notify_url = in.readString();
        order_sign = in.readString();
        product_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(timestemp);
        dest.writeInt(money);
        dest.writeInt(game_money);
        dest.writeString(username);
        dest.writeString(role);
        dest.writeString(channel_id);
        dest.writeString(game_id);
        dest.writeString(merchant_id);
        dest.writeString(out_trade_no);
        dest.writeString(item_name);
        dest.writeString(item_desc);
        dest.writeString(version);
        dest.writeString(zone_id);
        dest.writeString(extension_info);
        dest.writeString(notify_url);
        dest.writeString(order_sign);
        dest.writeString(product_id);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special content flags are set.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays when unparcelling, so
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<PayRequest> CREATOR = new Creator<PayRequest>() {
        @Override
        public PayRequest createFromParcel(Parcel in) {
            return new PayRequest(in);
        }

        @Override
        public PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }
    };
}
