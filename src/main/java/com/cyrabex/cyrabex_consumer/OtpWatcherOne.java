/*
 * Moves focus between the OTP boxes of conslogin_otpverify as the watched text changes, stepping
 * forward to otpBox4 or back to otpBox2 depending on the new length.
 */
package com.cyrabex.cyrabex_consumer;

import android.text.Editable;
import android.text.TextWatcher;

public final class OtpWatcherOne implements TextWatcher {

    public final conslogin_otpverify activity;

    public OtpWatcherOne(conslogin_otpverify activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.equals("")) return;

        if (s.length() == 1) {
            activity.otpBox4.requestFocus();
            return;
        }
        // With two characters, otpBox3 is cut back to its first character, e.g. "47" becomes "4",
        // before focus moves on; any length other than 1 or 2 sends focus back to otpBox2.
        if (s.length() == 2) {
            activity.otpBox3.setText(activity.otpBox3.getText().toString().substring(0, 1));
            activity.otpBox4.requestFocus();
        } else {
            activity.otpBox2.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
