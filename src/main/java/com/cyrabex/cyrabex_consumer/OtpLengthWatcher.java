/*
 * Turns the get-OTP button of conslogin_otp on only when the entered text is exactly 10 characters
 * long. It switches the button's background drawable and text colour to match its state. Only
 * onTextChanged does any work; the other two TextWatcher callbacks are empty.
 */
package com.cyrabex.cyrabex_consumer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

public final class OtpLengthWatcher implements TextWatcher {
    public final conslogin_otp otpActivity;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (!charSequence.equals("")) {
            // Exactly 10 enables and styles the button. Lengths such as 9 or 11 fall through to
            // the disabled branch below.
            if (charSequence.length() == 10) {
                this.otpActivity.btngetotp.setEnabled(true);
                this.otpActivity.btngetotp.setBackground(ContextCompat.getDrawable(this.otpActivity, R.drawable.button_background));
                this.otpActivity.btngetotp.setTextColor(Color.parseColor("#FFFFFF"));
                // The return skips the disabling steps below.
                return;
            }
            // Every non-10 length disables the button and applies the pale drawable and colour.
            this.otpActivity.btngetotp.setEnabled(false);
            this.otpActivity.btngetotp.setBackground(ContextCompat.getDrawable(this.otpActivity, R.drawable.button_background_new));
            this.otpActivity.btngetotp.setTextColor(Color.parseColor("#C5D9f1"));
        }
    }

    public OtpLengthWatcher(conslogin_otp conslogin_otp) {
        this.otpActivity = conslogin_otp;
    }
}
