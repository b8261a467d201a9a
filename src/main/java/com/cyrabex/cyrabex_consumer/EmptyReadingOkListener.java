/*
 * Click handler that does nothing, so OK simply closes mtrreadingsub's blank-reading alert.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class EmptyReadingOkListener implements DialogInterface.OnClickListener {
    public EmptyReadingOkListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
