// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the standing-instruction part of a payment request.
package com.payu.base.models;

public class PayUSIParams {
    public PayUBeneficiaryDetail beneficiaryDetail;
}
