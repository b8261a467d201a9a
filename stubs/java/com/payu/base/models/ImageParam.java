// Stand-in for the PayU base SDK (com.payu.base, not served under these names): a request for a payment option's logo.
package com.payu.base.models;

public class ImageParam {
    public final PaymentOption paymentOption;
    public final boolean isCardLogo;
    public final int defaultIcon;

    public ImageParam(PaymentOption paymentOption, boolean isCardLogo, int defaultIcon) {
        this.paymentOption = paymentOption;
        this.isCardLogo = isCardLogo;
        this.defaultIcon = defaultIcon;
    }
}
