// Stand-in for the PayPal mobile SDK's configuration (billing is not rebuilt here): the settings the
// callers set, carried in intents.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalConfiguration implements Parcelable {
    public static final String ENVIRONMENT_LIVE = "live";

    private String environment = ENVIRONMENT_LIVE;
    private boolean acceptCreditCards = true;
    private String clientId;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards) {
        this.acceptCreditCards = acceptCreditCards;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    protected PayPalConfiguration(Parcel in) {
        environment = in.readString();
        acceptCreditCards = in.readInt() == 1;
        clientId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeInt(acceptCreditCards ? 1 : 0);
        dest.writeString(clientId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            return new PayPalConfiguration(in);
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
