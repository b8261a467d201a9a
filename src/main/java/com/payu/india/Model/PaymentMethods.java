/*
 * Groups a list of Card objects and a list of Bank objects and parcels both, cards first and banks
 * second.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PaymentMethods implements Parcelable {
    public ArrayList<Card> cards;
    public ArrayList<Bank> banks;

    public PaymentMethods() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads cards before banks, using Card.CREATOR and then
        // Bank.CREATOR, so this write order must not change.
        dest.writeTypedList(this.cards);
        dest.writeTypedList(this.banks);
    }

    public PaymentMethods(Parcel in) {
        this.cards = in.createTypedArrayList(Card.CREATOR);
        this.banks = in.createTypedArrayList(Bank.CREATOR);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public static final Creator<PaymentMethods> CREATOR = new Creator<PaymentMethods>() {
        public PaymentMethods createFromParcel(Parcel source) {
            return new PaymentMethods(source);
        }

        public PaymentMethods[] newArray(int size) {
            return new PaymentMethods[size];
        }
    };

}
