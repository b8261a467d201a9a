/*
 * Holds settings for a payment option, namely five Boolean flags, a label, a token, a merchant
 * key, a user id and an email, and parcels them. The flags are boxed, so on a freshly built object
 * they may be null. After reading from a Parcel, each flag holds a non-null value.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentSettings implements Parcelable {
   /**
    * The no-arg constructor leaves all five Boolean flags null, so a new instance cannot be
    * parceled until each flag is assigned.
    */
   public Boolean enabled;
   public Boolean active;
   public Boolean hidden;
   public Boolean defaultOption;
   public String label;
   public Boolean saved;
   public String token;
   public String merchantKey;
   public String userId;
   public String email;

   public PaymentSettings() {
   }

   public int describeContents() {
      return 0;
   }

   /**
    * The order is five strings, then five flag bytes, and each flag byte is 1 for true or 0 for
    * false. saved, defaultOption, hidden, active and enabled must be non-null here, because unboxing a null
    * throws NullPointerException.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.merchantKey);
      dest.writeString(this.token);
      dest.writeString(this.userId);
      dest.writeString(this.email);
      dest.writeString(this.label);
      dest.writeByte((byte)(this.saved.booleanValue() ? 1 : 0));
      dest.writeByte((byte)(this.defaultOption.booleanValue() ? 1 : 0));
      dest.writeByte((byte)(this.hidden.booleanValue() ? 1 : 0));
      dest.writeByte((byte)(this.active.booleanValue() ? 1 : 0));
      dest.writeByte((byte)(this.enabled.booleanValue() ? 1 : 0));
   }

   /**
    * Fields are declared in one order but parceled in another, merchantKey first and enabled last,
    * so this reader must follow writeToParcel, not the field list.
    */
   public PaymentSettings(Parcel in) {
      this.merchantKey = in.readString();
      this.token = in.readString();
      this.userId = in.readString();
      this.email = in.readString();
      this.label = in.readString();
      // Any nonzero byte becomes true, and the result is boxed, so none of the five flags is null
      // after this constructor.
      this.saved = in.readByte() != 0;
      this.defaultOption = in.readByte() != 0;
      this.hidden = in.readByte() != 0;
      this.active = in.readByte() != 0;
      this.enabled = in.readByte() != 0;
   }

   public static final Creator<PaymentSettings> CREATOR = new Creator<PaymentSettings>() {
      public PaymentSettings createFromParcel(Parcel source) {
         return new PaymentSettings(source);
      }

      public PaymentSettings[] newArray(int size) {
         return new PaymentSettings[size];
      }
   };
}
