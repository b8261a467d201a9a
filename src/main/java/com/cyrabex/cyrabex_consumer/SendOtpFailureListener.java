/*
 * Empty OK handler for the dialog shown for a non-positive send result other than -1 or -2.
 * Pressing OK only dismisses it.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class SendOtpFailureListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
