/*
 * Spinner listener for nsc_form_two that, on any real selection, resets the form's soapResult,
 * shows a blocking progress dialog and starts one lookup task: BlockTask while ruralRadio is
 * checked, TownTask otherwise.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class DistrictSelectListener implements AdapterView.OnItemSelectedListener {

    public final nsc_form_two form;

    public DistrictSelectListener(nsc_form_two form) { this.form = form; }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder entry, so only a real selection starts a lookup.
        if (position > 0) {
            // The previous response is cleared before the new task runs.
            form.soapResult = null;
            // The dialog is stored on the form rather than kept locally, so code outside this
            // listener can reach it.
            form.progressDialog = new ProgressDialog(form);
            form.progressDialog.setMessage(form.waitMessage);
            form.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            form.progressDialog.show();
            // The dialog cannot be dismissed by the user and blocks input until code dismisses it.
            form.progressDialog.setCancelable(false);
            // Exactly one task starts per selection, chosen by the radio state read at this
            // moment.
            if (form.ruralRadio.isChecked())
                form.new BlockTask().execute();
            else
                form.new TownTask().execute();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
