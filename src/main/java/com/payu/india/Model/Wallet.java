/*
 * Holds a wallet option's name and code and carries them across Android parcels for passing
 * between screens.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** A wallet payment option, parcelled as its name and code. */
public final class Wallet implements Parcelable {
    public String walletName;
    public String walletCode;

    public Wallet() {
    }

    /**
     * Reads name, then code, the order writeToParcel uses. A null field written by writeString
     * reads back as null.
     */
    public Wallet(Parcel in) {
        this.walletName = in.readString();
        this.walletCode = in.readString();
    }

    public int describeContents() {
        // Zero because only strings are written.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.walletName);
        dest.writeString(this.walletCode);
    }

    /**
     * Android looks up this static field by name when it restores Wallet objects and arrays from a
     * parcel.
     */
    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        public Wallet createFromParcel(Parcel source) {
            return new Wallet(source);
        }

        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
