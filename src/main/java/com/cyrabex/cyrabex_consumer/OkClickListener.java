/*
 * A shared click handler with an empty body, so pressing the button runs nothing beyond the
 * dialog's own dismissal.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

// Positive button that only closes the dialog
public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
