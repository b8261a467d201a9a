/*
 * Holds an error's message, code and status and carries them between Android components as a
 * Parcelable. The Parcel constructor rebuilds an instance by reading the fields back in the order
 * writeToParcel writes them.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ErrorDetails implements Parcelable {
    public String message;
    public int code;
    /**
     * Starts at -1 when built with the no-arg constructor; parceling writes whatever value is
     * held, so -1 survives a round trip.
     */
    public int status = -1;

    public ErrorDetails() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes message, code, then status; the Parcel constructor must read in this same order, or
     * values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.code);
        dest.writeInt(this.status);
    }

    public ErrorDetails(Parcel in) {
        this.message = in.readString();
        this.code = in.readInt();
        this.status = in.readInt();
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static final Creator<ErrorDetails> CREATOR = new Creator<ErrorDetails>() {
        public ErrorDetails createFromParcel(Parcel source) {
            return new ErrorDetails(source);
        }

        public ErrorDetails[] newArray(int size) {
            return new ErrorDetails[size];
        }
    };

}
