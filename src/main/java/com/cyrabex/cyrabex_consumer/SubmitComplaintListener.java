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
        if (this.owner.nameText.getText().toString().length() > 0) {
            this.owner.progressDialog = new ProgressDialog(this.owner);
            this.owner.progressDialog.setMessage(this.owner.waitMessage);
            this.owner.progressDialog.setProgressStyle(0);
            this.owner.progressDialog.show();
            this.owner.progressDialog.setCancelable(false);
            this.owner.new ScanSurfaceCallback().execute();
        } else {
            Toast.makeText(this.owner, this.owner.errorMessage, Toast.LENGTH_SHORT).show();
        }

    }

    public SubmitComplaintListener(complaintreg r1) {
        this.owner = r1;
    }
}
