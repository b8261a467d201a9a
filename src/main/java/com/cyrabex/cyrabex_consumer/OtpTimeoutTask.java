package com.cyrabex.cyrabex_consumer;

import androidx.appcompat.app.AlertController;

public final class OtpTimeoutTask implements Runnable {
    public final conslogin owner;

    public OtpTimeoutTask(conslogin conslogin) {
        owner = conslogin;
    }

    @Override
    public final void run() {
        if (owner.otpStatus == 0) {
            androidx.appcompat.app.g.a alertDialog1 = new androidx.appcompat.app.g.a(owner);
            AlertController.b alertParams = alertDialog1.a;
            alertParams.f = "कृपया थो\u095cी देर बाद प्रयास करें";
            alertParams.k = false;
            alertDialog1.c("OK", new RetrySplashListener(this));
            alertDialog1.a().show();
        }
    }
}
