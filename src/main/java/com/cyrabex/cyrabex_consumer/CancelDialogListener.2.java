package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
