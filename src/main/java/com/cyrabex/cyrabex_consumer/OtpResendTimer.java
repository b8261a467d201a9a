/*
 * Counts down the wait before an OTP resend and writes the remaining minutes and seconds into the
 * owner's resendText each second, in English or Hindi. When the count ends, the label becomes a
 * clickable "Resend" prompt if fewer than three resends are counted, and is hidden otherwise.
 */
package com.cyrabex.cyrabex_consumer;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

public final class OtpResendTimer extends CountDownTimer {
    public final mobreg_otpverify owner;

    public OtpResendTimer(mobreg_otpverify owner) {

        // Runs for 61000 ms with a tick every 1000 ms.
        super(61000, 1000);

        this.owner = owner;

    }

    @Override
    public final void onTick(long millisUntilFinished) {

        // Any language value other than "eng" gets the Hindi text.
        if (owner.prefs.getLanguage().equals("eng")) {

            // Seconds are the total seconds minus the whole minutes, for example 61000 ms gives 1
            // Min, 1 Sec and 45500 ms gives 0 Min, 45 Sec.
            owner.resendText.setText("OTP resend after " + String.format("%d Min, %d Sec",
                    TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

        } else {

            owner.resendText.setText( String.format("%d मिनट, %d सेकंड",
                    TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))+" के बाद ही ओ. टी. पी. दुबारा भेजा जा सकता है।");
        }
    }

    @Override
    public final void onFinish() {

        // Once resendCount reaches 3, the label is removed from the layout.
        if (owner.resendCount < 3) {

            owner.resendText.setClickable(true);
            if (owner.prefs.getLanguage().equals("eng")) {

                owner.resendText.setText("Resend OTP");
            } else {

                owner.resendText.setText("ओटीपी पुनः भेजें");
            }
        } else {

            owner.resendText.setVisibility(View.GONE);
        }
    }
}
