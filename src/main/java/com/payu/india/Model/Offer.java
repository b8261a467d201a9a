/*
 * Holds an offer's key and title and carries them across Android parcels for passing in intents
 * and bundles.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** An offer on a transaction, parcelled as its key and title. */
public final class Offer implements Parcelable {
    public String offerKey;
    public String title;

    public Offer() {
    }

    /**
     * The read order must match writeToParcel exactly, or offerKey and title trade places.
     */
    public Offer(Parcel in) {
        this.offerKey = in.readString();
        this.title = in.readString();
    }

    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerKey);
        dest.writeString(this.title);
    }

    /**
     * Android looks up this static field by name to rebuild Offer objects and arrays from a
     * parcel.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
