// Stand-in for the PayU base SDK (com.payu.base, not served under these names): a UPI payment to a virtual payment address.
package com.payu.base.models;

public class UPIOption extends PaymentOption {
    public String vpa;
}
