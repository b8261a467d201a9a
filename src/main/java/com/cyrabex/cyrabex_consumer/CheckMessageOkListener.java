/*
 * An OK-button handler that does nothing, so tapping it only lets the alert close.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

 class CheckMessageOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        return;
    }
}
