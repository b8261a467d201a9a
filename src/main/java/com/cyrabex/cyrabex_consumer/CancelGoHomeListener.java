/*
 * Dialog button listener that cancels the dialog and then calls goHome on the bill_payment_status
 * it was built with, which opens home_new and finishes that screen.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class CancelGoHomeListener implements DialogInterface.OnClickListener
{
    public final bill_payment_status statusActivity;
    public CancelGoHomeListener(bill_payment_status billPaymentStatus)
    {
        statusActivity = billPaymentStatus;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        statusActivity.goHome();
    }
}
