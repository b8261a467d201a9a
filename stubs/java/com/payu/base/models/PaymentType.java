// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the payment types.
package com.payu.base.models;

public enum PaymentType { CARD, SODEXO, NB, UPI, WALLET }
