/*
 * Moves focus between the first two OTP boxes of mobreg_otpverify as text changes. One character
 * advances focus to otpBox2, and two characters cut otpBox1 back to its first character before
 * advancing.
 */
package com.cyrabex.cyrabex_consumer;

import android.text.Editable;
import android.text.TextWatcher;

public final class OtpDigitWatcher2 implements TextWatcher {
    public final mobreg_otpverify owner;

    public OtpDigitWatcher2(mobreg_otpverify owner) {

        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!s.equals("")) {

            if (s.length() == 1) {

                owner.otpBox2.requestFocus();
            } else if (s.length() == 2) {

                // Keeps only the first digit, for example "47" becomes "4", so the box holds a
                // single character.
                owner.otpBox1.setText(owner.otpBox1.getText().toString().substring(0, 1));
                owner.otpBox2.requestFocus();
            } else {

                // Any other length sends focus back to otpBox1.
                owner.otpBox1.requestFocus();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
