/*
 * Handles the OK button of the timeout dialog that OtpTimeoutRunnable builds. It cancels the login
 * activity's current progress dialog, starts splash, and finishes the login activity, so the user
 * starts again from the splash screen.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;

public final class OtpTimeoutDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        runnable.activity.pd.cancel();
        Intent intent = new Intent(runnable.activity, splash.class);
        runnable.activity.startActivity(intent);
        runnable.activity.finish();
    }

    public final OtpTimeoutRunnable runnable;

    public OtpTimeoutDialogListener(OtpTimeoutRunnable timeoutRunnable) {
        super();
        runnable = timeoutRunnable;
    }
}
