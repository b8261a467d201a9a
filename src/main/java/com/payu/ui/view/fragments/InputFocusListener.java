/*
 * Checks EmailFragment's input when the field loses focus; gaining focus returns at once. On loss,
 * the text length decides whether InputViewModel records a filled input or raises the four
 * empty-input signals.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.EditText;

import com.payu.ui.viewmodel.InputViewModel;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final EmailFragment fragment;

    public InputFocusListener(EmailFragment emailFragment) {
        this.fragment = emailFragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            return;
        }
        EmailFragment emailFragment = this.fragment;
        InputViewModel inputViewModel = emailFragment.viewModel;
        if (inputViewModel != null) {
            EditText editText2 = emailFragment.inputEditText;
            // Nothing runs without a view model. With no inputEditText, String.valueOf yields
            // "null", whose length of 4 takes the filled branch.
            if (String.valueOf(editText2 != null ? editText2.getText() : null).length() > 0) {
                inputViewModel.inputFilled.setValue(Boolean.TRUE);
            } else {
                inputViewModel.inputEmpty.setValue(Boolean.TRUE);
                inputViewModel.inputStatus.setValue(-2);
                inputViewModel.emptyError.setValue(Boolean.TRUE);
                inputViewModel.emptyState.setValue(Boolean.TRUE);
            }
        }
    }
}
