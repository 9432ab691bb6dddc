// Stand-in for the PayPal mobile SDK's payment confirmation (billing is not rebuilt here). The pay
// sheet stand-in never confirms a payment; only a test builds one.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {
    private final String json;

    /** @param json the confirmation as PayPal gives it: {"response":{"id":..., "state":...}, ...} */
    public PaymentConfirmation(JSONObject json) {
        this.json = json.toString();
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected PaymentConfirmation(Parcel in) {
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in);
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
