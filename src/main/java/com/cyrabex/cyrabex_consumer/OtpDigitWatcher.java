/*
 * Moves focus between the OTP boxes of conslogin_otpverify as text changes: one character sends
 * focus to otpBox3, two characters cut otpBox2 back to its first character before moving on, and
 * any other length returns focus to otpBox1.
 */
package com.cyrabex.cyrabex_consumer;

import android.text.Editable;
import android.text.TextWatcher;

public final class OtpDigitWatcher implements TextWatcher {
    public final conslogin_otpverify owner;

    public OtpDigitWatcher(conslogin_otpverify owner) {

        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!s.equals("")) {

            if (s.length() == 1) {

                owner.otpBox3.requestFocus();
            } else if (s.length() == 2) {

                // substring(0, 1) needs otpBox2 to hold at least one character.
                owner.otpBox2.setText(owner.otpBox2.getText().toString().substring(0, 1));
                owner.otpBox3.requestFocus();
            } else {

                owner.otpBox1.requestFocus();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
