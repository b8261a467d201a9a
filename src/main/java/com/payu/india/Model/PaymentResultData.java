/*
 * Holds a titled list of codes together with offset and limit values and parcels them. The fields
 * are written and read in the same order: title, offset, codes, limit.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PaymentResultData implements Parcelable {
    public String title;
    public int offset;
    public ArrayList<String> codes;
    public int limit;

    public PaymentResultData() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The codes list sits between the two ints, so the Parcel constructor must read title, offset,
     * codes and then limit in exactly this sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.offset);
        dest.writeStringList(this.codes);
        dest.writeInt(this.limit);
    }

    public PaymentResultData(Parcel in) {
        this.title = in.readString();
        this.offset = in.readInt();
        // A null codes list that was written comes back as null, not as an empty list.
        this.codes = in.createStringArrayList();
        this.limit = in.readInt();
    }

    public static final Creator<PaymentResultData> CREATOR = new Creator<PaymentResultData>() {
        public PaymentResultData createFromParcel(Parcel source) {
            return new PaymentResultData(source);
        }

        public PaymentResultData[] newArray(int size) {
            return new PaymentResultData[size];
        }
    };

}
