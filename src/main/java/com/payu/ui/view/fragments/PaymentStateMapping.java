/*
 * A lookup table indexed by PaymentState ordinal. FULL_CARD_DETAILS holds 1 and every other state
 * holds the default 0. The table is sized so any ordinal fits.
 */
package com.payu.ui.view.fragments;

import com.payu.base.models.PaymentState;

/**
 * Maps PaymentState ordinals to switch case indices.
 */
public final class PaymentStateMapping {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentState = new int[PaymentState.values().length];

    static {
        $SwitchMap$com$payu$base$models$PaymentState[PaymentState.FULL_CARD_DETAILS.ordinal()] = 1;
    }
}
