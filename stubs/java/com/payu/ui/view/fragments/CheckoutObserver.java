// Stand-in for the PayU checkout UI's checkout-options observer (not in the commit, not served
// under this name): 0 the payment modes (saved cards as quick options), 1 the summary title,
// 2 the other options.
package com.payu.ui.view.fragments;

import android.view.View;

import androidx.lifecycle.Observer;

import com.payu.base.models.PaymentMode;
import com.payu.ui.model.adapters.OptionsAdapter;
import com.payu.ui.model.models.PaymentModesData;

import java.util.ArrayList;

public final class CheckoutObserver implements Observer<Object> {
    private final CheckoutOptionsFragment fragment;
    private final int id;

    public CheckoutObserver(CheckoutOptionsFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (id) {
            case 0:
                ArrayList<PaymentMode> saved = ((PaymentModesData) value).savedCards;
                fragment.checkoutOptionsLayout.setVisibility(View.VISIBLE);
                fragment.unlockSavedOptionsLayout.setVisibility(saved.isEmpty() ? View.GONE : View.VISIBLE);
                fragment.quickOptionsList.setAdapter(new OptionsAdapter(fragment.getContext(), fragment.viewModel, null, saved));
                return;
            case 1:
                fragment.siSummaryTitle.setText((String) value);
                return;
            default:
                fragment.otherOptionsList.setAdapter(new OptionsAdapter(fragment.getContext(), fragment.viewModel, null, (ArrayList<PaymentMode>) value));
        }
    }
}
