/*
 * Dialog button handler that submits a complaint when the owner's nameTxt is not empty: it shows a
 * non-cancelable spinner in owner.pd with owner.msgwait and starts the owner's
 * ComplaintSubmitTask. An empty name shows owner.msgerr as a short toast and nothing is sent.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Listener implementing complaint submission confirmation.
 */
public final class SubmitComplaintListener implements DialogInterface.OnClickListener {
    public final complaintreg owner;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (this.owner.nameTxt.getText().toString().length() > 0) {
            this.owner.pd = new ProgressDialog(this.owner);
            this.owner.pd.setMessage(this.owner.msgwait);
            this.owner.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.owner.pd.show();
            this.owner.pd.setCancelable(false);
            this.owner.new ComplaintSubmitTask().execute();
        } else {
            Toast.makeText(this.owner, this.owner.msgerr, Toast.LENGTH_SHORT).show();
        }

    }

    public SubmitComplaintListener(complaintreg r1) {
        this.owner = r1;
    }
}
