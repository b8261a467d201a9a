/*
 * Runs 180 seconds after nsc_login posts it for an OTP request. It shows a non-cancelable dialog
 * only if no send reply has arrived yet, meaning responseFlag is still 0; SendOtpTask sets it to
 * 1. The OK button goes to OtpTimeoutDialogListener, which reaches the activity through this
 * object's activity field.
 */
package com.cyrabex.cyrabex_consumer;

import androidx.appcompat.app.AlertDialog;

public final class OtpTimeoutRunnable implements Runnable {
    @Override
    public final void run() {
        nsc_login login = activity;
        if (login.responseFlag == 0) {
            String message = "\u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0940 \u0926\u0947\u0930 \u092c\u093e\u0926 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902";
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                // Because the dialog cannot be cancelled, it can only be left through the OK
                // button and its jump to splash.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new OtpTimeoutDialogListener(this));
                builder.create().show();
            }
        }
    }

    public final nsc_login activity;

    public OtpTimeoutRunnable(nsc_login login) {
        super();
        activity = login;
    }
}
