// Stand-in for the PayPal mobile SDK's payment description (billing is not rebuilt here).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PayPalPayment implements Parcelable {
    public static final String PAYMENT_INTENT_SALE = "sale";

    private final BigDecimal amount;
    private final String currencyCode;
    private final String shortDescription;
    private final String paymentIntent;
    private String custom;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    public PayPalPayment custom(String custom) {
        this.custom = custom;
        return this;
    }

    /** What the pay sheet needs: a positive amount, a currency and an intent. */
    public boolean isProcessable() {
        // This stub does not check shortDescription, unlike the PayPal SDK, whose isProcessable
        // also needs a non-empty short description.
        return amount != null && amount.signum() > 0 && currencyCode != null && currencyCode.length() == 3
                && paymentIntent != null;
    }

    protected PayPalPayment(Parcel in) {
        String a = in.readString();
        amount = a == null ? null : new BigDecimal(a);
        currencyCode = in.readString();
        shortDescription = in.readString();
        paymentIntent = in.readString();
        custom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount == null ? null : amount.toPlainString());
        dest.writeString(currencyCode);
        dest.writeString(shortDescription);
        dest.writeString(paymentIntent);
        dest.writeString(custom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        @Override
        public PayPalPayment createFromParcel(Parcel in) {
            return new PayPalPayment(in);
        }

        @Override
        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };
}
