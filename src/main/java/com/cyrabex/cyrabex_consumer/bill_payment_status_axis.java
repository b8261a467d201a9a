/*
 * Reuses the whole status screen; because onCreate calls homeListener, this override alone swaps
 * the dialog's button handler.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

/** The status screen of the Axis gateway: the same screen, with its own home listener. */
public class bill_payment_status_axis extends bill_payment_status {
    @Override
    DialogInterface.OnClickListener homeListener() {
        return new HomeDialogClickListener(this);
    }
}
