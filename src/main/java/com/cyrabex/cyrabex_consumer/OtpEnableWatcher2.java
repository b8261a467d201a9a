/*
 * Text watcher on an OTP field that enables loginButton, with the normal background and white
 * text, only while the field holds exactly one character. Any other length disables the button,
 * applies the faded background and text color and moves focus to otpBox4. Only onTextChanged does
 * anything.
 */
package com.cyrabex.cyrabex_consumer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

/**
 * TextWatcher variant used for the second OTP-related field.
 */
public final class OtpEnableWatcher2 implements TextWatcher {
    /**
     * OTP activity whose loginButton and otpBox4 this watcher changes.
     */
    public final mobreg_otpverify owner;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.equals("")) {
            if (s.length() == 1) {
                this.owner.loginButton.setEnabled(true);
                this.owner.loginButton.setBackground(ContextCompat.getDrawable(this.owner, R.drawable.button_background));
                this.owner.loginButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                this.owner.loginButton.setEnabled(false);
                this.owner.loginButton.setBackground(ContextCompat.getDrawable(this.owner, R.drawable.button_background_new));
                this.owner.loginButton.setTextColor(Color.parseColor("#C5D9f1"));
                this.owner.otpBox4.requestFocus();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    public OtpEnableWatcher2(mobreg_otpverify r1) {
        this.owner = r1;
    }
}
