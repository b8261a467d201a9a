/*
 * Runs a 61-second countdown in 1-second ticks and drives the resend text view of
 * conslogin_otpverify. Each tick shows the time left, in English or the other language depending
 * on prefs.getLanguage(). When the countdown ends, the view becomes clickable with a resend label
 * if resendCount is below 3, and is hidden otherwise. resendCount is only read here, never
 * changed.
 */
package com.cyrabex.cyrabex_consumer;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

public final class OtpResendTimer2 extends CountDownTimer {
    public final conslogin_otpverify otpVerifyActivity;

    @Override
    public final void onFinish() {
        if (this.otpVerifyActivity.resendCount < 3) {
            this.otpVerifyActivity.resendView.setClickable(true);
            if (this.otpVerifyActivity.prefs.getLanguage().equals("eng")) {
                this.otpVerifyActivity.resendView.setText("Resend OTP");
                this.otpVerifyActivity.resendView.setTextSize(16);
            }
            else {
                this.otpVerifyActivity.resendView.setText("ओटीपी पुनः भेजें");
                this.otpVerifyActivity.resendView.setTextSize(16);
            }
        }
        else {
            // With 3 or more resends, the view is removed instead of being offered again.
            this.otpVerifyActivity.resendView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onTick(long j) {
        // Ticks use size 12, while onFinish sets 16 for the ready label.
        this.otpVerifyActivity.resendView.setTextSize(12);
        if (this.otpVerifyActivity.prefs.getLanguage().equals("eng")) {
            // Splits j into whole minutes and leftover seconds. For j = 61000, toMinutes gives 1
            // and 61 - 60 gives 1, so it shows 1 Min, 1 Sec; for j = 59500 it shows 0 Min, 59 Sec.
            this.otpVerifyActivity.resendView.setText("OTP resend after "+String.format("%d Min, %d Sec", TimeUnit.MILLISECONDS.toMinutes(j), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))));
        }
        else {
            this.otpVerifyActivity.resendView.setText(String.format("%d मिनट, %d सेकंड", TimeUnit.MILLISECONDS.toMinutes(j), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))) + " के बाद ही ओ. टी. पी. दुबारा भेजा जा सकता है।");
        }
    }

    public OtpResendTimer2(conslogin_otpverify conslogin_otpverify) {
        // The total is 61000 ms with a tick every 1000 ms.
        super(61000, 1000);
        this.otpVerifyActivity = conslogin_otpverify;
    }
}
