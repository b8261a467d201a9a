/*
 * Handles the OK button of the send-OTP general failure alert; pressing it only closes the dialog.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class GenericSendErrorDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closing the dialog is all that is needed
    }
}
