/*
 * Runnable for an addconnection activity that checks its SMSSent value. When the value is zero, it
 * shows a message dialog the user can leave only through its button.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

/**
 * When SMSSent is 0, it shows a "try again later" notice. Its OK button leaves for home_new.
 */
public final class RetryDialogRunnable implements Runnable {
    public final addconnection activity;

    public RetryDialogRunnable(addconnection activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any nonzero SMSSent leaves the screen unchanged.
        if (this.activity.SMSSent.intValue() == 0) {
            AlertDialog.Builder bld6 = new AlertDialog.Builder(this.activity);
            bld6.setMessage("कृपया थोड़ी देर बाद प्रयास करें");
            bld6.setCancelable(false);
            bld6.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The button first cancels the activity's progress dialog. It then opens
                    // home_new and finishes addconnection, so back does not return to it.
                    RetryDialogRunnable.this.activity.progressDialog.cancel();
                    Intent i4 = new Intent(RetryDialogRunnable.this.activity, home_new.class);
                    RetryDialogRunnable.this.activity.startActivity(i4);
                    RetryDialogRunnable.this.activity.finish();
                }
            });
            bld6.create().show();
        }
    }
}
