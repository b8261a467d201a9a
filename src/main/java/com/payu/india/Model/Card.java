/*
 * Holds a saved card's name and number and carries them across Android parcels for passing between
 * screens.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** A saved card (its name and masked number) in the payment methods. */
public final class Card implements Parcelable {
    public String cardName;
    public String cardNumber;

    public Card() {
    }

    /**
     * Reads in the same order writeToParcel writes. Fields left null by the empty constructor come
     * back as null.
     */
    public Card(Parcel in) {
        this.cardName = in.readString();
        this.cardNumber = in.readString();
    }

    public int describeContents() {
        // Zero because the parcel holds only strings.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardName);
        dest.writeString(this.cardNumber);
    }

    /**
     * Android finds this static field by name when it rebuilds Card objects and arrays from a
     * parcel.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
