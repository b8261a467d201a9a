/*
 * Holds a check against conslogin_otpverify that, when run, shows a blocking alert only if otpSent
 * is still 0; any other value makes run() return at once. The alert's single OK button cancels the
 * activity's progressDialog, opens splash and finishes the verify screen. The user therefore
 * cannot stay on that screen after this alert.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

public final class OtpRetryDialogRunnable implements Runnable {
    public final conslogin_otpverify otpVerifyActivity;

    public OtpRetryDialogRunnable(conslogin_otpverify conslogin_otpverify) {
        this.otpVerifyActivity = conslogin_otpverify;
    }

    // When no OTP has been sent, asks the user to retry later and returns to the splash screen
    @Override
    public final void run() {
        if (this.otpVerifyActivity.otpSent != 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.otpVerifyActivity);
        builder.setMessage("\u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0940 \u0926\u0947\u0930 \u092c\u093e\u0926 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902");
        // Not cancelable, so the back key or an outside tap cannot close the alert; OK is the only
        // way out.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                OtpRetryDialogRunnable.this.otpVerifyActivity.progressDialog.cancel();
                Intent intent = new Intent(OtpRetryDialogRunnable.this.otpVerifyActivity, splash.class);
                OtpRetryDialogRunnable.this.otpVerifyActivity.startActivity(intent);
                // finish() after startActivity removes the verify screen, so going back from
                // splash does not return to it.
                OtpRetryDialogRunnable.this.otpVerifyActivity.finish();
            }
        });
        builder.create().show();
    }
}
