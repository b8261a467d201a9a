// Stand-in for the PayU base SDK (com.payu.base, not served under these names): a wallet payment for a phone number.
package com.payu.base.models;

public class WalletOption extends PaymentOption {
    public String phoneNumber;
}
