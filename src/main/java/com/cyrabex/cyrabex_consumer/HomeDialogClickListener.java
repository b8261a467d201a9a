/*
 * Dialog click handler that cancels the dialog and then calls goHome on the
 * bill_payment_status_axis screen it was built with; which button was pressed is ignored.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {

    public final bill_payment_status_axis statusActivity;

    public HomeDialogClickListener(bill_payment_status_axis bill_payment_status_axis) {
        this.statusActivity = bill_payment_status_axis;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        statusActivity.goHome();
    }
}
