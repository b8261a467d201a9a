/*
 * Dialog button handler that simply cancels whichever dialog it is attached to when its button is
 * pressed.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

/**
 * Dialog button listener that cancels the dialog.
 */
public final class CancelClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    public CancelClickListener2() {
    }
}
