/*
 * Text watcher for a mobnoreg screen that enables getOtpButton and gives it the active look only
 * when the watched text is exactly ten characters long, and disables and dims it for any other
 * non-empty length.
 */
package com.cyrabex.cyrabex_consumer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

public final class OtpButtonWatcher implements TextWatcher {

    public final mobnoreg regScreen;

    public OtpButtonWatcher(mobnoreg mobnoreg) {
        this.regScreen = mobnoreg;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.equals("")) {
            int num1 = s.length();
            // Example: nine characters typed gives length 9, so the button stays disabled; the
            // tenth makes it 10 and enables it; an eleventh disables it again.
            if (num1 == 10) {
                this.regScreen.getOtpButton.setEnabled(true);
                regScreen.getOtpButton.setBackground(ContextCompat.getDrawable(this.regScreen, R.drawable.button_background));
                regScreen.getOtpButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                this.regScreen.getOtpButton.setEnabled(false);
                regScreen.getOtpButton.setBackground(ContextCompat.getDrawable(this.regScreen, R.drawable.button_background_new));
                regScreen.getOtpButton.setTextColor(Color.parseColor("#C5D9f1"));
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
