package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Listener implementing complaint submission confirmation in an alternate flow.
 */
public final class ConfirmComplaintAltListener implements DialogInterface.OnClickListener {
    public final complaintreg owner;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        String message;
        String confirmLabel;
        String cancelLabel;
        if (this.owner.languageStore.getLanguage().equals("eng")) {
            message = "Do you want to register this complaint?";
            confirmLabel = "Yes";
            cancelLabel = "No";
        } else {
            message = "क्या आप यह शिकायत दर्ज करना चाहते हैं?";
            confirmLabel = "हाँ";
            cancelLabel = "नहीं";
        }

        this.owner.alertBuilder.setMessage(message);
        this.owner.alertBuilder.setCancelable(false);
        this.owner.alertBuilder.setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (owner.nameText.getText().toString().length() > 0) {
                    owner.progressDialog = new ProgressDialog(owner);
                    owner.progressDialog.setMessage(owner.waitMessage);
                    owner.progressDialog.setProgressStyle(0);
                    owner.progressDialog.show();
                    owner.progressDialog.setCancelable(false);
                    owner.new ScanSurfaceCallback().execute();
                } else {
                    Toast.makeText(owner, owner.errorMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.owner.alertBuilder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                InputMethodManager imm = (InputMethodManager)
                        owner.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                owner.finish();
            }
        });
        AlertDialog alert2 = this.owner.alertBuilder.create();
        alert2.setTitle("");
        alert2.show();
    }

    public ConfirmComplaintAltListener(complaintreg r1) {
        this.owner = r1;
    }
}
