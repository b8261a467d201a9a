/*
 * Immutable wrapper for one double amount, copied from a Builder whose amount defaults to 0.
 */
package com.payu.india.Model;

public final class TransactionAmount {
    public final double amount;

    public static final class Builder{
        public double amount = 0;
    }

    public TransactionAmount(Builder builder) {
        amount = builder.amount;
    }
}
