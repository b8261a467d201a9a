/*
 * Click handler that does nothing, so OK simply closes mtrreadingsub's invalid-reading alert.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class InvalidReadingOkListener implements DialogInterface.OnClickListener {
    public InvalidReadingOkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
