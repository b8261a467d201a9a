/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button was pressed.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
