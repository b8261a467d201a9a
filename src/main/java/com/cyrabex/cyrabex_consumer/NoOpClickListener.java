/*
 * Dialog button listener whose click does nothing, so the dialog simply closes.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
