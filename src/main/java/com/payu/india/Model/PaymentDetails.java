/*
 * Holds payment result fields, namely identifiers, mode, status text, amount, currency, reference,
 * Offer items, a success flag and an error code. It moves them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor use the same field order, and items travel
 * as a typed Offer list that Offer.CREATOR rebuilds.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PaymentDetails implements Parcelable {
    public String transactionId;
    public String merchantId;
    public String mode;
    public String status;
    public String message;
    public String amount;
    public String currency;
    public String reference;
    public ArrayList<Offer> items;
    public Boolean success;
    public String errorCode;

    public PaymentDetails() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transactionId);
        dest.writeString(this.merchantId);
        dest.writeString(this.mode);
        dest.writeString(this.status);
        dest.writeString(this.message);
        dest.writeString(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.reference);
        dest.writeTypedList(this.items);
        // success is a boxed Boolean, so it must be set before parceling, because booleanValue()
        // on null throws NullPointerException. It is stored as a single byte, 1 or 0.
        dest.writeByte((byte)(this.success.booleanValue() ? 1 : 0));
        dest.writeString(this.errorCode);
    }

    public PaymentDetails(Parcel in) {
        this.transactionId = in.readString();
        this.merchantId = in.readString();
        this.mode = in.readString();
        this.status = in.readString();
        this.message = in.readString();
        this.amount = in.readString();
        this.currency = in.readString();
        this.reference = in.readString();
        // A null items list written by writeTypedList comes back as null here, not as an empty
        // list.
        this.items = in.createTypedArrayList(Offer.CREATOR);
        // Any nonzero byte reads as true, so success is never null after unparceling, even though
        // it may be null on a freshly constructed object.
        this.success = in.readByte() != 0;
        this.errorCode = in.readString();
    }

    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        public PaymentDetails createFromParcel(Parcel source) {
            return new PaymentDetails(source);
        }

        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };
}
