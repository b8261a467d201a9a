/*
 * Handles OK on the OtpTimeoutTask alert. It reaches the login activity through the task, cancels
 * the spinner, opens splash and finishes login, so the whole flow restarts.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;

public final class RetrySplashListener implements DialogInterface.OnClickListener {
    public final OtpTimeoutTask timeoutTask;

    public RetrySplashListener(OtpTimeoutTask otpTimeoutTask) {
        timeoutTask = otpTimeoutTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        timeoutTask.owner.progressDialog.cancel();
        Intent mainIntent = new Intent(timeoutTask.owner, splash.class);
        timeoutTask.owner.startActivity(mainIntent);
        timeoutTask.owner.finish();
    }
}
