/*
 * Does the same job as OtpButtonWatcher for the same kind of mobnoreg screen but drives
 * verifyButton: a watched text of exactly ten characters enables it with button_background and
 * white text, while any other non-empty length disables it with button_background_new and a pale
 * text colour.
 */
package com.cyrabex.cyrabex_consumer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

public final class VerifyButtonWatcher implements TextWatcher
{
    public final mobnoreg regScreen;

    public VerifyButtonWatcher(mobnoreg mobnoreg) {
        this.regScreen = mobnoreg;
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!s.equals("")) {
            int num1 = s.length();
            if (num1 == 10) {
                this.regScreen.verifyButton.setEnabled(true);
                this.regScreen.verifyButton.setBackground(ContextCompat.getDrawable(this.regScreen, R.drawable.button_background));
                this.regScreen.verifyButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                // Enabled state, background and text colour change together, so a shortened entry
                // both blocks clicks and looks inactive.
                this.regScreen.verifyButton.setEnabled(false);
                this.regScreen.verifyButton.setBackground(ContextCompat.getDrawable(this.regScreen, R.drawable.button_background_new));
                this.regScreen.verifyButton.setTextColor(Color.parseColor("#C5D9f1"));
            }
        }
    }
    @Override
    public final void afterTextChanged(Editable s) {
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
