// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the card kinds with their shown names.
package com.payu.base.models;

public enum CardType {
    CC("Credit Card"), DC("Debit Card");

    public final String typeName;

    CardType(String typeName) {
        this.typeName = typeName;
    }
}
