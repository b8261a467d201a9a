/*
 * Holds a bank's name and code and carries them across Android parcels, so banks can travel in
 * intents and bundles.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** A bank in the payment lists, parcelled as its name and code. */
public final class Bank implements Parcelable {
    public String bankName;
    public String bankCode;

    public Bank() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Swapping either order would put the
     * code into bankName.
     */
    public Bank(Parcel in) {
        this.bankName = in.readString();
        this.bankCode = in.readString();
    }

    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankName);
        dest.writeString(this.bankCode);
    }

    /**
     * Android looks up this static field by name to rebuild Bank objects from a parcel.
     */
    public static final Creator<Bank> CREATOR = new Creator<Bank>() {
        public Bank createFromParcel(Parcel source) {
            return new Bank(source);
        }

        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };
}
