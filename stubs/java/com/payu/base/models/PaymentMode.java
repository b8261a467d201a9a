// Stand-in for the PayU base SDK (com.payu.base, not served under these names): a payment mode listed on the checkout (e.g. a saved card).
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMode implements Parcelable {
    public String name;
    public PaymentType type;

    public PaymentMode(String name, PaymentType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() { return name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeValue(type);
    }

    public static final Creator<PaymentMode> CREATOR = new Creator<PaymentMode>() {
        @Override
        public PaymentMode createFromParcel(Parcel in) {
            return new PaymentMode(in.readString(), (PaymentType) in.readValue(null));
        }

        @Override
        public PaymentMode[] newArray(int size) { return new PaymentMode[size]; }
    };
}
