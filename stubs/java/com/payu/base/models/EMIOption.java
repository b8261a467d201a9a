// Stand-in for the PayU base SDK (com.payu.base, not served under these names): an EMI plan, checked for the payer's phone number.
package com.payu.base.models;

public class EMIOption extends PaymentOption {
    public String phoneNumber;
}
