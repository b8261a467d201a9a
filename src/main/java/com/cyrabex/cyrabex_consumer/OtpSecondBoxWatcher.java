/*
 * Text watcher that steps focus through the owner's OTP boxes as text changes. One character moves
 * focus forward to otpBox5; two characters cut otpBox4 back to its first character and still move
 * to otpBox5; any other length moves focus back to otpBox3.
 */
package com.cyrabex.cyrabex_consumer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that moves focus between the OTP digit boxes.
 */
public final class OtpSecondBoxWatcher implements TextWatcher {
    public final mobreg_otpverify owner;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.equals("")) {
            if (s.length() == 1) {
                this.owner.otpBox5.requestFocus();
            } else if (s.length() == 2) {
                owner.otpBox4.setText(owner.otpBox4.getText().toString().substring(0, 1));
                owner.otpBox5.requestFocus();
            } else {
                owner.otpBox3.requestFocus();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    public OtpSecondBoxWatcher(mobreg_otpverify r1) {
        this.owner = r1;
    }
}
