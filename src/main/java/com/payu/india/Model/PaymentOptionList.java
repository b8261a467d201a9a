/*
 * Pairs a list of payment mode names with a list of Wallet options and parcels both. The Parcel
 * constructor appears before writeToParcel in the source, but the two still use the same order:
 * modes first, then options.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PaymentOptionList implements Parcelable {
    public ArrayList<String> paymentModes;
    public ArrayList<Wallet> options;

    /**
     * Reads paymentModes as strings and then options with Wallet.CREATOR, mirroring writeToParcel;
     * a null list that was written comes back as null.
     */
    public PaymentOptionList(Parcel in) {
        this.paymentModes = in.createStringArrayList();
        this.options = in.createTypedArrayList(Wallet.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.paymentModes);
        dest.writeTypedList(this.options);
    }

    public PaymentOptionList() {
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentOptionList> CREATOR = new Parcelable.Creator<PaymentOptionList>() {
        @Override
        public PaymentOptionList createFromParcel(Parcel source) {
            return new PaymentOptionList(source);
        }

        @Override
        public PaymentOptionList[] newArray(int size) {
            return new PaymentOptionList[size];
        }
    };
}
