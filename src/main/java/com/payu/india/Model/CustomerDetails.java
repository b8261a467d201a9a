/*
 * Immutable holder for one customer mobile number, copied from a mutable Builder at construction.
 */
package com.payu.india.Model;

public final class CustomerDetails {
    public final String mobile;

    public static final class Builder{
        public String mobile;
    }

    public CustomerDetails(Builder builder) {
        mobile = builder.mobile;
    }
}
