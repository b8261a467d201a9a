/*
 * Runnable that clk_getotp posts three minutes after each OTP request. If no send response has
 * been handled by then, it shows a non-cancelable try-later alert whose OK button restarts from
 * splash.
 */
package com.cyrabex.cyrabex_consumer;

import androidx.appcompat.app.AlertDialog;

public final class OtpTimeoutTask implements Runnable {
    public final conslogin owner;

    public OtpTimeoutTask(conslogin conslogin) {
        owner = conslogin;
    }

    @Override
    public final void run() {
        // otpStatus becomes 1 in SendOtpTask.onPostExecute, so a handled reply of any outcome
        // suppresses this alert.
        if (owner.otpStatus == 0) {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(owner);
            alertDialog1.setMessage("कृपया थो\u095cी देर बाद प्रयास करें");
            alertDialog1.setCancelable(false);
            alertDialog1.setPositiveButton("OK", new RetrySplashListener(this));
            alertDialog1.create().show();
        }
    }
}
