package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;

public final class CancelDialogListener2 implements DialogInterface.OnClickListener
{
    public final bill_payment_status statusActivity;
    public CancelDialogListener2(bill_payment_status billPaymentStatus)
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
