/*
 * Holds one bank account option, with bank code and name, IFSC, account number and type, a
 * verified flag and a list of linked accounts as Bank objects, and parcels them. The Parcel
 * constructor reads the fields in the exact order writeToParcel writes them, so a field added to
 * one method must be added at the same position in the other. The setters assign fields directly,
 * with no checks.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PaymentOptionDetails implements Parcelable {
    public String bankCode;
    public String bankName;
    public String ifsc;
    public String accountNumber;
    public String accountType;
    public boolean verified;
    public ArrayList<Bank> accounts;

    public PaymentOptionDetails() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is five strings, then the verified byte, then the accounts list; the Parcel
     * constructor mirrors this sequence exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.ifsc);
        dest.writeString(this.accountNumber);
        dest.writeString(this.accountType);
        // verified is a primitive, so it needs no null guard; on reading, any nonzero byte becomes
        // true.
        dest.writeByte((byte)(this.verified ? 1 : 0));
        dest.writeTypedList(this.accounts);
    }

    public PaymentOptionDetails(Parcel in) {
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.ifsc = in.readString();
        this.accountNumber = in.readString();
        this.accountType = in.readString();
        this.verified = in.readByte() != 0;
        // accounts are rebuilt with Bank.CREATOR, and a null list that was written comes back as
        // null.
        this.accounts = in.createTypedArrayList(Bank.CREATOR);
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Stores the given list reference itself, so the caller and this object share one list.
     */
    public void setAccounts(ArrayList<Bank> accounts) {
        this.accounts = accounts;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public static final Creator<PaymentOptionDetails> CREATOR = new Creator<PaymentOptionDetails>() {
        public PaymentOptionDetails createFromParcel(Parcel source) {
            return new PaymentOptionDetails(source);
        }

        public PaymentOptionDetails[] newArray(int size) {
            return new PaymentOptionDetails[size];
        }
    };

}
