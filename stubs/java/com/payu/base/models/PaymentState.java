// Stand-in for the PayU base SDK (com.payu.base, not served under these names): the state a card payment starts in.
package com.payu.base.models;

public enum PaymentState { FULL_CARD_DETAILS }
