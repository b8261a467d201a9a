// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the merchant's payment request.
package com.payu.base.models;

public class PayUPaymentParams {
    public String amount;
    public String phone;
    public PayUSIParams payUSIParams;

    public String getAmount() { return amount; }
}
