/*
 * Moves focus between the OTP boxes of conslogin_otpverify as the watched text changes, stepping
 * forward to otpBox5 or back to otpBox3 depending on the new length.
 */
package com.cyrabex.cyrabex_consumer;

import android.text.Editable;
import android.text.TextWatcher;

public final class OtpWatcherTwo implements TextWatcher {

    public final conslogin_otpverify activity;

    public OtpWatcherTwo(conslogin_otpverify activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.equals("")) return;

        if (s.length() == 1) {
            activity.otpBox5.requestFocus();
            return;
        }
        // With two characters, otpBox4 keeps only its first character, e.g. "81" becomes "8", and
        // focus moves to otpBox5; any length other than 1 or 2 sends focus back to otpBox3.
        if (s.length() == 2) {
            activity.otpBox4.setText(activity.otpBox4.getText().toString().substring(0, 1));
            activity.otpBox5.requestFocus();
        } else {
            activity.otpBox3.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
