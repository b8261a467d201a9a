/*
 * Receives SMS Retriever broadcasts and passes the result to the OtpListener held in listener: the
 * message text on success, or a timeout callback when the wait expires.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Stays null until a caller sets it, and both branches skip the callback while it is null.
     */
    public OtpListener listener = null;
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("SmsBroadcastReceiver", "onReceive: ");
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

            // 0 and 15 are the Play services success and timeout status codes. Any other status is
            // ignored without calling the listener.
            switch (status.getStatusCode()) {
                case 0:
                    // Success: get SMS message contents
                    String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    Log.d("SmsBroadcastReceiver", "onReceive: failure ");
                    if (listener != null) {
                        listener.onOtpReceived(message);
                    }
                    break;
                case 15:
                    // Waiting for SMS timed out
                    Log.d("SmsBroadcastReceiver", "onReceive: failure");
                    if (listener != null) {
                        listener.onOtpTimeout();
                    }
                    break;
            }
        }
    }


}
