/*
 * Ties the login button's state to the length of one OTP box in conslogin_otpverify: exactly one
 * character enables the button with the normal look, and any other length disables it with the
 * faded look and returns focus to otpBox4.
 */
package com.cyrabex.cyrabex_consumer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

public final class OtpEnableWatcher implements TextWatcher {

    public final conslogin_otpverify activity;

    public OtpEnableWatcher(conslogin_otpverify activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.equals("")) return;

        // Only a length of exactly 1 counts as filled; pasting "12" gives length 2 and takes the
        // disabled branch.
        if (s.length() == 1) {
            activity.loginButton.setEnabled(true);
            activity.loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_background));
            activity.loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            activity.loginButton.setEnabled(false);
            activity.loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_background_new));
            activity.loginButton.setTextColor(Color.parseColor("#C5D9f1"));
            activity.otpBox4.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
