/*
 * Handles a dialog click by turning the owner's shared alertobj builder into a second,
 * non-cancelable confirmation prompt with English or Hindi texts. Its Yes button checks that
 * nameTxt is not empty, then shows a blocking spinner in owner.pd and starts the owner's
 * ComplaintSubmitTask, or else toasts owner.msgerr. Its No button cancels the prompt, toggles the
 * soft keyboard and finishes the owner activity. The dialog that was clicked is left open.
 */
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
    /**
     * Activity whose alertobj, nameTxt, pd, msgwait and msgerr fields this listener reads and
     * writes.
     */
    public final complaintreg owner;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        String message;
        String confirmLabel;
        String cancelLabel;
        // Any language value other than "eng" selects the Hindi texts.
        if (this.owner.languagedb.getLanguage().equals("eng")) {
            message = "Do you want to register this complaint?";
            confirmLabel = "Yes";
            cancelLabel = "No";
        } else {
            message = "क्या आप यह शिकायत दर्ज करना चाहते हैं?";
            confirmLabel = "हाँ";
            cancelLabel = "नहीं";
        }

        // alertobj is one builder kept on the owner, so each call overwrites the message and
        // buttons left by earlier prompts before create().
        this.owner.alertobj.setMessage(message);
        this.owner.alertobj.setCancelable(false);
        this.owner.alertobj.setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The name field must hold at least one character; otherwise nothing is submitted
                // and only the error toast appears.
                if (owner.nameTxt.getText().toString().length() > 0) {
                    owner.pd = new ProgressDialog(owner);
                    owner.pd.setMessage(owner.msgwait);
                    owner.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    owner.pd.show();
                    owner.pd.setCancelable(false);
                    owner.new ComplaintSubmitTask().execute();
                } else {
                    Toast.makeText(owner, owner.msgerr, Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.owner.alertobj.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Declining closes the whole complaint screen, not just this prompt.
                InputMethodManager imm = (InputMethodManager)
                        owner.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                owner.finish();
            }
        });
        AlertDialog alert2 = this.owner.alertobj.create();
        alert2.setTitle("");
        alert2.show();
    }

    public ConfirmComplaintAltListener(complaintreg r1) {
        this.owner = r1;
    }
}
