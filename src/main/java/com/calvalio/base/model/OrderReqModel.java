/*
 * Collects the parameters of a purchase order request and makes them Parcelable, so an order can
 * be passed between Android components. money and game_money are ints and every other field is a
 * string. The getters and setters map one to one onto the public fields, so both access styles see
 * the same values.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单请求参数
 */
public class OrderReqModel implements Parcelable {
    public String role;
    /**
     * Stored as an int and parceled with writeInt, unlike the string fields around it.
     */
    public int money;
    public int game_money;
    public String out_trade_no;
    public String product_name;
    public String product_desc;
    public String extension_info;
    public String notify_url;
    public String order_sign;
    public String username;
    public String product_id;
    public String currency;

    public OrderReqModel() {
    }

    /**
     * Field order here must match writeToParcel exactly, including the two readInt calls in second
     * and third place. A mismatch shifts every following value and reads ints out of string data.
     */
    protected OrderReqModel(Parcel in) {
        role = in.readString();
        money = in.readInt();
        game_money = in.readInt();
        out_trade_no = in.readString();
        product_name = in.readString();
        product_desc = in.readString();
        extension_info = in.readString();
        notify_url = in.readString();
        order_sign = in.readString();
        username = in.readString();
        product_id = in.readString();
        currency = in.readString();
    }

    /**
     * Unparceling finds this public static CREATOR by name; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<OrderReqModel> CREATOR = new Creator<OrderReqModel>() {
        @Override
        public OrderReqModel createFromParcel(Parcel in) {
            return new OrderReqModel(in);
        }

        @Override
        public OrderReqModel[] newArray(int size) {
            return new OrderReqModel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Every field is written unconditionally, nulls included, so the layout
     * stays fixed and the reading constructor can always consume twelve values in order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(role);
        dest.writeInt(money);
        dest.writeInt(game_money);
        dest.writeString(out_trade_no);
        dest.writeString(product_name);
        dest.writeString(product_desc);
        dest.writeString(extension_info);
        dest.writeString(notify_url);
        dest.writeString(order_sign);
        dest.writeString(username);
        dest.writeString(product_id);
        dest.writeString(currency);
    }

    /**
     * These accessors add no checks or conversions: setting money through setMoney and reading the
     * money field directly give the same value.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGame_money() {
        return game_money;
    }

    public void setGame_money(int game_money) {
        this.game_money = game_money;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getExtension_info() {
        return extension_info;
    }

    public void setExtension_info(String extension_info) {
        this.extension_info = extension_info;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
