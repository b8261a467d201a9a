// Stand-in for the PayU base SDK (com.payu.base, not served under these names): one way to pay, with its charges.
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentOption implements Parcelable {
    private CardBinInfo cardBinInfo;
    private Double additionalCharge = 0.0;
    private Double gst = 0.0;
    private PaymentType paymentType;

    public CardBinInfo getCardBinInfo() { return cardBinInfo; }
    public void setCardBinInfo(CardBinInfo cardBinInfo) { this.cardBinInfo = cardBinInfo; }
    public Double getAdditionalCharge() { return additionalCharge; }
    public Double getGst() { return gst; }
    public PaymentType getPaymentType() { return paymentType; }
    public void setPaymentType(PaymentType paymentType) { this.paymentType = paymentType; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(additionalCharge);
        out.writeValue(gst);
        out.writeValue(paymentType);
    }

    public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
        @Override
        public PaymentOption createFromParcel(Parcel in) {
            PaymentOption option = new PaymentOption();
            option.additionalCharge = (Double) in.readValue(null);
            option.gst = (Double) in.readValue(null);
            option.paymentType = (PaymentType) in.readValue(null);
            return option;
        }

        @Override
        public PaymentOption[] newArray(int size) { return new PaymentOption[size]; }
    };
}
