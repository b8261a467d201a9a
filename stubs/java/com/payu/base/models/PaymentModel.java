// Stand-in for the PayU base SDK (com.payu.base, not served under these names): what a payment is made with.
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModel implements Parcelable {
    private PaymentOption paymentOption;
    private PaymentState paymentFlowState;

    public PaymentOption getPaymentOption() { return paymentOption; }
    public void setPaymentOption(PaymentOption paymentOption) { this.paymentOption = paymentOption; }
    public PaymentState getPaymentFlowState() { return paymentFlowState; }
    public void setPaymentFlowState(PaymentState paymentFlowState) { this.paymentFlowState = paymentFlowState; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(paymentOption, flags);
        out.writeValue(paymentFlowState);
    }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            PaymentModel model = new PaymentModel();
            model.paymentOption = in.readParcelable(PaymentOption.class.getClassLoader());
            model.paymentFlowState = (PaymentState) in.readValue(null);
            return model;
        }

        @Override
        public PaymentModel[] newArray(int size) { return new PaymentModel[size]; }
    };
}
