// Stand-in for the PayU base SDK (com.payu.base, not served under these names): a card to pay with (entered or saved).
package com.payu.base.models;

public class CardOption extends PaymentOption {
    public boolean shouldSaveCard;
    public String nameOnCard;
    public String cardNumber;
    public String bankName;
}
