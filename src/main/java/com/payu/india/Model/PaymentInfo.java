/*
 * Holds a customer's name, contact details, merchant key, a verified flag, a list of cards as Bank
 * objects and a list of bank names, and parcels them. The Parcel constructor reads the fields in
 * the exact order writeToParcel writes them. Only name, mobile, merchantKey and email have
 * setters; the other public fields are assigned directly.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PaymentInfo implements Parcelable {
    public String name;
    public String merchantKey;
    public String mobile;
    public String email;
    public String address;
    public boolean verified;
    public ArrayList<Bank> cards;
    public ArrayList<String> banks;

    public PaymentInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.merchantKey);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.address);
        // verified is a primitive boolean, so unlike the boxed flags in other models it needs no
        // null check; it is written as 1 or 0.
        dest.writeByte((byte)(this.verified ? 1 : 0));
        // cards are written as a typed Bank list and banks as a plain string list; the constructor
        // reads them back with Bank.CREATOR and then createStringArrayList, in this order.
        dest.writeTypedList(this.cards);
        dest.writeStringList(this.banks);
    }

    public PaymentInfo(Parcel in) {
        this.name = in.readString();
        this.merchantKey = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.verified = in.readByte() != 0;
        this.cards = in.createTypedArrayList(Bank.CREATOR);
        this.banks = in.createStringArrayList();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

}
