// Stand-in for the PayU checkout UI's payment-modes payload (not served under this name).
package com.payu.ui.model.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

public class PaymentModesData {
    public final ArrayList<PaymentMode> savedCards;

    public PaymentModesData(ArrayList<PaymentMode> savedCards) {
        this.savedCards = savedCards;
    }
}
