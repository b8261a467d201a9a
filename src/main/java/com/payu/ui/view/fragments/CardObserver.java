/*
 * Pushes LiveData values from a net banking form's view model into that form's views. Each
 * instance is built with the fragment and a fixed index. onChanged switches on that index to
 * decide how to cast the value and which view to change, so one class serves several separate
 * LiveData streams. The caller must pair each index with a stream of the matching type: Boolean
 * for 0 and 5, Integer for 1 to 4, and String for 6, 7 and any other index. A view field that is
 * null is skipped, so such a value changes nothing.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.payu.ui.R;

/**
 * Observes the net banking details fragment's LiveData; {@code id} selects which views are updated.
 */
public final class CardObserver implements Observer {
    /**
     * Fixed at construction and picks the switch branch in onChanged. Values outside 0 to 7 fall
     * to the default branch.
     */
    public final int id;
    public final AddNetBankingDetailsFragment fragment;

    public CardObserver(AddNetBankingDetailsFragment addNetBankingDetailsFragment, int i) {
        this.id = i;
        this.fragment = addNetBankingDetailsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                // The value is unboxed, so it must be a non-null Boolean. True shows the account
                // number error (VISIBLE) and false removes it from layout (GONE).
                if (((Boolean) obj).booleanValue()) {
                    View view = this.fragment.accountNumberErrorText;
                    if (view != null) {
                        view.setVisibility(0);
                        return;
                    }
                    return;
                }
                View view2 = this.fragment.accountNumberErrorText;
                if (view2 != null) {
                    view2.setVisibility(8);
                    return;
                }
                return;
            case 1:
                // Cases 1 to 4 each take an Integer drawable resource id and apply it as the
                // background of a different input layout. The value is unboxed into
                // setBackgroundResource, so null is not accepted.
                Integer intValue = (Integer) obj;
                View view3 = this.fragment.accountHolderNameLayout;
                if (view3 != null) {
                    view3.setBackgroundResource(intValue);
                    return;
                }
                return;
            case 2:
                Integer intValue2 = (Integer) obj;
                View view4 = this.fragment.ifscLayout;
                if (view4 != null) {
                    view4.setBackgroundResource(intValue2);
                    return;
                }
                return;
            case 3:
                Integer intValue3 = (Integer) obj;
                View view5 = this.fragment.accountTypeLayout;
                if (view5 != null) {
                    view5.setBackgroundResource(intValue3);
                    return;
                }
                return;
            case 4:
                Integer intValue4 = (Integer) obj;
                View view6 = this.fragment.verificationModeLayout;
                if (view6 != null) {
                    view6.setBackgroundResource(intValue4);
                    return;
                }
                return;
            case 5:
                // The same VISIBLE/GONE toggle as case 0, applied to the IFSC progress bar.
                if (((Boolean) obj).booleanValue()) {
                    View view7 = this.fragment.ifscProgressBar;
                    if (view7 != null) {
                        view7.setVisibility(0);
                        return;
                    }
                    return;
                }
                View view8 = this.fragment.ifscProgressBar;
                if (view8 != null) {
                    view8.setVisibility(8);
                    return;
                }
                return;
            case 6:
                String str = (String) obj;
                // A null string means no IFSC error, and the error view is hidden. Non-null text
                // is shown in the payu_color_de350b color.
                if (str != null) {
                    TextView textView = this.fragment.ifscErrorText;
                    if (textView != null) {
                        textView.setText(str);
                    }
                    TextView textView2 = this.fragment.ifscErrorText;
                    if (textView2 != null) {
                        textView2.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.payu_color_de350b));
                    }
                    View view9 = this.fragment.ifscErrorText;
                    if (view9 != null) {
                        view9.setVisibility(0);
                        return;
                    }
                    return;
                }
                View view10 = this.fragment.ifscErrorText;
                if (view10 != null) {
                    view10.setVisibility(8);
                    return;
                }
                return;
            case 7:
                // Unlike case 6, a null string does not hide the view. The text is set (null shows
                // as empty) and the view is still made visible, in the payu_color_0065ff color.
                String str2 = (String) obj;
                TextView textView3 = this.fragment.ifscErrorText;
                if (textView3 != null) {
                    textView3.setText(str2);
                }
                TextView textView4 = this.fragment.ifscErrorText;
                if (textView4 != null) {
                    textView4.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.payu_color_0065ff));
                }
                View view11 = this.fragment.ifscErrorText;
                if (view11 != null) {
                    view11.setVisibility(0);
                    return;
                }
                return;
            default:
                // Reached by index 8 and any other unlisted index. It sets the account number
                // label text.
                String str3 = (String) obj;
                TextView textView5 = this.fragment.accountNumberLabel;
                if (textView5 != null) {
                    textView5.setText(str3);
                    return;
                }
                return;
        }
    }
}
