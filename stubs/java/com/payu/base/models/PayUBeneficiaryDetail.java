// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the bank account a standing instruction debits.
package com.payu.base.models;

public class PayUBeneficiaryDetail {
    public String name, accountNumber, ifsc, verificationMode;
    public PayUBeneficiaryAccountType accountType;

    public static class Builder {
        private final PayUBeneficiaryDetail detail = new PayUBeneficiaryDetail();

        public Builder setBeneficiaryName(String name) { detail.name = name; return this; }
        public Builder setBeneficiaryAccountNumber(String accountNumber) { detail.accountNumber = accountNumber; return this; }
        public Builder setBeneficiaryIfsc(String ifsc) { detail.ifsc = ifsc; return this; }
        public Builder setBeneficiaryAccountType(PayUBeneficiaryAccountType type) { detail.accountType = type; return this; }
        public Builder setVerificationMode(String mode) { detail.verificationMode = mode; return this; }
        public PayUBeneficiaryDetail build() { return detail; }
    }
}
