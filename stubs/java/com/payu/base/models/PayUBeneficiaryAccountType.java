// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the bank account types of a standing-instruction beneficiary.
package com.payu.base.models;

public enum PayUBeneficiaryAccountType {
    SAVINGS("Savings account"), CURRENT("Current account");

    private final String typeName;

    PayUBeneficiaryAccountType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
